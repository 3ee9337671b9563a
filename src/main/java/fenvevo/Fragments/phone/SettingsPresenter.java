/*
 * Loads and saves notification settings for one object. loadSettings hides the sections that do
 * not apply to the object's state and connection, then fills the view from stored keys with fixed
 * defaults. saveSettings always stores the push flags, may warn about the send-every-event
 * setting, and runs a background object check. Only when the object is ready for GSM does it also
 * store the SMS channel flags and build an SMS-style command. That command is sent through
 * CommandConfirmation and then sendNotification.
 */
package fenvevo.Fragments.phone;

import app.alarm2.SmsMessages;
import app.presenter.NotificationPresenter;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.sender.CommandConfirmation;
import app.sender.CommandSender;
import app.util.ContactUtils;
import app.util.ObjectStatus;
import app.util.ObjectSync;
import fenvevo.Fragments.view.NotificationSettingsView;
import fenvevo.manager.R;

public class SettingsPresenter extends NotificationPresenter {
    private NotificationSettingsView view;

    public SettingsPresenter(NotificationSettingsView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    private void sendNotification(String data) {
        CommRootType path = null;
        // GSM 205 to 207 devices are sent over SMS; for any other device the path stays null.
        if (ContactUtils.isGsm205To207Device(device)) {
            path = CommRootType.COMM_ROOT_ENUM_SMS;
        }
        view.showDefaultProgressDialog();
        sender.sendCommand2(String.valueOf(data), CommandType.Notifications, false, path);
    }

    public void onBack() {
        // Back and cancel have the same effect: the view is refreshed with no settings written.
        view.refresh();
    }

    public void onCancel() {
        view.refresh();
    }

    public void onPeriodChanged(boolean checked) {
        // The periodic-test options are shown or hidden to follow the checkbox.
        view.setPeriodicTestVisible(checked);
    }

    public void saveSettings(NotificationSettingsView.NotificationSettings setings) {
        device.getBooleanSafe("SC_onlyBySMS", false);

        // save the PUSH settings
        device.putObjectBoolean("PushAlarm", setings.pushAlarm);
        // Push flags are stored before the GSM check, so they are saved even for objects that take
        // the early return.
        device.putObjectBoolean("PushArm", setings.pushArm);
        device.putObjectBoolean("PushDisarm", setings.pushDisarm);
        device.putObjectBoolean("PushBypass", setings.pushBypass);
        device.putObjectBoolean("PushTrouble", setings.pushTrouble);
        device.putObjectBoolean("PushPgm", setings.pushPgm);
        device.putObjectBoolean("PushConnMonitoringAlarm", setings.pushConnMonitoringAlarm);
        // Warns when an active object does not send every event, with different text when it is
        // connected on any channel.
        if (ObjectStatus.isObjectActive(device) && !device.isSendEveryEvent()) {
            if(ObjectStatus.isConnectedAnyChannel(device)) {
                view.showAlert(view.getContext().getString(R.string.PushNotificationWithNoSendEveryEventSettingOtherCp));
            } else {
                view.showAlert(view.getContext().getString(R.string.PushNotificationWithNoSendEveryEventSetting));
            }
        }
        // Runs in both branches, because it comes before the GSM readiness check.
        ObjectSync.onBackgroundCheck(view.getContext(), device, true);

        // Without GSM readiness only the push settings are saved; the SMS flags and the command
        // are skipped.
        if (!ObjectStatus.isReadyForGsm(device)) {
            if (view.isActivityAlive()) {
                view.showMessage(view.getContext().getString(R.string.obj_saved), false);
            }
            view.refresh();
            return;
        }

        // The channel flags are written before confirmAndRun, so the stored values do not depend
        // on the command being sent.
        device.putObjectBoolean("SC_arm_ch", setings.armChannel);
        device.putObjectBoolean("SC_disarm_ch", setings.disarmChannel);
        device.putObjectBoolean("SC_alarm_ch", setings.alarmChannel);
        device.putObjectBoolean("SC_trouble_ch", setings.troubleChannel);
        device.putObjectBoolean("SC_call_ch", setings.callChannel);

        device.putObjectBoolean("SC_mand_ch", setings.mandatoryChannel);
        device.putObjectBoolean("SC_pgm_ch", setings.pgmChannel);
        device.putObjectBoolean("SC_bypass_ch", setings.bypassChannel);
        device.putObjectBoolean("SC_forward_ch", setings.forwardChannel);
        device.putObjectBoolean("SC_change_ch", setings.changeChannel);

        device.putObjectBoolean("SC_period_ch", setings.periodChannel);
        device.putObjectInt("SC_per_spin", setings.periodSpin);

        // save values and generate sms
        String smsArgs = SmsMessages.appendFlag("SA", setings.armChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SD", setings.disarmChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SV", setings.alarmChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SC", setings.callChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("ST", setings.troubleChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SP", setings.periodChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SM", setings.mandatoryChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SB", setings.bypassChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SO", setings.pgmChannel);
        smsArgs = smsArgs + " " + SmsMessages.appendFlag("SF", setings.forwardChannel);
        // the period index is sent one-based
        smsArgs = smsArgs + " " + "SL" + (setings.periodSpin + 1);

        // The header and arguments are joined by one space; for example, periodSpin 2 makes the
        // message end in "SL3".
        String data = SmsMessages.buildShortHeader(device, false) + " " + smsArgs;

        final CommandType mode = CommandType.Notifications;

        // The lambda captures data, which is never reassigned, so it can be used inside the
        // callback.
        CommandConfirmation.confirmAndRun(device, view, mode, () -> sendNotification(data));
    }

    public void loadSettings() {
        // The SMS section is hidden without GSM readiness, the push section for inactive objects,
        // and bypass for CAN or LAN connections.
        if (!ObjectStatus.isReadyForGsm(device)) {
            view.hideSmsNotifications();
        }

        if (!ObjectStatus.isObjectActive(device)) {
            // hide unnecessary settings
            view.hidePushNotifications();
        }

        if (ObjectStatus.isConnectedViaCanOrLan(device)) {
            view.hideBypass();
        }

        // Visibility follows the stored period flag, so it is correct before the checkbox is set.
        view.setPeriodicTestVisible(device.getBooleanSafe("SC_period_ch", false));

        // Without stored values, arm, disarm, alarm, trouble and call channels default to on, as
        // do six of the seven push flags. The remaining flags default to off and the period index
        // to 0.
        view.applySettings(new NotificationSettingsView.NotificationSettings(
                device.getBooleanSafe("SC_arm_ch", true),
                device.getBooleanSafe("SC_disarm_ch", true),
                device.getBooleanSafe("SC_alarm_ch", true),
                device.getBooleanSafe("SC_trouble_ch", true),
                device.getBooleanSafe("SC_call_ch", true),
                device.getBooleanSafe("SC_mand_ch", false),
                device.getBooleanSafe("SC_pgm_ch", false),
                device.getBooleanSafe("SC_bypass_ch", false),
                device.getBooleanSafe("SC_forward_ch", false),
                device.getBooleanSafe("SC_period_ch", false),
                device.getIntSafe("SC_per_spin", 0),
                device.getBooleanSafe("PushAlarm", true),
                device.getBooleanSafe("PushArm", true),
                device.getBooleanSafe("PushDisarm", true),
                device.getBooleanSafe("PushBypass", true),
                device.getBooleanSafe("PushTrouble", true),
                device.getBooleanSafe("PushPgm", true),
                device.getBooleanSafe("PushConnMonitoringAlarm", false)));
    }
}
