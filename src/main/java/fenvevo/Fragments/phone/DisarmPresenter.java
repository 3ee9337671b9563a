/*
 * Sends disarm commands for selected partitions. Partitions are loaded when the presenter is
 * built. loadPartitions lists them in the view, using a generated range of four when none are
 * stored. onDisarmSelected keeps the stored partitions whose index was chosen and sends "D"
 * followed by their joined indexes.
 */
package fenvevo.Fragments.phone;

import app.presenter.NotificationPresenter;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.items.ItemRepository;
import app.items.PartitionItem;
import app.sender.CommandSender;
import fenvevo.Fragments.view.CommandSenderView;
import fenvevo.manager.R;

import java.util.ArrayList;
import java.util.List;

public class DisarmPresenter extends NotificationPresenter {
    private final CommandSenderView view;
    private List<PartitionItem> partitions;

    public DisarmPresenter(CommandSenderView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
        // Loaded once; loadPartitions may swap an empty list for a generated range, and
        // onDisarmSelected matches against whichever list is current.
        partitions = ItemRepository.loadPartitions(device);
    }

    public void onDisarmSelected(List<Integer> itemIndices) {
        List<PartitionItem> selectedItems = new ArrayList<PartitionItem>();
        for (PartitionItem item : partitions) {
            // Indices that match no stored partition are ignored.
            if (itemIndices.contains(item.getIndex())) {
                selectedItems.add(item);
            }
        }

        if (selectedItems.size() > 0) {
            String cmd = ItemRepository.joinIndexes(selectedItems);
            view.showDefaultProgressDialog();
            // Only one disarm form exists, so the prefix is fixed, unlike the mode-dependent
            // prefixes for arming.
            sender.send("D" + cmd, CommandType.Disarm);
        } else {
            view.showMessage(view.getContext().getString(R.string.select1part), true);
        }
    }

    public void loadPartitions() {
        if (partitions.size() <= 0) {
            // Same fallback of four generated partitions as in arming.
            partitions = ItemRepository.createPartitionRange(device, 4);
        }

        for (PartitionItem item : partitions) {
            view.addPartition(item.getDisplayName(view.getContext()), item.getIndex());
        }
    }
}
