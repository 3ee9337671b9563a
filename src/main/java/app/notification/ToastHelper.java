/*
 * Shows a toast, long by default, and does nothing for a null context. When BuildChecks reports
 * toast gravity as not adjustable, the toast is placed at top centre, pushed down by the
 * toastXOffset dimension in pixels.
 */
package app.notification;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.alarm2.BuildChecks;

import fenvevo.manager.R;

public class ToastHelper {

    public static void showToast(Context c, String text) {
        showToastWithLength(c, text, true);
    }

    public static void showToastWithLength(Context c, String text, boolean longLength) {
        if (c != null) {
            int length = longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(c, text, length);
            if (!BuildChecks.isToastGravityAdjustable()) {
                int resId = R.dimen.toastXOffset;
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, c.getResources().getDimensionPixelOffset(resId));
            }
            toast.show();
        }
    }

}
