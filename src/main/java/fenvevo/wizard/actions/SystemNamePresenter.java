/*
 * Registers a named system on the server with the stored account credentials and restores its
 * settings from the reply. It also keeps a draft name and BI while the step is open. A BI typed by
 * the user is checked for length and zero-padded, while one that arrives by SMS is stored as
 * received. restoreSystemName prefers the stored BI and falls back to the SMS one.
 */
package fenvevo.wizard.actions;

import org.json.JSONException;
import org.json.JSONObject;

import app.dorvotia.codes.CommandCodes;
import app.crypto.CryptoUtils;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.prefs.SystemObjectStore;
import app.model2.AddressedText;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.ErrorMessages;
import fenvevo.manager.R;
import fenvevo.wizard.util.SettingsUtil;
import fenvevo.wizard.views.DialogView;

public class SystemNamePresenter extends BasePresenter {
    private final DialogView view;

    public SystemNamePresenter(DialogView dialogFragment, SystemObjectStore device, CommandSender sender) {
        super(dialogFragment, device, sender);
        this.view = dialogFragment;
    }

    public void addSystem(String systemName, String bi) {
        if (systemName.isEmpty()) {
            view.showMessage(view.getContext().getString(R.string.NoName), true);
            view.dismissDialog();
            return;
        } else if (bi.length() < 8 || bi.length() > 10) {
            view.showMessage(view.getContext().getString(R.string.BiIncorrect), true);
            view.hideWarning();
            return;
        }
        // BI is stored left-padded with zeros to 10 digits
        while (bi.length() < 10) {
            bi = "0" + bi;
        }
        // The name and BI are stored before the request, so they remain even when the server call
        // fails.
        this.device.setObjectName(systemName);
        this.device.putObjectString("SC_ob_temp", systemName);
        this.device.setBi(bi);
        String jsonData = "";
        try {
            // The credentials come from the keys DorvoTiaLoginPresenter.login writes. The local
            // passHash holds the stored password as saved, and sha1Hex on the next line produces
            // the value that is sent.
            String email = this.device.getStringSafe("DorvoTiaLogin", "");
            String passHash = this.device.getStringSafe("DorvoTiaPassword", "");
            JSONObject request = new JSONObject().put("email", email).put("passHash", CryptoUtils.sha1Hex(passHash)).put("systemName", systemName);
            jsonData = request.toString();
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        this.view.showDefaultProgressDialog();
        // Sent as code 5000. Both callbacks close the dialog first.
        this.sender.getCanSender().sendSimpleCommand(CommandCodes.getCode5000(), jsonData, new CommandCallback() {
            @Override 
            public void onSuccess(SystemObjectStore el, CommandResponse response) {
                SystemNamePresenter.this.view.dismissProgressDialog();
                if (response != null) {
                    try {
                        // The ack must be JSON with a System object. A parse failure shows the
                        // exception message, and a false result from restoreFromJson means the
                        // system is already in the app.
                        JSONObject data = new JSONObject(response.getAckText()).getJSONObject("System");
                        if (!SettingsUtil.restoreFromJson(SystemNamePresenter.this.view.getContext(), el, data)) {
                            SystemNamePresenter.this.view.showAlert(SystemNamePresenter.this.view.getContext().getString(R.string.Alert_SystemAlreadyAddedToApp));
                        } else {
                            SystemNamePresenter.this.view.refresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SystemNamePresenter.this.view.showAlert(String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override 
            public void onFailure(SystemObjectStore el, CommandResponse response) {
                SystemNamePresenter.this.view.dismissProgressDialog();
                if (response != null) {
                    SystemNamePresenter.this.view.showAlert(ErrorMessages.getErrorMessage(SystemNamePresenter.this.view.getContext(), el, response.getStatus()));
                }
            }
        });
    }

    /**
     * Only keeps the draft values, without the checks that addSystem applies.
     */
    public void saveSystemName(String systemName, String bi) {
        this.device.putObjectString("SC_ob_temp", systemName);
        this.device.putObjectString("SMS_BI", bi);
    }

    public void onSmsReceived(AddressedText message) {
        // SMS messages for other objects are ignored. The text is taken whole as the BI, with no
        // length check or padding.
        if (message != null && this.device.isSameObjectId(message.target)) {
            this.device.putObjectString("SMS_BI", message.text);
            this.view.showWarning(message.text);
        }
    }

    public void restoreSystemName() {
        this.view.showNotice(this.device.getStringSafe("SC_ob_temp", ""));
        String bi = this.device.getBi();
        if (bi.isEmpty()) {
            bi = this.device.getStringSafe("SMS_BI", "");
        }
        this.view.showWarning(bi);
    }
}
