/*
 * View contract that receives the account rows to show, besides the ResultListener callbacks.
 */
package fenvevo.Fragments.view;

import app.listeners.ResultListener;
import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

public interface AccountListView extends ResultListener {
    void showAccounts(List<ListItem> items);
}
