/*
 * View contract that sets a title and an indexed image and shows ListItem alerts.
 */
package fenvevo.Status.view;

import app.listeners.ResultListener;

import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

public interface StatusListView extends ResultListener {

    void setTitle(String title);

    void setImageResId(int index);

    void showAlerts(List<ListItem> items);
}
