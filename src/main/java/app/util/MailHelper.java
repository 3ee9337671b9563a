/*
 * Builds subject lines stamped with the app version and the current epoch milliseconds, and opens
 * a prefilled email compose screen through a share intent restricted to a single mail app package.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ShareCompat;

import timber.log.Timber;

import java.util.Calendar;

import fenvevo.application.AppConfig;

public class MailHelper {

    public static String getAppDescription(Context context) {
        // The trailing number is the current time in milliseconds, so subjects built at different
        // moments differ.
        return "Example Alarm App" + " (" + AppConfig.getVersion(context) + ") #" + Calendar.getInstance().getTimeInMillis();
    }

    public static String getFeedbackDescription(Context context) {
        return "Feedback" + " (" + AppConfig.getVersion(context) + ") #" + Calendar.getInstance().getTimeInMillis();
    }

    public static boolean sendEmail(Activity context, String email, String subject, String body) {
        try {
            ShareCompat.IntentBuilder emailBuilder = ShareCompat.IntentBuilder.from(context);
            emailBuilder.setType("text/email");
            emailBuilder.addEmailTo(email);
            emailBuilder.setSubject(subject);
            if (body != null && !body.isEmpty()) {
                emailBuilder.setText(body + "\n\n\n");
            }
            Intent intent = emailBuilder.getIntent();
            // Pinning the intent to one package means it resolves only if that app is installed;
            // otherwise, or on any logged exception, the method returns false without launching
            // anything.
            intent.setPackage("com.google.android.gm");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }


}
