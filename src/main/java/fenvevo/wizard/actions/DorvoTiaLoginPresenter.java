/*
 * Collects the user's name, phone and optional account credentials and stores them in the device
 * store. When account login is chosen without SMS, it sends a login request and turns the reply
 * into info, an error screen or an alert. load must run before login, because it fills the form
 * from the last-used global values and creates the SIM slot holder that login reads. Both reply
 * callbacks go through one handler, so the outcome depends on the response status and not on which
 * callback fired.
 */
package fenvevo.wizard.actions;

import java.util.List;

import org.json.JSONObject;

import app.alarm2.BuildChecks;
import app.alarm2.SimInfoUtils;
import app.alarm2.SimSlotHolder;
import app.dorvotia.codes.CommandCodes;
import app.crypto.CryptoUtils;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.dorvotia.protocol.CommandError;
import app.dorvotia.protocol.ErrorType;
import app.dorvotia.protocol.NetworkCommandType;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.AppUtils;
import app.util.ErrorMessages;
import app.util.Strings;
import fenvevo.manager.R;
import fenvevo.wizard.views.ScreenView;

public class DorvoTiaLoginPresenter extends BasePresenter {
    /**
     * Created in load from the active subscriptions. It is null until then, and in that case the
     * SIM lookup in login throws and is only logged.
     */
    private SimSlotHolder simManager;
    private final ScreenView view;

    public DorvoTiaLoginPresenter(ScreenView setupScreen, SystemObjectStore device, CommandSender sender) {
        super(setupScreen, device, sender);
        this.view = setupScreen;
    }

    /**
     * Does nothing once the activity is gone or when there is no response. A non-empty ack with no
     * error is passed raw to showInfo, and a JSON error reading NO_SYSTEMS gets its own screen.
     * Anything else shows the ErrorMessages text, or ERR000009 when that text is empty.
     */
    private void handleLoginResponse(CommandResponse commandResponse) {
        if (view.isActivityAlive() && commandResponse != null) {
            String jsonMessage = commandResponse.getAckText();
            CommandError errorCode = commandResponse.getStatus();
            timber.log.Timber.d("Json response login: %s", jsonMessage);
            if (!jsonMessage.isEmpty() && !errorCode.isError()) {
                view.showInfo(jsonMessage);
            } else if (errorCode.getErrorType().equals(ErrorType.ERROR_TYPE_JSON) && errorCode.getErrorMessage().equals("NO_SYSTEMS")) {
                view.showError();
            } else {
                String errorMessage = view.getContext().getString(R.string.ERR000009);
                String errorMsg2 = ErrorMessages.getErrorMessage(view.getContext(), this.device, errorCode);
                if (!errorMsg2.isEmpty()) {
                    errorMessage = errorMsg2;
                }
                view.showAlert(errorMessage);
            }
        }
    }

    public void login(boolean useSms, String login, String phone, boolean useDorvoTia, String dorvoTiaLogin, String dorvoTiaPassword, int simSlot) {
        // Only the user name is required in every mode. The phone and account checks below apply
        // only when SMS is off.
        if (login.isEmpty()) {
            view.showMessage(view.getContext().getString(R.string.NoUserName), true);
            view.clearInput();
            return;
        }
        String phone2 = Strings.digitsOnly(phone);
        if (!useSms) {
            // Fewer than two digits after stripping counts as no phone number.
            if (phone2.length() < 2) {
                view.showMessage(view.getContext().getString(R.string.NoYourTel), true);
                view.hideProgress();
                return;
            } else if (useDorvoTia) {
                if (dorvoTiaLogin.length() < 1) {
                    view.showMessage(view.getContext().getString(R.string.NoAsAccount), true);
                    view.hideProgress();
                    return;
                } else if (dorvoTiaPassword.length() < 1) {
                    view.showMessage(view.getContext().getString(R.string.NoAsPassword), true);
                    view.resetForm();
                    return;
                }
            }
        }
        // Everything is saved before any network call, both for this system and as global
        // last-used values. So load can prefill the form next time even if this login later fails.
        this.device.putGlobalString("SC_username", login);
        this.device.putGlobalString("SC_my_phone", phone2);
        this.device.putObjectBoolean("DorvoTiaUsed", useDorvoTia);
        this.device.putObjectString("DorvoTiaLogin", dorvoTiaLogin);
        this.device.putObjectString("DorvoTiaPassword", dorvoTiaPassword);
        this.device.putGlobalBoolean("GLOBAL_lastDorvoTiaUsed", useDorvoTia);
        this.device.putGlobalString("lastUsedDorvoTiaLogin", dorvoTiaLogin);
        this.device.putGlobalString("lastUsedDorvoTiaPassword", dorvoTiaPassword);
        // Reset here, so the SIM plan and system type steps, which check isGotDataFromDorvoTia,
        // treat this system as not filled from the server.
        this.device.setGotDataFromDorvoTia(false);
        try {
            if (BuildChecks.isMultiSimSupported()) {
                int simPosition = this.simManager.getSlotIndex(simSlot);
                // A result of -1 leaves both stored SIM preferences unchanged. Otherwise the
                // object keeps the resolved position and the global keeps the raw slot argument.
                if (simPosition != -1) {
                    this.device.putObjectInt("preferedSimSlot", simPosition);
                    this.device.putGlobalInt("GLOBAL_PreferedSimCardPosition", simSlot);
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        if (!useSms && useDorvoTia) {
            AppUtils.registerIfNeeded(view.getContext(), false);
            try {
                // Login sends the account e-mail and a SHA-1 hex of the password as JSON with code
                // 6300.
                JSONObject request = new JSONObject().put("email", dorvoTiaLogin).put("passHash", CryptoUtils.sha1Hex(dorvoTiaPassword));
                String jsonData = request.toString();
                view.showDefaultProgressDialog();
                this.sender.getCanSender().sendCommand(CommandCodes.getCode6300(), jsonData, 0, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_GLOBAL_TEMP, new CommandCallback() {
                    @Override 
                    public void onFailure(SystemObjectStore el, CommandResponse response) {
                        DorvoTiaLoginPresenter.this.view.dismissProgressDialog();
                        DorvoTiaLoginPresenter.this.handleLoginResponse(response);
                    }

                    @Override 
                    public void onSuccess(SystemObjectStore el, CommandResponse response) {
                        DorvoTiaLoginPresenter.this.view.dismissProgressDialog();
                        DorvoTiaLoginPresenter.this.handleLoginResponse(response);
                    }
                });
            } catch (Exception e2) {
                // A failure while building or sending the request closes the dialog and is only
                // logged, with no message to the user.
                this.view.dismissProgressDialog();
                timber.log.Timber.i(e2);
            }
        } else if (useSms) {
            // Without account login the step simply moves on: SMS mode updates the buttons, and
            // otherwise the view refreshes.
            this.view.updateButtons();
        } else {
            this.view.refresh();
        }
    }

    public void load() {
        // Clears the store first, then reads the global last-used values to prefill the dialog.
        this.device.clearAll();
        this.view.showDialog(this.device.getGlobalString("SC_username", ""), this.device.getGlobalString("SC_my_phone", ""), this.device.getGlobalBoolean("GLOBAL_lastDorvoTiaUsed", false), this.device.getGlobalString("lastUsedDorvoTiaLogin", ""), this.device.getGlobalString("lastUsedDorvoTiaPassword", ""));
        this.simManager = new SimSlotHolder(SimInfoUtils.getActiveSubscriptions(this.view.getContext()));
        List<String> simNamesList = SimInfoUtils.getSimNames(this.view.getContext(), this.simManager.getSubscriptions());
        if (simNamesList != null) {
            int simNumber = 0;
            // At most two SIM names are used. The first becomes the title and the second is shown
            // as a toast, and any further names are ignored.
            while (simNumber < simNamesList.size() && simNumber < 2) {
                if (simNumber == 0) {
                    this.view.setTitle(simNamesList.get(simNumber));
                } else {
                    this.view.showToast(simNamesList.get(simNumber));
                }
                simNumber++;
            }
        }
        // A stored global preferred position of 0, which is also the default when unset, finishes
        // the screen. Any other value goes back.
        if (this.device.getGlobalInt("GLOBAL_PreferedSimCardPosition", 0) == 0) {
            this.view.finishScreen();
        } else {
            this.view.goBack();
        }
    }
}
