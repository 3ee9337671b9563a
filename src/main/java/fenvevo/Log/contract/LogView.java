/*
 * Contract for a screen that shows a log: it receives filter items, full, new or appended batches
 * of entries, list resets, refresh and progress changes and load requests, and it exposes its
 * extras and intent.
 */
package fenvevo.Log.contract;

import android.content.Intent;
import android.os.Bundle;

import app.prefs.SystemObjectStore;
import app.listeners.ResultListener;

import java.util.List;

import fenvevo.Log.events.FilterItem;
import fenvevo.Log.list.LoadType;

public interface LogView<T> extends ResultListener {
    void setFilterItems(List<FilterItem> mFilters);

    Bundle getExtras();

    Intent getIntent();

    void hideRefresh();

    void showLog(SystemObjectStore store, List<T> items);

    void insertNewItems(List<T> items);

    void appendItems(List<T> items);

    void resetList();

    void setProgressVisible(boolean refreshing);

    void startLoad(LoadType loadType);
}
