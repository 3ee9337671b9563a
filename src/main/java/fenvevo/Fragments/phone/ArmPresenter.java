/*
 * Sends arm commands for the partitions a user selects. The constructor loads the object's
 * partitions, and loadPartitions fills the view, substituting a default range of four when none
 * are stored. It also hides the selector for fewer than two partitions and disables extended modes
 * on CAN or LAN connections. onArmSelected keeps the stored partitions whose index was chosen,
 * picks a command prefix from the mode and sends the prefix plus the joined indexes.
 */
package fenvevo.Fragments.phone;

import app.presenter.NotificationPresenter;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.items.ItemRepository;
import app.items.PartitionItem;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import fenvevo.Fragments.view.CommandView;
import fenvevo.manager.R;

import java.util.ArrayList;
import java.util.List;

public class ArmPresenter extends NotificationPresenter {
    private List<PartitionItem> partitions;
    private final CommandView view;

    public ArmPresenter(CommandView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
        // Loaded once here; loadPartitions may replace an empty list with a generated range.
        partitions = ItemRepository.loadPartitions(device);
    }

    private void sendCommand(String cmd, CommandType type) {
        view.showDefaultProgressDialog();
        sender.send(cmd, type);
    }

    public void onArmSelected(CommandType mode, List<Integer> itemIndices) {
        List<PartitionItem> selectedItems = new ArrayList<PartitionItem>();
        for (PartitionItem item : partitions) {
            // Chosen indices that match no partition are dropped, and a repeated index does not
            // add a partition twice.
            if (itemIndices.contains(item.getIndex())) {
                selectedItems.add(item);
            }
        }

        // "A" is kept for any mode other than Stay, Night or Vacation; for example, Night with
        // partitions 1 and 3 sends "AN" followed by joinIndexes of those two items.
        String cmd = "A";
        switch (mode) {
            case Stay:
                cmd = "AS";
                break;
            case Night:
                cmd = "AN";
                break;
            case Vacation:
                cmd = "AV";
                break;
        }
        if (selectedItems.size() > 0) {
            // The mode doubles as the command type given to the sender.
            sendCommand(cmd + ItemRepository.joinIndexes(selectedItems), mode);
        } else {
            // Nothing is sent when no stored partition matched the selection.
            view.showMessage(view.getContext().getString(R.string.select1part), true);
        }
    }

    public void loadPartitions() {
        if (partitions.size() <= 0) {
            // Fallback when the object has no stored partitions: four generated partitions.
            partitions = ItemRepository.createPartitionRange(device, 4);
        }

        for (PartitionItem item : partitions) {
            view.addPartition(item.getDisplayName(view.getContext()), item.getIndex());
        }

        if (partitions.size() < 2) {
            view.hidePartitions();
        }
        // Extended arm modes are disabled when the object is connected via CAN or LAN.
        if (ObjectStatus.isConnectedViaCanOrLan(device)) {
            view.disableExtendedModes();
        }
    }
}
