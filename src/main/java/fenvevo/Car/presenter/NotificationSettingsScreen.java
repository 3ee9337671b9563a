/*
 * Edits the push and SMS notification settings of the device object. saveNotifications always
 * stores the push flags and runs the background sync check. It stores and sends the SMS and call
 * flags only when the object is ready for GSM; otherwise the view just reports the save and
 * refreshes. loadNotifications shows or hides the push, SMS and periodic sections according to the
 * object's status and fills the controls from stored values.
 */
package fenvevo.Car.presenter;

import app.alarm2.SmsMessages;
import app.command.CommandType;
import app.presenter.NotificationPresenter;
import app.prefs.SystemObjectStore;
import app.sender.CommandConfirmation;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import app.util.ObjectSync;
import fenvevo.Car.view.CanNotificationView;
import fenvevo.manager.R;

public class NotificationSettingsScreen extends NotificationPresenter
{
    private final CanNotificationView view7;

    public NotificationSettingsScreen(CanNotificationView mainListener, SystemObjectStore store, CommandSender commandSender)
    {
        super(mainListener, store, commandSender);
        this.view7 = mainListener;
    }

    /**
     * Used as the callback handed to CommandConfirmation.confirmAndRun. It shows the progress
     * dialog before sending.
     */
    private void sendSettings(String command)
    {
        view7.showDefaultProgressDialog();
        sender.send(command, CommandType.Notifications, false);
    }

    public void saveNotifications(boolean pushAlarm, boolean pushArmed, boolean pushDisarmed, boolean pushTroubleShooting, boolean pushOutput, boolean connectionMonitoring, boolean callCan, boolean mCallCan, boolean sAlarmCan, boolean sArmCan, boolean sDisarmCan, boolean sTroubleCan, boolean sRemHeatCan, boolean sPeriodicCan, int sPeriodicNr, boolean sForwardCan, boolean sShortCan)
    {
        device.putObjectBoolean("PushAlarm", pushAlarm);
        device.putObjectBoolean("PushArm", pushArmed);
        device.putObjectBoolean("PushDisarm", pushDisarmed);
        device.putObjectBoolean("PushTrouble", pushTroubleShooting);
        device.putObjectBoolean("PushPgm", pushOutput);
        device.putObjectBoolean("PushConnMonitoringAlarm", connectionMonitoring);

        // Called after the push flags are stored, so the device it receives already holds them.
        ObjectSync.onBackgroundCheck(view7.getContext(), device, true);

        // The alert is only a warning: the push flags are already saved, and it shows when the
        // object is active but isSendEveryEvent is off.
        if (ObjectStatus.isObjectActive(device) && !this.device
                .isSendEveryEvent())
        {

            view7.showAlert(view7.getContext()
                    .getString(R.string.PushNotificationWithNoSendEveryEventSettingCanEditFromApp));
        }

        if (ObjectStatus.isReadyForGsm(device))
        {
            device.putObjectBoolean("callCan", callCan);
            device.putObjectBoolean("mCallCan", mCallCan);

            device.putObjectBoolean("sAlarmCan", sAlarmCan);
            device.putObjectBoolean("sArmCan", sArmCan);
            device.putObjectBoolean("sDisarmCan", sDisarmCan);
            device.putObjectBoolean("sTroubleCan", sTroubleCan);
            device.putObjectBoolean("sRemHeatCan", sRemHeatCan);

            device.putObjectBoolean("sPeriodicCan", sPeriodicCan);
            device.putObjectInt("sPeriodicNr", sPeriodicNr);

            device.putObjectBoolean("sForwardCan", sForwardCan);

            device.putObjectBoolean("sShortCan", sShortCan);

            // Short SMS mode excludes CAN start and Webasto; saveCanSettings applies the reverse
            // rule.
            if(sShortCan)
            {
                this.device.putObjectBoolean("CANStart", false);
                this.device.putObjectBoolean("CANWebasto", false);
            }

            // Built once, after all writes, and captured by the lambda, so the callback sends this
            // text rather than building a new one.
            String command = SmsMessages.buildStateMessage(device);
            CommandConfirmation.confirmAndRun(device, view7, CommandType.Notifications, () ->
                    sendSettings(command));

        }
        else
        {
            // In this branch the SMS arguments are not stored and nothing is sent. The message is
            // skipped when the activity is gone, but refresh always runs.
            if (view7.isActivityAlive())
                view7.showMessage(view7.getContext().getString(R.string.obj_saved), false);
            view7.refresh();
        }
    }

    public void loadNotifications()
    {
        view7.setPushNotificationsVisible(ObjectStatus.isObjectActive(device));
        view7.setSmsNotificationsVisible(ObjectStatus.isReadyForGsm(device));
        view7.setPeriodicSpinVisible(device.getBooleanSafe("sPeriodicCan", false));

        // The order differs from saveNotifications: sForwardCan and sShortCan come before
        // sPeriodicCan and sPeriodicNr. Push flags default to on, except connection monitoring.
        view7.setNotificationStates(device.getBooleanSafe("PushAlarm", true), device.getBooleanSafe("PushArm", true), device.getBooleanSafe("PushDisarm", true), device.getBooleanSafe("PushTrouble", true), device.getBooleanSafe("PushPgm", true), device.getBooleanSafe("PushConnMonitoringAlarm", false), device
                .getBooleanSafe("callCan", true), device.getBooleanSafe("mCallCan", false), device.getBooleanSafe("sAlarmCan", true), device.getBooleanSafe("sArmCan", false), device
                .getBooleanSafe("sDisarmCan", false), device.getBooleanSafe("sTroubleCan", true), device.getBooleanSafe("sRemHeatCan", false), device.getBooleanSafe("sForwardCan", true), device.getBooleanSafe("sShortCan", false), device.getBooleanSafe("sPeriodicCan", false), device
                .getIntSafe("sPeriodicNr", 1));
    }
}
