/*
 * Offers the arm, clear and disarm actions of the main screen on top of CallPresenter. Each public
 * confirm method hands CommandConfirmation.confirmAndRun the device, the screen, a command type
 * and a lambda for the matching private send method. Each send method shows the progress dialog
 * and then passes the command to the inherited sender.
 */
package fenvevo.mainscreen.actions;

import app.alarm.AlarmCommands;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandConfirmation;
import app.sender.CommandSender;

import fenvevo.mainscreen.contract.MainScreenHandler;
import fenvevo.manager.AppConstants;

public class ArmPresenter extends CallPresenter {
    private final MainScreenHandler screen;

    public ArmPresenter(MainScreenHandler presenterScreen, SystemObjectStore mScobject, CommandSender commandSender, RateUnits mRateUnit) {
        super(presenterScreen, mScobject, commandSender, mRateUnit);
        this.screen = presenterScreen;
    }

    private void sendArm() {
        screen.showDefaultProgressDialog();
        // The arm command text is two AppConstants prefixes joined together, while clear and
        // disarm delegate to AlarmCommands helpers.
        sender.send(AppConstants.PREFIX_ALARM + AppConstants.PREFIX_HASH, CommandType.CanArm);
    }

    private void sendClear() {
        screen.showDefaultProgressDialog();
        AlarmCommands.clearPrimary(sender);
    }

    private void sendDisarm() {
        screen.showDefaultProgressDialog();
        AlarmCommands.disarmPrimary(sender);
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void confirmArm() {
        // The lambda keeps sendArm from running here, so the progress dialog and the send happen
        // only through confirmAndRun.
        CommandConfirmation.confirmAndRun(device, screen, CommandType.CanArm, () -> sendArm());
    }

    public void confirmClear() {
        CommandConfirmation.confirmAndRun(device, screen, CommandType.Clear, () -> sendClear());
    }

    public void confirmDisarm() {
        CommandConfirmation.confirmAndRun(device, screen, CommandType.Disarm, () -> sendDisarm());
    }
}
