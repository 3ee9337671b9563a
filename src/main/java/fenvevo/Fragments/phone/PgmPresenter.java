/*
 * Sends PGM output commands built from a list of selected items. loadPgms fetches the object's
 * bypassed PGMs and shows them. onPgmSelected asks each PGM for the label of its new state and
 * joins the non-empty labels with spaces into one command. After sending, it applies the chosen
 * enabled state to the contributing items locally.
 */
package fenvevo.Fragments.phone;

import app.presenter.NotificationPresenter;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.items.ItemRepository;
import app.items.PgmItem;
import app.sender.CommandSender;
import fenvevo.Fragments.view.ZoneListView;

import java.util.ArrayList;
import java.util.List;

public class PgmPresenter extends NotificationPresenter {
    private final ZoneListView view;
    private List<PgmItem> pgms;

    public PgmPresenter(ZoneListView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    public void loadPgms() {
        // pgms is only assigned here, so loadPgms must run before onPgmSelected.
        this.pgms = ItemRepository.getBypassedPgms(device);
        view.populateItems(pgms);
    }

    public void onPgmSelected(List<Integer> itemIndices) {
        List<PgmSelection> selectedItems = new ArrayList<PgmSelection>();
        String cmd = "";
        String separator = "";
        for (PgmItem item : pgms) {
            boolean selected = itemIndices.contains(item.getIndex());
            // Every item is visited, selected or not; getStateLabel decides whether that item
            // contributes. An empty label means the item is left out.
            String itemCmd = item.getStateLabel(selected);
            if (!itemCmd.isEmpty()) {
                // Labels are joined with single spaces, for example labels "X" and "Y" become "X
                // Y", with no leading separator.
                cmd += separator + itemCmd;
                separator = " ";
                selectedItems.add(new PgmSelection(item, selected));
            }
        }

        if (!cmd.isEmpty()) {
            view.showDefaultProgressDialog();
            // Local enabled flags are updated right after send, and only for items that
            // contributed a label.
            sender.send(cmd, CommandType.PGM, true);
            for (PgmSelection selectedItem : selectedItems) {
                selectedItem.pgm.setEnabled(selectedItem.selected);
            }
        } else {
            // With nothing to send, the view is only refreshed.
            view.refresh();
        }
    }

    /**
     * Pairs a PGM with the state chosen for it, so the state can be applied after the command is
     * sent.
     */
    class PgmSelection {
        PgmItem pgm;
        boolean selected;

        public PgmSelection(PgmItem pgm, boolean selected) {
            this.pgm = pgm;
            this.selected = selected;
        }
    }
}
