/*
 * View that shows a list of objects as ListItem entries, or clears it.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;
import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

public interface ObjectListView extends ResultListener, Refreshable {
    void showObjects(List<ListItem> result);

    void clearList();
}
