package app.sender;

import timber.log.Timber;

import app.command.CommandText;
import app.command.CommandType;
import app.listeners.ResultListener;
import app.prefs.SystemObjectStore;
import app.util.ObjectStatus;

import fenvevo.manager.R;

/**
 * Decides whether a command needs the user's confirmation before it runs.
 */
public class CommandConfirmation {

    /**
     * Determines if command is confirmed and if not then just runs command.<br>
     * If command is confirmed then shows confirmation dialog to user and on OK runs the command.
     * @param data Alarm data
     * @param resultListener Result listener
     * @param commandType Command type, shown in the confirmation dialog
     * @param command Command
     */
    public static void confirmAndRun(final SystemObjectStore data, final ResultListener resultListener, final CommandType commandType, final Runnable command) {
        // A null command is ignored and no dialog is shown.
        if (command == null) {
            return;
        }

        try {
            // Runs at once when confirmation is off or no live listener can show the dialog.
            // Exceptions, including any thrown by the command, are caught here and not rethrown.
            if (!ObjectStatus.isCommandConfirmed(data) || (resultListener == null) || !resultListener.isActivityAlive()) {
                // No need to ask if we don't have anything to use to show an alert
                command.run();
            } else {
                String message = resultListener.getContext().getString(R.string.CommandConfirmationQuestion);
                if (commandType != null) {
                    // The type title is upper-cased and added after a blank line.
                    String type = CommandText.getTypeTitle(resultListener.getContext(), commandType).toUpperCase();
                    message += "\n\n" + type;
                }
                resultListener.showAlertWithAction(message, () -> command.run());
            }
        } catch (Exception e) {
            Timber.w(e);
        }

    }

}
