/*
 * Validates a sign-up form and, when it passes, sends a registration request as JSON through the
 * command sender, then acts on the asynchronous reply. The checks run in a fixed order, and the
 * first one that fails shows a message and stops, so only one problem is reported at a time. The
 * accepted email and password are kept in fields so the callback, which runs later, can save them
 * as the last-used login. A reply whose text contains SUCCESS leads to the home screen, and any
 * other reply shows an alert built from its status.
 */
package fenvevo.wizard.actions;

import org.json.JSONObject;

import app.dorvotia.codes.CommandCodes;
import app.crypto.CryptoUtils;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.dorvotia.protocol.NetworkCommandType;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.AppUtils;
import app.util.ErrorMessages;
import app.util.Strings;
import fenvevo.manager.R;
import fenvevo.wizard.views.NavigationView;

public class AccountRegistrationPresenter extends BasePresenter {
    /**
     * Set only after every check passes and read back inside the reply callback, so they hold the
     * values from the latest successful validation.
     */
    private String email;
    private String password;
    private final NavigationView view;

    public AccountRegistrationPresenter(NavigationView navigationView, SystemObjectStore device, CommandSender sender) {
        super(navigationView, device, sender);
        this.view = navigationView;
    }

    public void register(String email, String password, String confirmPassword) {
        if (!Strings.isEmail(email)) {
            view.showMessage(view.getContext().getString(R.string.EnterValidEmail), true);
            view.showNext();
        } else if (!Strings.isStrongPassword(password)) {
            view.showMessage(view.getContext().getString(R.string.EnterValidPassword), true);
            view.showPrevious();
        } else if (!password.equals(confirmPassword)) {
            view.showMessage(view.getContext().getString(R.string.PasswordsDidNotMatch), true);
            view.showSummary();
            view.showPrevious();
        } else {
            // Called with false here, as in DorvoTiaLoginPresenter.login, before any network
            // command is sent.
            AppUtils.registerIfNeeded(view.getContext(), false);
            this.email = email;
            this.password = password;
            String jsonData = "";
            try {
                // The password is sent as a SHA-1 hex string under passHash. The display name
                // comes from the global SC_username, or DefaultUserName when none was stored.
                JSONObject request = new JSONObject().put("email", email).put("passHash", CryptoUtils.sha1Hex(password)).put("name", this.device.getGlobalString("SC_username", "DefaultUserName"));
                jsonData = request.toString();
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
            view.showDefaultProgressDialog();
            // Code 6400 goes on the alarm-server global temp channel. The progress dialog opened
            // just above is closed in each callback branch that has a response.
            this.sender.getCanSender().sendCommand(CommandCodes.getCode6400(), jsonData, 0, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_GLOBAL_TEMP, new CommandCallback() {
                @Override 
                public void onSuccess(SystemObjectStore el, CommandResponse response) {
                    if (response != null) {
                        String jsonMessage = response.getAckText();
                        // The outcome is found by searching the ack text for substrings, not by
                        // parsing JSON. A reply containing both SUCCESS and ACTIVATION_EMAIL_SENT
                        // saves the login, shows the e-mail notice and still goes home.
                        if (jsonMessage.contains("SUCCESS")) {
                            el.putGlobalString("lastUsedDorvoTiaLogin", AccountRegistrationPresenter.this.email);
                            el.putGlobalString("lastUsedDorvoTiaPassword", AccountRegistrationPresenter.this.password);
                            if (jsonMessage.contains("ACTIVATION_EMAIL_SENT")) {
                                AccountRegistrationPresenter.this.view.showAlert(AccountRegistrationPresenter.this.view.getContext().getString(R.string.NoticeCheckYourEmailToConfirmIt));
                            }
                            AccountRegistrationPresenter.this.view.dismissProgressDialog();
                            AccountRegistrationPresenter.this.view.showHome();
                        } else {
                            AccountRegistrationPresenter.this.view.dismissProgressDialog();
                            AccountRegistrationPresenter.this.view.showAlert(ErrorMessages.getErrorMessage(AccountRegistrationPresenter.this.view.getContext(), el, response.getStatus()));
                        }
                    }
                }

                @Override 
                public void onFailure(SystemObjectStore el, CommandResponse response) {
                    if (response != null) {
                        AccountRegistrationPresenter.this.view.dismissProgressDialog();
                        AccountRegistrationPresenter.this.view.showAlert(ErrorMessages.getErrorMessage(AccountRegistrationPresenter.this.view.getContext(), el, response.getStatus()));
                    }
                }
            });
        }
    }
}
