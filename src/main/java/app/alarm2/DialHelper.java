/*
 * Opens the phone dialer for a number after validating it, and reports the outcome through
 * ResultCallback.dispatch. dialConfigured reads the number stored under "SC_tel" and hands it to
 * dialNumber.
 */
package app.alarm2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.callback.ResultCallback;
import app.prefs.SystemObjectStore;

public class DialHelper {

    public static void dialNumber(Context context, SystemObjectStore systemObjectStore,
            String phone, ResultCallback resultCallback) {
        try {
            String phoneErrorMessage = PhoneNumberValidator.getPhoneErrorMessage(context, phone);
            // An empty message from the validator means the number passed; any other text goes to
            // the callback as the failure reason.
            if (phoneErrorMessage.isEmpty()) {
                String trim = phone.trim();
                // A missing plus sign is added, so " 4912345 " is trimmed and dialled as
                // "+4912345".
                if (!trim.startsWith("+")) {
                    trim = "+".concat(trim);
                }
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + trim));
                // NEW_TASK is needed because the given context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ResultCallback.dispatch(resultCallback, systemObjectStore, true, "");
                return;
            }
            ResultCallback.dispatch(resultCallback, systemObjectStore, false, phoneErrorMessage);
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.e(e, phone);
            ResultCallback.dispatch(resultCallback, systemObjectStore, false,
                    "Call failed with exception: " + e.getMessage());
        }
    }

    public static void dialConfigured(Context context, SystemObjectStore systemObjectStore,
            ResultCallback resultCallback) {
        dialNumber(context, systemObjectStore, systemObjectStore.getStringSafe("SC_tel", ""),
                resultCallback);
    }
}
