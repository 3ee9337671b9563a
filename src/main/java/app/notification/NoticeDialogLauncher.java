/*
 * Shows a confirmation dialog with a status message, skipping empty messages and logging any
 * exception instead of passing it on.
 */
package app.notification;

import timber.log.Timber;

import android.content.Context;

import app.callback.Startable;
import app.ui.ConfirmDialog;

public class NoticeDialogLauncher {

    public static void showOk(Context context, String statusMessage, Startable startableOnExit) {
        try {
            if (!statusMessage.isEmpty()) {
                new ConfirmDialog(context, statusMessage, startableOnExit).show();
            }
        }
        catch (Exception e) {
            // A null message also ends up here, because the isEmpty call throws inside the try.
            Timber.i(e, statusMessage);
        }
    }

}
