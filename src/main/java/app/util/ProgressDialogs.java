/*
 * Builds indeterminate ProgressDialogs with the custom theme and an empty title. The dialog is
 * returned unshown, so the caller must call show().
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import fenvevo.manager.R;

public class ProgressDialogs {

    @Deprecated
    public static ProgressDialog newProgressDialog(Context ctx, String msg) {
        // Always cancelable, with no cancel listener.
        return newProgressDialogWithCancel(ctx, msg, true, null);
    }

    @Deprecated
    public static ProgressDialog newProgressDialogWithCancel(Context ctx, String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        ProgressDialog pd = new ProgressDialog(ctx, R.style.ProgressDialogCustomTheme);
        pd.setTitle("");
        pd.setMessage(msg);
        pd.setIndeterminate(true);
        pd.setCancelable(cancelable);
        // A null listener means cancelling just dismisses the dialog.
        pd.setOnCancelListener(onCancelListener);
        return pd;
    }

}
