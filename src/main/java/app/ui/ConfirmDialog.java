/*
 * Shows a cancelable alert with no title and the given prompt. Without a Startable it offers only
 * an OK button, whose handler just dismisses. With one it offers No, which dismisses, and Yes,
 * which calls start() before dismissing. Cancelling by back press or an outside touch never runs
 * start().
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.callback.Startable;

import timber.log.Timber;

import fenvevo.manager.R;

public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(final Context context, final String prompt, final Startable startable) {
        super(context, R.style.AlertDialogCustomTheme);
        // Requested in the constructor, before the dialog is shown, because Android allows window
        // features to be requested only before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setMessage(prompt);
        final DialogInterface.OnClickListener closeButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any exception from dismissing is swallowed so the button handler never
                    // throws.
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        };
        final DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If start() throws, the exception is logged as a warning and the explicit
                // dismiss() call is skipped.
                try {
                    if (startable != null) {
                        startable.start();
                    }
                    dismiss();
                }
                catch (Exception e) {
                    Timber.w(e);
                }
            }
        };
        if (startable == null) {
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.OkButtonTitle), okButton);
        }
        else {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.NoButtonTitle), closeButton);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.YesButtonTitle), okButton);
        }
    }
}
