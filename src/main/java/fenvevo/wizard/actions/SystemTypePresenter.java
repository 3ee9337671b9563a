/*
 * Validates the system type form, stores the type, name, PIN and connection flags, and chooses the
 * next screen from the GSM flag. A car system is always treated as having GSM and gets default
 * settings. When the data came from the server and the service is enabled, two commands without
 * data are also sent. restoreSystemType fills the form either from server-derived getters or from
 * the stored form keys, depending on where the data came from.
 */
package fenvevo.wizard.actions;

import app.dorvotia.codes.CommandCodes;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import fenvevo.manager.R;
import fenvevo.manager.SettingsDefaults;
import fenvevo.wizard.views.ConnectionView;

public class SystemTypePresenter extends BasePresenter {
    private final ConnectionView view;

    public SystemTypePresenter(ConnectionView connectionFragment, SystemObjectStore device, CommandSender sender) {
        super(connectionFragment, device, sender);
        this.view = connectionFragment;
    }

    public void saveSystemType(boolean carSelected, boolean houseSelected, String systemName, String alarmPin, boolean smsEncoding, boolean gsmAvailable, boolean lanAvailable, boolean keypadFound, boolean smsCommands) {
        // Checks run in order and stop at the first failure: a type, a name, a non-empty PIN, a
        // PIN of at least four characters, and, for a house, at least GSM or LAN.
        if (!carSelected && !houseSelected) {
            view.showMessage(view.getContext().getString(R.string.Alert_SelectSystemType), true);
            return;
        } else if (systemName.isEmpty()) {
            view.showMessage(view.getContext().getString(R.string.NoName), true);
            view.stop();
            return;
        } else if (alarmPin.isEmpty()) {
            view.showMessage(view.getContext().getString(R.string.ent_pin_obj), true);
            view.start();
            return;
        } else if (alarmPin.length() < 4) {
            view.showMessage(view.getContext().getString(R.string.NotLong), true);
            view.start();
            return;
        } else if (houseSelected && !gsmAvailable && !lanAvailable) {
            view.showMessage(view.getContext().getString(R.string.CheckSystemConsistent), true);
            return;
        } else {
            if (carSelected) {
                this.device.putObjectString("SC_typ", "car");
                // Overrides the form's GSM flag for cars, so the branch at the end always
                // refreshes for a car.
                gsmAvailable = true;
            } else {
                this.device.putObjectString("SC_typ", "house");
            }
            this.device.putObjectString("SC_ob_temp", systemName);
            this.device.putObjectBoolean("SC_encodePin", smsEncoding);
            this.device.putObjectBoolean("SC_connectedToGsm", gsmAvailable);
            this.device.putObjectBoolean("SC_connectedToLAN", lanAvailable);
            this.device.putObjectBoolean("SC_systemWithKeypad", keypadFound);
            this.device.setScPin(alarmPin);
            this.device.putObjectBoolean("commandConfirmation", smsCommands);
            if (carSelected) {
                SettingsDefaults.initDefaults(this.device, true);
            }
            if (this.device.isGotDataFromDorvoTia() && ObjectStatus.isDorvoTiaEnabled(this.device, false, false)) {
                // Codes 5800 and 3F00 go out with null callbacks, so their replies are not handled
                // here.
                this.sender.getCanSender().sendSimpleCommandWithoutData(CommandCodes.getCode5800(), null);
                this.sender.getCanSender().sendSimpleCommandWithoutData(CommandCodes.getCode3F00(), null);
            }
            // Reads back the flag just stored. GSM leads to refresh and otherwise to showDorvoTia,
            // which, given the checks above, happens only for a house with LAN.
            if (this.device.getBooleanSafe("SC_connectedToGsm", false)) {
                this.view.refresh();
            } else {
                this.view.showDorvoTia();
            }
        }
    }

    public void restoreSystemType() {
        if (this.device.isGotDataFromDorvoTia()) {
            boolean carSelected = this.device.getSystemType().equals("car");
            this.view.setConnectionState(carSelected, !carSelected, this.device.getObjectName(), this.device.getScPin(), this.device.getBooleanSafe("SC_encodePin", false), this.device.isKeypad(), this.device.isGsm(), this.device.isLan(), false);
            this.view.setOnlyBySms(false);
            // GSM control is enabled only for a house that has both GSM and LAN.
            if (carSelected || !this.device.isGsm() || !this.device.isLan()) {
                this.view.setGsmEnabled(false);
            } else {
                this.view.setGsmEnabled(true);
            }
        } else {
            // Uses the keys that saveSystemType writes. A stored type that is neither car nor
            // house leaves both options unselected.
            this.view.setConnectionState(this.device.getStringSafe("SC_typ", "").equals("car"), this.device.getStringSafe("SC_typ", "").equals("house"), this.device.getStringSafe("SC_ob_temp", ""), this.device.getScPin(), this.device.getBooleanSafe("SC_encodePin", false), this.device.getBooleanSafe("SC_systemWithKeypad", false), this.device.getBooleanSafe("SC_connectedToGsm", false), this.device.getBooleanSafe("SC_connectedToLAN", false), this.device.getBooleanSafe("commandConfirmation", false));
        }
    }
}
