/*
 * Shows the device's bypassed zones and turns the user's choice into one bypass command. loadZones
 * reads the zones, keeps them in zones, and shows them with a label array chosen by connection
 * type. applyBypass matches each selected zone against that stored list, so loadZones must have
 * run first. It then sends the combined labels, or refreshes the view when none result.
 */
package fenvevo.Fragments.phone;

import app.alarm2.SmsMessages;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.items.ItemRepository;
import app.items.ZoneItem;
import app.sender.CommandSender;
import app.presenter.NotificationPresenter;
import app.util.ObjectStatus;
import fenvevo.Fragments.view.ZoneBypassView;
import fenvevo.manager.R;

import java.util.List;

public class ZoneBypassPresenter extends NotificationPresenter {
    private final ZoneBypassView view;
    private List<ZoneItem> zones;

    public ZoneBypassPresenter(ZoneBypassView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    public void loadZones() {
        zones = ItemRepository.getBypassedZones(device);
        // A CAN or LAN connection selects the zonebypassVersatile labels, and any other connection
        // selects zonebypass.
        int labelResId = ObjectStatus.isConnectedViaCanOrLan(device) ? R.array.zonebypassVersatile : R.array.zonebypass;
        view.showZones(zones, labelResId);
    }

    /**
     * For each selected zone, the first stored zone with the same index gives its label at
     * labelIndex. Non-empty labels are joined with single spaces, so zones labelled "B1" and "B4"
     * give "B1 B4". markLongMessage is applied to the text after each entry, not once at the end.
     * A null selection does nothing.
     */
    public void applyBypass(List<ZoneBypassView.Zone> selection) {
        if (selection == null) {
            return;
        }
        String alarmMsg = "";
        String sep = "";
        for (ZoneBypassView.Zone z: selection) {
            for (ZoneItem zone: zones) {
                if (zone.getIndex() == z.zoneId) {
                    String label = zone.getLabel(z.labelIndex);
                    if (!label.isEmpty()) {
                        alarmMsg = alarmMsg.concat(sep);
                        alarmMsg = alarmMsg.concat(label);
                        sep = " ";
                    }
                    break;
                }
            }
            alarmMsg = SmsMessages.markLongMessage(alarmMsg);
        }

        // No label collected means no command; the view is only refreshed.
        if (!alarmMsg.isEmpty()) {
            view.showDefaultProgressDialog();
            sender.send(alarmMsg, CommandType.Bypass, true);
        } else {
            view.refresh();
        }
    }
}
