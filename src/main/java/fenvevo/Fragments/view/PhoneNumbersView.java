/*
 * View contract used by PhoneNumbersPresenter to show the whole list, drop single rows, and wrap a
 * removal action in a popup click listener.
 */
package fenvevo.Fragments.view;

import android.view.View;

import app.callback.Stoppable;
import app.listeners.ResultListener;
import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

public interface PhoneNumbersView extends ResultListener {
    void onUserRemoved(ListItem item);
    void showUsers(List<ListItem> items);
    View.OnClickListener createPopupListener(Stoppable action);
}
