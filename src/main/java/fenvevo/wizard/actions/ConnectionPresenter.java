/*
 * Backs the wizard step that chooses how the app reaches the device: SMS only, SMS plus data, or
 * data only, along with the reporting options. loadSettings reads capability flags and any saved
 * mode from the inherited device store, then sets the view's checkboxes and option values.
 * applySettings checks the user's choice against the same flags, writes the three mode flags back,
 * passes the reporting options to ObjectStatus and refreshes the view.
 */
package fenvevo.wizard.actions;

import app.presenter.BasePresenter;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import fenvevo.manager.R;
import fenvevo.wizard.views.SmsSettingsView;

public class ConnectionPresenter extends BasePresenter {
    private final SmsSettingsView view;

    public ConnectionPresenter(SmsSettingsView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    /**
     * A rejected choice shows a message and returns before anything is written, so the stored mode
     * stays as it was.
     */
    public void applySettings(boolean onlyBySms, boolean useBoth, boolean useData, boolean disableReboot,
                              boolean disableMonitoring, boolean monitorMotion, boolean captureSnapshots,
                              int heartbeatMinutes, int pingValue, boolean reportRoute, int accuracyValue,
                              boolean reportLocation) {

        boolean gsmAvailable = device.getBooleanSafe("SC_connectedToGsm", false);
        device.getBooleanSafe("SC_smsInSIM", false);
        device.getBooleanSafe("SC_dataInSIM", false);
        boolean lanAvailable = device.getBooleanSafe("SC_connectedToLAN", false);

        // At least one of the three modes must be chosen.
        if (!onlyBySms && !useBoth && !useData) {
            view.showMessage(view.getContext().getString(R.string.CheckSystemConsistent), true);
            return;
        }

        // Both data-using modes require data from DorvoTia; only SMS works without it.
        if (useBoth || useData) {
            if (!device.isGotDataFromDorvoTia()) {
                view.showMessage(view.getContext().getString(R.string.SmsOnlyCommunicationIsAllowedIfDorvotiaIsNotInUse), true);
                return;
            }

            // Data-only needs at least one working path: GSM connected with its command channel
            // ready, or LAN connected with its channel ready. For example, GSM connected but its
            // channel not ready, and LAN down, gives the message. useBoth alone skips this check.
            if (useData && (!gsmAvailable || !ObjectStatus.isCommandChannelReady(device, false))
                    && (!lanAvailable || !ObjectStatus.isCommandChannelReady(device, true))) {
                view.showMessage(view.getContext().getString(R.string.NotPossibleToControlOverIp), true);
                return;
            }
        }

        // The three flags are written as given. Validation checks that at least one is set, not
        // that only one is.
        device.putObjectBoolean("SC_onlyBySMS", onlyBySms);
        device.putObjectBoolean("SC_smsAndGsm", useBoth);
        device.putObjectBoolean("SC_onlyByData", useData);

        ObjectStatus.applyRepSettings(device, disableReboot, disableMonitoring, monitorMotion, captureSnapshots,
                heartbeatMinutes, pingValue, reportRoute, accuracyValue, reportLocation);

        view.refresh();
    }

    public void loadSettings() {
        boolean storedSms = device.getBooleanSafe("SC_onlyBySMS", false);
        boolean storedBoth = device.getBooleanSafe("SC_smsAndGsm", false);
        boolean storedData = device.getBooleanSafe("SC_onlyByData", false);

        boolean gsmAvailable = device.getBooleanSafe("SC_connectedToGsm", false);
        boolean smsChannel = device.getBooleanSafe("SC_smsInSIM", false);
        boolean gsmDataChannel = device.getBooleanSafe("SC_dataInSIM", false);
        boolean lanAvailable = device.getBooleanSafe("SC_connectedToLAN", false);
        boolean dorvoTia = device.isGotDataFromDorvoTia();

        // SMS is possible only when GSM is connected and the SIM has SMS.
        boolean smsCapable = gsmAvailable && smsChannel;
        // Data needs DorvoTia and either GSM with SIM data or a LAN connection. For example, LAN
        // up with DorvoTia gives true even without GSM.
        boolean dataCapable = (gsmAvailable && gsmDataChannel || lanAvailable) && dorvoTia;

        // These capability values are only the defaults; a saved mode below overrides three of
        // them.
        view.setOnlyBySms(smsCapable);
        view.setSmsAndGsm(smsCapable);
        view.setEnableNext(true);
        view.setSmsEnabled(smsCapable);

        view.setOnlyByData(dataCapable);
        view.setDataAndSms(smsCapable && dataCapable);
        // The data option's enabled state depends on DorvoTia and the module type, not on GSM or
        // LAN availability.
        view.setDataEnabled(device.isGotDataFromDorvoTia() && ObjectStatus.isGswOrGn8Module(device));

        // A stored mode replaces the choice that the capabilities above preselect.
        if (storedSms || storedBoth || storedData) {
            view.setOnlyBySms(storedSms);
            view.setDataAndSms(storedBoth);
            view.setOnlyByData(storedData);
        }

        view.applyOptions(device.isRemTcpControl(), device.isEnableRoaming(), device.isSendEveryEvent(),
                !device.isNotSendOpenClose(), device.getPeriodicTestPeriod(), device.getPing(),
                device.isSendRoute(), device.getTrackingAccuracy(), device.isSendGpsInfo());
    }

}
