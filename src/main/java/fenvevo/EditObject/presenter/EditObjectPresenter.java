/*
 * Validates and saves the settings of one alarm object edited in a form, and fills that form from
 * the stored values. loadSettings must run first, because it creates the SIM slot helper and sets
 * serverEnabled and smsCapable, which saveSettings and updateServerState read later. saveSettings
 * checks the name, then the phone digits, then the PIN, and stops at the first failure with a
 * message and a field error. When all checks pass it writes the values into the inherited device
 * store. It then either confirms the save or shows a progress dialog and sends a built command
 * string through the inherited sender.
 */
package fenvevo.EditObject.presenter;

import app.alarm2.BuildChecks;
import app.alarm2.SimInfoUtils;
import app.alarm2.SimSlotHolder;
import app.alarm2.SmsMessages;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.presenter.NotificationPresenter;
import app.util.ObjectStatus;
import app.util.ObjectSync;
import app.util.Strings;

import java.util.List;

import timber.log.Timber;

import fenvevo.EditObject.view.EditObjectView;
import fenvevo.manager.R;

public class EditObjectPresenter extends NotificationPresenter {
    private final EditObjectView editView;
    /**
     * True only when isGswOrGn8Module holds and the object is reachable. It is false until
     * loadSettings runs, so updateServerState and the tracking part of saveSettings do nothing
     * before then.
     */
    private boolean serverEnabled;
    /**
     * Set from isObjectReachable in loadSettings and read only to compute serverEnabled.
     */
    private boolean smsCapable;
    /**
     * Created in loadSettings only when the object has a SIM channel. While it is null,
     * saveSettings skips storing the preferred SIM slot.
     */
    private SimSlotHolder simHelper;

    public EditObjectPresenter(EditObjectView editView, SystemObjectStore store, CommandSender commandSender) {
        super(editView, store, commandSender);
        this.editView = editView;
    }

    /**
     * The view gets the toggle state only when the server option is available. Otherwise the call
     * is ignored and the view keeps what loadSettings set.
     */
    public void updateServerState(boolean enabled) {
        if (this.serverEnabled) {
            this.editView.setServerUsed(enabled);
        }
    }

    public void saveSettings(String name, String number, String pin, String balText, boolean encodePin, boolean specialSmsFormat, boolean dorvoTiaUsed, boolean smsDeliveryRequest, int simSlot, boolean commandConfirmation, boolean flagA, boolean flagB, boolean flagC, boolean flagD, int valueA, int valueB, boolean flagE, int valueC, boolean flagF) {
        // The result of Strings.digitsOnly, not the raw input, is what gets validated and stored.
        String digits = Strings.digitsOnly(number);
        if (name.trim().isEmpty()) {
            this.editView.showMessage(this.editView.getContext().getString(R.string.NoName), true);
            this.editView.showNameError();
            return;
        }
        // A number under two digits is rejected only when isSmsGsmConnected holds. Otherwise a
        // short or empty number passes and is stored.
        if (digits.length() < 2 && ObjectStatus.isSmsGsmConnected(this.device)) {
            this.editView.showMessage(this.editView.getContext().getString(R.string.NoNumber), true);
            this.editView.showInvalidNumber();
        } else if (pin.trim().isEmpty()) {
            this.editView.showMessage(this.editView.getContext().getString(R.string.loginMsg), true);
            this.editView.showPinError();
        } else if (pin.trim().length() < 4) {
            this.editView.showMessage(this.editView.getContext().getString(R.string.NotLong), true);
            this.editView.showPinError();
        } else {
            this.device.setScOb(String.valueOf(name));
            SystemObjectStore store = this.device;
            String commands = "";
            digits.equals(store.getStringSafe("SC_tel", ""));
            this.device.putObjectString("SC_tel", digits);
            this.device.setScPin(pin);
            this.device.putObjectString("SC_bal_text", balText);
            this.device.putObjectBoolean("SC_encodePin", encodePin);
            this.device.getBooleanSafe("SpecialSmsFormat", true);
            this.device.putObjectBoolean("SpecialSmsFormat", specialSmsFormat);
            this.device.putObjectBoolean("DorvoTiaUsedCurrently", dorvoTiaUsed);
            this.device.putObjectBoolean("commandConfirmation", commandConfirmation);

            // Any exception while resolving the SIM slot is only logged, and the save goes on.
            try {
                if (BuildChecks.isMultiSimSupported() && this.simHelper != null) {
                    int slotIndex = this.simHelper.getSlotIndex(simSlot);
                    // When getSlotIndex returns -1, neither key is written and the earlier values
                    // stay. The object key gets the resolved index, while the global key gets the
                    // raw selection that loadSettings reads back.
                    if (slotIndex != -1) {
                        this.device.putObjectInt("preferedSimSlot", slotIndex);
                        this.device.putGlobalInt("GLOBAL_PreferedSimCardPosition", simSlot);
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }

            // Written with putGlobalBoolean rather than per object, and read back in loadSettings
            // with getGlobalBoolean.
            this.device.putGlobalBoolean("reqSmsDelivery", smsDeliveryRequest);
            ObjectStatus.applyRepSettings(this.device, flagA, flagB, flagC, flagD, valueA, valueB, flagE, valueC, flagF);
            // Runs after all the writes above, so the check sees the new values.
            ObjectSync.onBackgroundCheck(this.editView.getContext(), this.device, true);
            // Commands are concatenated in order: the reply prefix when the object is ready for
            // GSM, then the tracking status when serverEnabled.
            if (ObjectStatus.isReadyForGsm(this.device)) {
                commands = commands + SmsMessages.buildReplyPrefix(this.device);
            }

            if (this.serverEnabled) {
                commands = commands + SmsMessages.buildTrackingStatus(this.device);
            }

            // An empty string means there is nothing to send, so the save is confirmed and the
            // view refreshed at once. Otherwise a progress dialog is shown while the combined
            // string is sent.
            if (commands.isEmpty()) {
                this.editView.showMessage(this.editView.getContext().getString(R.string.obj_saved), false);
                this.editView.refresh();
            } else {
                this.editView.showDefaultProgressDialog();
                this.sender.send(commands, null, false);
            }

        }
    }

    /**
     * Fills the form and sets the presenter state that saveSettings and updateServerState depend
     * on.
     */
    public void loadSettings() {
        if (ObjectStatus.isCarObject(this.device)) {
            this.editView.setAlarmTitle(this.editView.getContext().getString(R.string.CarAlarm));
        } else {
            this.editView.setAlarmTitle(this.editView.getContext().getString(R.string.HomeAlarm));
        }

        // The non-short-circuit | evaluates both checks. SMS is enabled for car objects or objects
        // whose type name matches "gsv7".
        this.editView.setSmsEnabled(ObjectStatus.isCarObject(this.device) | ObjectStatus.matchesTypeName(this.device, "gsv7"));
        this.editView.setSecondaryVisible(!ObjectStatus.isGsw1gModule(this.device));
        boolean hasSim = ObjectStatus.hasSimChannel(this.device);
        this.editView.setSimSectionVisible(hasSim);
        if (hasSim) {
            this.simHelper = new SimSlotHolder(SimInfoUtils.getActiveSubscriptions(this.editView.getContext()));
            List<String> simNames = SimInfoUtils.getSimNames(this.editView.getContext(), this.simHelper.getSubscriptions());
            if (simNames != null) {
                // At most two names are used: index 0 goes to setSimOne and index 1 to setSimTwo.
                // A null list leaves both unset.
                for (int i = 0; i < simNames.size() && i < 2; ++i) {
                    if (i == 0) {
                        this.editView.setSimOne(simNames.get(i));
                    } else {
                        this.editView.setSimTwo(simNames.get(i));
                    }
                }
            }

            // A stored position of 0, which is also the default when nothing is stored, picks the
            // single-SIM layout. Any other value picks dual.
            if (this.device.getGlobalInt("GLOBAL_PreferedSimCardPosition", 0) == 0) {
                this.editView.showSingleSim();
            } else {
                this.editView.showDualSim();
            }
        }

        boolean reachable = ObjectStatus.isObjectReachable(this.device, true, false);
        this.smsCapable = reachable;
        this.editView.setPhoneEnabled(reachable);
        this.serverEnabled = ObjectStatus.isGswOrGn8Module(this.device) && this.smsCapable;
        // Defaults to true when unset. The toggle shows it only when serverEnabled, but
        // showSettings gets the raw stored value.
        boolean serverUsed = this.device.getBooleanSafe("DorvoTiaUsedCurrently", true);
        this.editView.setServerUsed(this.serverEnabled && serverUsed);
        // Argument order must match EditObjectView.showSettings. The expression
        // isNotSendOpenClose() ^ true negates the flag, so the view receives "send open/close" as
        // a positive value.
        this.editView.showSettings(this.device.getStringSafe("SC_ob", ""), this.device.getScPin(), this.device.getStringSafe("SC_tel", ""), this.device.getStringSafe("SC_bal_text", ""), this.device.getGlobalBoolean("reqSmsDelivery", false), this.device.getBooleanSafe("SC_encodePin", false), serverUsed, this.device.getBooleanSafe("commandConfirmation", false), this.device.isRemTcpControl(), this.device.isEnableRoaming(), this.device.isSendEveryEvent(), this.device.isNotSendOpenClose() ^ true, this.device.getPeriodicTestPeriod(), this.device.getPing(), this.device.isSendRoute(), this.device.getTrackingAccuracy(), this.device.isSendGpsInfo());
    }
}
