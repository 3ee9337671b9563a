/*
 * Builds an indeterminate progress dialog with an empty title and the given message. The short
 * constructor uses the localized please-wait text, makes the dialog cancelable and passes the
 * listener that runs on cancel.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;

import fenvevo.manager.R;

public class WaitDialog extends ProgressDialog {

    public WaitDialog(final Context context, final OnCancelListener cancelListener) {
        this(context, context.getString(R.string.PleaseWait), true, cancelListener);
    }

    public WaitDialog(final Context context, final String message, final boolean cancelable, final OnCancelListener cancelListener) {
        super(context, R.style.ProgressDialogCustomTheme);
        setTitle("");
        setMessage(message);
        setIndeterminate(true);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

}
