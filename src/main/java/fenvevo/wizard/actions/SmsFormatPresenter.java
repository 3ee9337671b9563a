/*
 * Drives the wizard's last steps: choosing the SMS format and finishing object setup.
 * saveSmsFormat stores the format once per session and, for the plain format, sends a reply-prefix
 * command. completeSetup sends module-specific settings, syncs object info, promotes the pending
 * ob value and updates global list flags. restart and reset both end in finishSetup, which starts
 * a download through the navigator.
 */
package fenvevo.wizard.actions;

import app.alarm2.SmsMessages;
import app.command.CommandType;
import app.download.DownloadPresenter;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import app.util.ObjectSync;
import app.util.ObjectSyncHelper;
import fenvevo.wizard.views.SmsFormatView;

public class SmsFormatPresenter extends BasePresenter {
    private final SmsFormatView view;
    private DownloadPresenter navigator;
    /**
     * Stops saveSmsFormat from running twice. Only reset clears it; restart leaves it set.
     */
    private boolean submitted;

    public SmsFormatPresenter(SmsFormatView view, SystemObjectStore device, CommandSender sender,
                              DownloadPresenter navigator) {
        super(view, device, sender);
        this.view = view;
        this.navigator = navigator;
    }

    /**
     * Clears can_bug_fix and resets the view before the download starts.
     */
    void finishSetup() {
        device.putObjectBoolean("can_bug_fix", false);
        view.resetDefaults();
        navigator.startDownload(device);
    }

    public void saveSmsFormat(boolean extendedSms) {
        if (submitted) return;
        submitted = true;

        device.putObjectBoolean("SpecialSmsFormat", extendedSms);

        // Only the plain format sends a command, and only when the built prefix is non-empty.
        if (!extendedSms) {
            String prefix = SmsMessages.buildReplyPrefix(device);
            if (!prefix.isEmpty()) {
                sender.send(prefix, null, false);
            }
        }

        view.refresh();
    }

    public void completeSetup() {
        // Tracking and phone-header commands are sent only for a car object on a GSW or GN8
        // module.
        if (ObjectStatus.isCarObject(device) && ObjectStatus.isGswOrGn8Module(device)) {
            if (device.isGotDataFromDorvoTia()) {
                String trackingStatus = SmsMessages.buildTrackingStatus(device);
                if (!trackingStatus.isEmpty()) {
                    sender.send(trackingStatus, CommandType.CanSettings, false);
                }
            }

            if (ObjectStatus.isSmsGsmConnected(device)) {
                String hornMode = SmsMessages.buildPhoneHeader(device, true);
                sender.send(hornMode, CommandType.CanSettings, false);
            }
        }

        if (device.isGotDataFromDorvoTia()) {
            ObjectSync.sendInfo(view.getContext(), device);
        }

        // The pending ob value becomes the live one and the temp key is then blanked. The format
        // flag is set to extended whatever was chosen earlier.
        device.setScOb(device.getStringSafe("SC_ob_temp", ""));
        device.putObjectString("SC_ob_temp", "");
        device.putObjectBoolean("SpecialSmsFormat", true);

        ObjectStatus.updateObjectLogKey(device, false);

        // If the list cannot be sent to the alarm now, a global flag asks for a refresh later.
        if (!ObjectSyncHelper.sendSystemListToAlarm(view.getContext(), device, false)) {
            device.putGlobalBoolean("GLOBAL_RefreshObjectListInAs", true);
        }

        // Turns the object id into a zero-based selection index: id 3 selects index 2. Ids of 0 or
        // below leave the selection unchanged.
        if (device.getObjectId() > 0) {
            device.putGlobalInt("Selected", device.getObjectId() - 1);
        }

        device.putGlobalBoolean("objectRemoved", true);
    }

    public void restart() {
        finishSetup();
    }

    /**
     * Clearing submitted lets saveSmsFormat run again on the next pass.
     */
    public void reset() {
        if (!device.getBooleanSafe("SC_smsAndGsm", false)) {
            device.getBooleanSafe("SC_onlyBySMS", false);
        }

        ObjectStatus.isCarObject(device);

        submitted = false;
        finishSetup();
    }

}
