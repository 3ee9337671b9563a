/*
 * Validates a system phone and PIN, stores them and sends a BI request by SMS. The progress dialog
 * stays open after a successful send. It is closed either by onSmsConfirmed when a reply for this
 * object arrives or by the failure callback.
 */
package fenvevo.wizard.actions;

import app.alarm2.SmsMessages;
import app.callback.ResultCallback;
import app.prefs.SystemObjectStore;
import app.model2.AddressedText;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.AppUtils;
import app.util.Strings;
import fenvevo.manager.R;
import fenvevo.wizard.views.SetupView;

public class SystemPinPresenter extends BasePresenter {
    private final SetupView view;

    public SystemPinPresenter(SetupView setupFragment, SystemObjectStore device, CommandSender sender) {
        super(setupFragment, device, sender);
        this.view = setupFragment;
    }

    public void submitSystemPin(String phone, String pin, boolean smsTranslation) {
        String phone2 = Strings.digitsOnly(phone);
        // Checks run in order: at least two digits, a non-empty PIN, a PIN of at least four
        // characters, and then no other system with the same number. Only the first failure is
        // shown.
        if (phone2.length() < 2) {
            view.showMessage(view.getContext().getString(R.string.NoNumber), true);
            view.showIntro();
            return;
        } else if (pin.isEmpty()) {
            view.showMessage(view.getContext().getString(R.string.ent_pin_obj), true);
            view.start();
            return;
        } else if (pin.length() < 4) {
            view.showMessage(view.getContext().getString(R.string.NotLong), true);
            view.start();
            return;
        } else {
            SystemObjectStore existingSystem = AppUtils.findSlotByPhone(view.getContext(), phone2, this.device.getObjectId());
            if (existingSystem != null) {
                StringBuilder message = new StringBuilder().append(view.getContext().getString(R.string.SystemNumberAlreadyAddedToApp)).append("\n");
                message.append(view.getContext().getString(R.string.Name)).append(": ").append(existingSystem.getScOb());
                view.showMessage(message.toString(), true);
                view.showIntro();
                return;
            }
            // The number, PIN and encoding flag are saved before the SMS goes out and are not
            // undone if sending fails.
            this.device.putObjectString("SC_tel", phone2);
            this.device.setScPin(pin);
            this.device.putObjectBoolean("SC_encodePin", smsTranslation);
            view.showDefaultProgressDialog();
            SmsMessages.sendToConfiguredNumber(view.getContext(), this.device, " BI", new ResultCallback() {
                @Override 
                public void onFailure(SystemObjectStore el, String errorMessage) {
                    SystemPinPresenter.this.view.dismissProgressDialog();
                    SystemPinPresenter.this.view.showAlert(errorMessage);
                }

                @Override 
                public void onSuccess(SystemObjectStore el, String msg) {
                    // Only confirms that the command was sent; the dialog is left open for
                    // onSmsConfirmed.
                    SystemPinPresenter.this.view.showAlert(SystemPinPresenter.this.view.getContext().getString(R.string.command_sent));
                }
            });
        }
    }

    public void onSmsConfirmed(AddressedText message) {
        // Replies addressed to other objects are ignored. A matching reply closes the dialog and
        // cancels the view.
        if (message != null && this.device.isSameObjectId(message.target)) {
            this.view.dismissProgressDialog();
            this.view.cancel();
        }
    }

    /**
     * Reloads the saved number, PIN and encoding flag; the flag is off by default.
     */
    public void restoreSystemPin() {
        this.view.showStatus(this.device.getStringSafe("SC_tel", ""));
        this.view.showLabel(this.device.getScPin());
        this.view.setSmsEnabled(this.device.getBooleanSafe("SC_encodePin", false));
    }
}
