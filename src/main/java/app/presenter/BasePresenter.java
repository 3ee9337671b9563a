/*
 * Connects a view, a device's stored state and a command sender, and turns each finished
 * CommandRequest into user feedback. The constructor hands itself to the view through onResult, so
 * the view can forward bus events to onCommandResult. Results for another device, or whose
 * priority the sender does not match, are ignored. A result with secure set refreshes the object
 * status and shows a toast. Any other result shows an alert that may offer to resend the command
 * text by SMS.
 */
package app.presenter;

import app.dorvotia.protocol.ErrorType;
import app.callback.Startable;
import app.prefs.SystemObjectStore;
import app.model2.CommandRequest;
import app.protocol.CommRootType;
import app.protocol.StatusRefreshSource;
import app.sender.CommandSender;
import app.listeners.ResultListener;
import app.util.ErrorMessages;
import app.util.ObjectStatus;

import fenvevo.manager.R;

public class BasePresenter {


    public final ResultListener view;
    public final SystemObjectStore device;
    public final CommandSender sender;

    public BasePresenter(ResultListener view, SystemObjectStore device, CommandSender sender) {
        this.view = view;
        this.device = device;
        this.sender = sender;
        // Runs before any subclass constructor body, so subclass fields are still unset when the
        // view receives this presenter.
        this.view.onResult(this);
    }

    public void cancelPending() {
        if (sender != null) {
            // Used when the user cancels a wait dialog. It hands null to connect and does nothing
            // if no sender was given.
            sender.connect(null);
        }
    }

    public void onCommandResult(final CommandRequest commandRequest) {
        // All three checks must pass; otherwise even the progress dialog stays open.
        if (commandRequest != null && device.isSameObjectId(commandRequest.target) && sender.matchesObjNr(commandRequest.priority)) {
            view.dismissProgressDialog();

            String text = "";

            // A non-empty label replaces the default texts below, though an error message from
            // mode still overrides it.
            if (commandRequest.label != null && !commandRequest.label.isEmpty()) {
                text = commandRequest.label;
            }

            if (commandRequest.secure) {
                if (text.isEmpty()) {
                    text = view.getContext().getString(R.string.NoticeCommandDelivered);
                }
                StatusRefreshSource source = StatusRefreshSource.STATUS_REFRESH_FROM_TCP_COMMAND;
                // The source picks the refresh timeout: SMS and car-SMS commands use the SMS
                // source, all others the TCP source.
                if (commandRequest.kind.equals(CommRootType.COMM_ROOT_ENUM_SMS) || commandRequest.kind.equals(CommRootType.COMM_ROOT_ENUM_CAR_SMS)) {
                    source = StatusRefreshSource.STATUS_REFRESH_FROM_SMS_COMMAND;
                }
                ObjectStatus.refreshObjectStatus(view.getContext(), device, ObjectStatus.getRefreshTimeout(device, source));
                view.showMessage(text, false);
            } else {
                boolean showAlert = true;
                if (text.isEmpty()) {
                    text = view.getContext().getString(R.string.command_not_delivered);
                }
                if (commandRequest.mode != null && commandRequest.mode.isError()) {
                    text = ErrorMessages.getErrorMessage(view.getContext(), device, commandRequest.mode);
                    // Only ERROR_TYPE_ERR errors with these codes drop the SMS offer; the error
                    // text itself is still shown.
                    if (commandRequest.mode.getErrorType().equals(ErrorType.ERROR_TYPE_ERR)) {
                        // Errors for which completing the command by SMS is not offered
                        switch (commandRequest.mode.getErrorCode()) {
                            case 4112:
                            case 67072:
                        case 67079:
                        case 67328:
                        case 67329:
                            showAlert = false;
                            break;
                        }
                    }
                }

                // A command that already went by SMS is never offered an SMS resend.
                if ((commandRequest.kind.equals(CommRootType.COMM_ROOT_ENUM_SMS)) || (commandRequest.kind.equals(CommRootType.COMM_ROOT_ENUM_CAR_SMS))) {
                    showAlert = false;
                }

                Startable callback = null;

                // The offer needs three things: showAlert still true, a non-empty command text
                // (text must not be null), and a device ready for GSM.
                if (showAlert && !commandRequest.text.isEmpty() && ObjectStatus.isReadyForGsm(device)) {
                    callback = new Startable() {
                        @Override
                        public void start() {
                            BasePresenter.this.view.showDefaultProgressDialog();
                            // The wait dialog is shown first so that the result of the resend
                            // dismisses it; car objects resend with the car-SMS kind.
                            sender.sendCommand2(commandRequest.text, commandRequest.session, false, ObjectStatus.isCarObject(device) ? CommRootType.COMM_ROOT_ENUM_CAR_SMS : CommRootType.COMM_ROOT_ENUM_SMS);
                        }
                    };
                    text += "\n" + view.getContext().getString(R.string.CompleteCommandBySms);
                }
                // With a null callback this is a plain OK alert.
                view.showAlertWithAction(text, callback);
            }

        }
    }
}
