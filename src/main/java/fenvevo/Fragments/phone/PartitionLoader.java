/*
 * Lists every enabled object across stored slots 1 to 99 as account entries, and sends them to the
 * view only when at least one was found.
 */
package fenvevo.Fragments.phone;

import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import app.util.ObjectStatus;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.Fragments.view.AccountListView;

import java.util.ArrayList;
import java.util.List;

public class PartitionLoader {
    private final AccountListView view;

    public PartitionLoader(AccountListView view) {
        this.view = view;
    }

    public void loadPartitions() {
        List<ListItem> items = new ArrayList<ListItem>();

        int objectCtr = 0;
        // Incremented before use, so slots 1 through 99 are checked and slot 0 never is.
        while (objectCtr < 99) {
            objectCtr++;
            SystemObjectStore settings = new SystemObjectStore(view.getContext(), objectCtr);
            if(ObjectStatus.isObjectEnabled(settings, false)) {
                String bi = settings.getBi();
                // The BI line is shown only when AppUtils accepts the code; otherwise the subtitle
                // is empty.
                String biS = AppUtils.isValidCode(bi) ? "BI: " + bi : "";
                items.add(new ListItem("", settings.getScOb(), biS, 0));
            }
        }
        // With no enabled objects the view is not called at all.
        if (items.size() > 0) {
            view.showAccounts(items);
        }
    }
}
