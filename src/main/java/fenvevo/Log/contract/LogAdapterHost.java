package fenvevo.Log.contract;

import androidx.fragment.app.m;

import app.prefs.SystemObjectStore;

import fenvevo.Log.unit.FullLogUnit;

/**
 * Lets list rows reach their items, their check state, the object store and a fragment manager.
 */
public interface LogAdapterHost {
    boolean isEmpty();

    boolean hasSelection();

    FullLogUnit getItem(int position);

    boolean isItemChecked(int position);

    void setItemChecked(long id, boolean checked);

    SystemObjectStore getStore();

    m getFragmentManager();
}
