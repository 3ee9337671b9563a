/*
 * Sends app analytics to Firebase through static helpers. It logs a local-sound notification event
 * tagged with an object ID and whether that object still exists, and a match event with no
 * parameters. It also sets a compact user property that sums up the alarm-server settings, and
 * sets the user ID. Each call fetches the FirebaseAnalytics instance for the given context itself,
 * so callers keep no state.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    public static void logLocalSoundNotification(Context context, String objectId, boolean doesExist) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, objectId);
        // The value parameter is "exist" or "gone", so reports can split the event by this flag.
        if (doesExist) {
            bundle.putString(FirebaseAnalytics.Param.VALUE, "exist");
        } else {
            bundle.putString(FirebaseAnalytics.Param.VALUE, "gone");
        }
        firebaseAnalytics.logEvent("notification_local_sounds", bundle);
    }

    public static void logUserObjectMatch(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("number_user_and_object_match", null);
    }

    public static void logDorvoTiaSettings(Context context, byte alarmC, byte alarmH, byte triggerC, byte triggerH, byte sensorC, byte sensorH, byte delayH,
                                              boolean gV5, boolean lN8, boolean gN8) {
        // Each positive count adds its tag and decimal value, then each set flag adds its tag, in
        // the fixed order below, where delay comes before the sensor counts; zero or negative
        // values add nothing. Example: alarmC 2, triggerH 1 and gN8 true give "aC2tH1gN8".
        String results = "";

        if (alarmC > 0) {
            results = "aC" + alarmC;
        }
        if (alarmH > 0) {
            results += "aH" + alarmH;
        }
        if (triggerC > 0) {
            results += "tC" + triggerC;
        }
        if (triggerH > 0) {
            results += "tH" + triggerH;
        }
        if (delayH > 0) {
            results += "dH" + delayH;
        }
        if (sensorC > 0) {
            results += "sC" + sensorC;
        }
        if (sensorH > 0) {
            results += "sH" + sensorH;
        }
        if (gV5) {
            results += "gV5";
        }
        if (lN8) {
            results += "lN8";
        }
        if (gN8) {
            results += "gN8";
        }

        // Nothing is set when every input is off, and a longer summary is cut to 36 characters,
        // Firebase's limit for a user property value.
        if (!results.isEmpty()) {
            if (results.length() > 36) {
                results = results.substring(0, 36);
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setUserProperty("using_alarm_server", results);
        }
    }

    public static void setUserId(Context context, String id) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserId(id);
    }
}
