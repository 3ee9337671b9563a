/*
 * Drives the main screen: it enables buttons by connection kind, shows a tip when the control-left
 * count changes, and confirms clear, away and disarm commands. updateTipStatus compares the
 * device's current count with the count stored under AsControlLeftTipStatus, and it runs on poll
 * results, on state changes for this object, from refreshAll and from refreshTipStatus.
 * updateTipStatus never writes the stored count, and only saveTipStatus does, so the same tip
 * reappears on each update until saveTipStatus is called. Away needs a GSM connection, and disarm
 * needs either a single partition or GSM.
 */
package fenvevo.mainscreen.actions;

import app.alarm.AlarmCommands;
import app.command.CommandType;
import app.items.ItemRepository;
import app.model2.ConnectionHolder;
import app.prefs.SystemObjectStore;
import app.presenter.MenuPresenter;
import app.rate.RateUnits;
import app.sender.CommandConfirmation;
import app.sender.CommandSender;
import app.util.ObjectStatus;

import timber.log.Timber;

import java.util.List;

import fenvevo.mainscreen.contract.MainScreenCallbacks;
import fenvevo.manager.R;

public class MainPresenter extends MenuPresenter {
    private final MainScreenCallbacks screen;

    public MainPresenter(
            MainScreenCallbacks mainScreen,
            SystemObjectStore mScobject, CommandSender commandSender, RateUnits mRateUnit) {

        super(mainScreen, mScobject, commandSender, mRateUnit);
        this.screen = mainScreen;
    }

    public void updateStatus() {

        // The first flag reflects a CAN or LAN connection and the second a GSM connection.
        screen.setButtonsEnabled(
                ObjectStatus.isConnectedViaCanOrLan(device), ObjectStatus.isConnectedViaGsm(device));
    }

    public void refreshTipStatus() {

        updateTipStatus();
    }

    private void updateTipStatus() {
        // When the activity is not alive nothing happens, and setRefreshing is not called either.
        if (screen.isActivityAlive()) {
            boolean needsRefresh = false;
            try {
                if (ObjectStatus.isObjectActive(device)) {
                    if (ObjectStatus.isTunnelCommunication(device)) {
                        int mnumCount = device.getSysStatusControlLeft();
                        // 0xDEADDEAD stands for a missing count
                        if (mnumCount != 0xDEADDEAD) {
                            // With nothing stored, the default equals the missing marker, so any
                            // real count differs and the tip is shown. Example: stored 5 and
                            // current 3 shows "ControlLeft: 3". Current 0 shows the ERR000010
                            // text. Stored 3 and current 3 shows nothing.
                            int lastMnumCount = device.getIntSafe("AsControlLeftTipStatus", 0xDEADDEAD);
                            if (lastMnumCount != mnumCount) {
                                if (mnumCount > 0) {
                                    screen.showMessage(
                                            screen.getContext().getString(R.string.ControlLeft)
                                                    + ": " + mnumCount);
                                } else {
                                    screen.showMessage(screen.getContext().getString(R.string.ERR000010));
                                }
                                needsRefresh = true;
                            }
                        }
                    }
                }
                // Reached with false for inactive or non-tunnel objects, a missing count or an
                // unchanged count, and with true only after a tip was shown.
                screen.setRefreshing(needsRefresh);
            } catch (Exception e) {
                // Any exception is logged and swallowed, so setRefreshing is skipped on that path.
                Timber.e(e);
            }
        }
    }

    private void sendAway() {
        screen.showDefaultProgressDialog();
        sender.send("A", CommandType.Away);
    }

    private void sendClearCommand() {
        screen.showDefaultProgressDialog();
        sender.send("C", CommandType.Clear);
    }

    private void sendDisarmAll(List partitions) {
        screen.showDefaultProgressDialog();
        AlarmCommands.disarmList(sender, partitions);
    }

    public void confirmClearAll() {
        CommandConfirmation.confirmAndRun(device, screen, CommandType.Clear, () -> sendClearCommand());
    }

    public void confirmArmAway() {
        // Without a GSM connection the status dialog is shown instead of confirming.
        if (ObjectStatus.isConnectedViaGsm(device)) {
            CommandConfirmation.confirmAndRun(device, screen, CommandType.Away, () -> sendAway());
        } else {
            screen.showStatusDialog(device);
        }
    }

    public void onDisarmClick() {
        List partitions = ItemRepository.loadPartitions(device);
        // Zero partitions counts as not single, so disarming then also needs GSM. Without GSM the
        // balance screen is shown.
        boolean singlePartition = partitions.size() == 1;
        if (!singlePartition && !ObjectStatus.isConnectedViaGsm(device)) {
            screen.showBalance(device);
        } else {
            // The partition list loaded above is captured by the lambda and disarmed as one list.
            CommandConfirmation.confirmAndRun(device, screen, CommandType.Disarm, () -> sendDisarmAll(partitions));
        }
    }

    public void onPgmClick() {
        // The PGM dialog opens only when some PGM is bypassed, otherwise the no_pgm error is
        // shown.
        if (ItemRepository.anyPgmBypassed(ItemRepository.loadPgms(device))) {
            screen.showCallDialog(device);
        } else {
            screen.showErrorDialog(device, screen.getContext().getString(R.string.no_pgm));
        }
    }

    public void onBypass() {
        // Settings open only when some zone is bypassed, otherwise the no_bpzones error is shown.
        if (ItemRepository.anyZoneBypassed(ItemRepository.loadZones(device))) {
            screen.showSettings(device);
        } else {
            screen.showErrorDialog(device, screen.getContext().getString(R.string.no_bpzones));
        }
    }

    @Override
    public void onPollResult() {
        // The parent's poll handling runs first, and the tip check follows it.
        super.onPollResult();
        updateTipStatus();
    }

    public void onStateChanged(ConnectionHolder data) {
        if (data != null) {
            // Null events and events for other objects are ignored.
            if (data.target.isSameObjectId(device)) {
                updateTipStatus();
            }
        }
    }

    public void saveTipStatus() {
        // Stores the current count as the new baseline, including the missing marker when the
        // device reports it.
        device.putObjectInt("AsControlLeftTipStatus", device.getSysStatusControlLeft());
    }

    public void onHide() {
    }

    public void refreshAll() {
        // Calls ensureConnectionFlags first, then updates the button states and then the tip.
        ObjectStatus.ensureConnectionFlags(device);
        updateStatus();
        updateTipStatus();
    }

}
