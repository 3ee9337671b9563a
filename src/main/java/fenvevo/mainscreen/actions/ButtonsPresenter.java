/*
 * Builds the main screen's command buttons and routes their clicks. makeButtons loads the rate
 * list from RateUnits, sorts it and shows at most nine buttons, each with a title, a text and an
 * icon from iconFor. onButtonClick picks a CommRootType from the command type's ordinal, or
 * handles call, log and status locally. Anything it does not handle locally goes through
 * CommandConfirmation.confirmAndRun with a lambda for sendCommand, which shows the progress dialog
 * before sending.
 */
package fenvevo.mainscreen.actions;

import app.alarm2.DialHelper;
import app.callback.ResultCallback;
import app.command.Command;
import app.command.CommandText;
import app.command.CommandType;
import app.command.RateList;
import app.presenter.BasePresenter;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.rate.RateUnits;
import app.sender.CommandConfirmation;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import app.util.ObjectSync;

import timber.log.Timber;

import java.util.List;

import fenvevo.mainscreen.contract.MainScreenPresenter;
import fenvevo.manager.R;

public class ButtonsPresenter extends BasePresenter {
    private final MainScreenPresenter screen;
    private final RateUnits navigator;

    public ButtonsPresenter(
            MainScreenPresenter mScreen,
            SystemObjectStore mScobject, CommandSender commandSender, RateUnits navigator) {

        super(mScreen, mScobject, commandSender);
        this.screen = mScreen;
        this.navigator = navigator;
    }

    /**
     * Maps a command type to its drawable. Several types share one icon: Status and AppStatus,
     * Bypass and UnBypass, Location and GSM, and RegisterNumbers and AppCall. Any type not listed
     * yields 0, which is passed to showPopup as the icon unchanged.
     */
    private int iconFor(Command item) {
        switch (item.getRateType()) {
            case StopEngine:
                return R.drawable.ic_main_engine_stop;
            case StartEngine:
                return R.drawable.ic_main_engine_start;
            case Clear:
                return R.drawable.ic_main_clear;
            case CanArm:
                return R.drawable.ic_main_arm;
            case Away:
                return R.drawable.ic_main_arm_away;
            case Disarm:
                return R.drawable.ic_main_disarm;
            case Stay:
                return R.drawable.ic_main_arm_stay;
            case Night:
                return R.drawable.ic_main_arm_night;
            case Status:
            case AppStatus:
                return R.drawable.ic_main_status;
            case Vacation:
                return R.drawable.ic_main_arm_max_away;
            case Block:
                return R.drawable.ic_main_block;
            case Bypass:
            case UnBypass:
                return R.drawable.ic_main_bypass;
            case Location:
            case GSM:
                return R.drawable.ic_main_gsm;
            case PGM:
                return R.drawable.ic_main_control;
            case Unblock:
                return R.drawable.ic_main_unblock;
            case HeatOn:
                return R.drawable.ic_main_preheater_on;
            case HeatOff:
                return R.drawable.ic_main_preheater_off;
            case RegisterNumbers:
                return R.drawable.ic_main_call;
            case GPS:
                return R.drawable.ic_main_gps;
            case Balance:
                return R.drawable.ic_main_coins;
            case AppSettings:
                return R.drawable.ic_main_notification;
            case EnableTracking:
                return R.drawable.ic_main_tracking_on;
            case DisableTracking:
                return R.drawable.ic_main_tracking_off;
            case AppLog:
                return R.drawable.ic_main_log;
            case PanicSilent:
                return R.drawable.ic_main_triangle;
            case PanicLoud:
                return R.drawable.ic_main_bell;
            case TrunkOpen:
                return R.drawable.ic_main_trunk;
            case AppCall:
                return R.drawable.ic_main_call;
            default:
                return 0;
        }
    }

    public void makeButtons() {
        ObjectStatus.ensureConnectionFlags(device);
        RateList rateList = navigator.load();
        // The sorted order decides which commands get a button, because the loop below stops after
        // the ninth one.
        List<Command> units = RateUnits.sortedRates(rateList);

        int btnNumber = 0;
        for (Command item : units) {
            Timber.d("RATE UNIT MAKEBUTTON:%s", item.toString());
            String name = CommandText.getCommandTitle(screen.getContext(), item);
            String comment = CommandText.commandText(screen.getContext(), device, item);
            int icon = iconFor(item);
            screen.showPopup(item, name, comment, icon, 0);
            // The counter is raised after the popup is shown, so the ninth button is still drawn
            // before the break. With 12 commands only the first 9 appear, and with 5 all 5 appear.
            btnNumber++;
            if (btnNumber >= 9) {
                break;
            }
        }
    }

    /**
     * The root type comes from onButtonClick and is null for any ordinal that no switch case sets.
     */
    private void sendCommand(Command item, CommRootType type) {
        screen.showDefaultProgressDialog();
        sender.sendCommand2(item.getCommand(), item.getRateType(), true, type);
    }

    public void onButtonClick(Command item) {
        boolean skipConfirm = false;
        // A null item is ignored before getRateType could be called on it.
        if (item == null)
            return;
        // type stays null unless a case below sets it, and such commands are still confirmed and
        // sent.
        CommRootType type = null;
        // cases are CommandType ordinals
        switch (item.getRateType().ordinal()) {

            // Only ordinal 8 depends on the object kind: car objects get the car SMS root, all
            // others the plain SMS root.
            case 8:
                type = ObjectStatus.isCarObject(device) ?
                        CommRootType.COMM_ROOT_ENUM_CAR_SMS : CommRootType.COMM_ROOT_ENUM_SMS;
                break;

            // Ordinals 16, 24, 17 and 22 always use the car SMS root, whatever the object kind.
            case 16:
                type = CommRootType.COMM_ROOT_ENUM_CAR_SMS;
                break;
            case 24:
                type = CommRootType.COMM_ROOT_ENUM_CAR_SMS;
                break;

            case 17:
            case 22:
                type = CommRootType.COMM_ROOT_ENUM_CAR_SMS;
                break;

            case 15:
                // Ordinal 15 only sets skipConfirm, so a click on it neither confirms nor sends
                // anything.
                skipConfirm = true;
                break;

            case 12:
                // The call is recorded through navigator.addCommand before dialing. A dial failure
                // is shown through showError3, and a success does nothing further.
                navigator.addCommand("Call", 0, CommandType.AppCall);
                DialHelper.dialConfigured(screen.getContext(), device, new ResultCallback() {
                    @Override
                    public void onSuccess(SystemObjectStore s, String number) {

                    }

                    @Override
                    public void onFailure(SystemObjectStore s, String message) {
                        screen.showError3(message);
                    }
                });
                skipConfirm = true;
                break;

            case 13:
                navigator.addCommand("Log", 0, CommandType.AppLog);
                // Records a Log entry and opens the screen's dialog with an empty string, without
                // confirming or sending.
                screen.showDialog(device, "");
                skipConfirm = true;
                break;

            case 14:
                // Records Status under the item's own type, then notifies the screen closed for
                // car objects and opened for all others.
                navigator.addCommand("Status", 0, item.getRateType());
                if (ObjectStatus.isCarObject(device)) {
                    screen.notifyClosed(device);
                } else {
                    screen.notifyOpened(device);
                }
                skipConfirm = true;
                break;
        }

        if (!skipConfirm) {
            // A final copy is needed because the lambda may only capture effectively final locals,
            // and type is reassigned in the switch.
            final CommRootType finalType = type;
            CommandConfirmation.confirmAndRun(device, screen, item.getRateType(), () -> sendCommand(item, finalType));
        }
    }

    public void onDetailsClick() {
        // Starts ObjectSync's background check for this device with the flag set to false.
        ObjectSync.onBackgroundCheck(screen.getContext(), device, false);
    }

}
