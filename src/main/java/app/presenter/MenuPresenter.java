/*
 * Maps menu actions onto the RateUnits command queue, flags stored on the device and
 * ExtendedListener callbacks on the view. Actions queue a command and notify the view, or check a
 * stored count or flag before picking which callback to make.
 */
package app.presenter;

import app.command.CommandType;
import app.rate.RateUnits;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.listeners.ExtendedListener;
import app.util.ObjectSync;

import fenvevo.manager.R;

public class MenuPresenter extends BasePresenter {


    public final RateUnits commandSender;
    private final ExtendedListener view3;

    public MenuPresenter(ExtendedListener view3, SystemObjectStore device, CommandSender sender, RateUnits commandSender) {
        super(view3, device, sender);
        this.view3 = view3;
        this.commandSender = commandSender;
    }

    public void onSendCommand() {
        // Queues the log command, then calls onError with an empty text; BaseDeviceFragment
        // answers that by opening the log activity.
        commandSender.addCommand("Log", 0, CommandType.AppLog);
        view3.onError(device, "");
    }


    public void onDeleteCommand() {
        view3.onTimeout(device);
    }

    public void onPollResult() {
        ObjectSync.onBackgroundCheck(view3.getContext(), device, false);
        // A one-shot flag: it is cleared before onTimeout, so the callback fires once per time the
        // flag is set.
        if (device.getBooleanSafe("showNotificationDialogSecond", false)) {
            device.putObjectBoolean("showNotificationDialogSecond", false);
            view3.onTimeout(device);
        }
    }

    public void onAcceptCheck() {
        // A count of zero or less counts as not yet accepted.
        if (RateUnits.getRateCount(device) > 0) {
            view3.onConnected(device);
        } else {
            view3.showError3(view3.getContext().getString(R.string.SmartMenuNotAcceptedYet));
        }
    }

    public void onRemoveInterface() {
        commandSender.clear();
        view3.showError3(view3.getContext().getString(R.string.SmartInterfaceDeleted));
    }

    public void onStatusCommand() {
        commandSender.addCommand("Status", 0, CommandType.AppStatus);
        view3.onDisconnected(device);
    }
}
