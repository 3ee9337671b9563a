/*
 * Tracks screen state from system broadcasts. Screen-off sets a static flag to false and persists
 * a global "screenWasOff" marker, screen-on sets the flag back to true, and user-present is only
 * logged.
 */
package fenvevo.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.PrefsStore;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Static and shared by all instances; it starts true and reflects only the last screen
     * broadcast seen in this process.
     */
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            @SuppressWarnings("unused")
            final String line = "onreceive";
            timber.log.Timber.d(line);
        }catch (NoClassDefFoundError ignore) {
        }
        // Only screen-off writes the persisted marker; screen-on leaves it set, so whatever reads
        // "screenWasOff" has to clear it.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            new PrefsStore(context).putGlobalBoolean("screenWasOff",true);
            wasScreenOn = false;
            try {
                timber.log.Timber.d("wasScreenOn " + wasScreenOn);
            }catch (NoClassDefFoundError ignore) {
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
            try {
                timber.log.Timber.d("wasScreenOn " + wasScreenOn);
            }catch (NoClassDefFoundError ignore) {
            }
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            try {
                @SuppressWarnings("unused")
                final String userPresent ="user present";
                timber.log.Timber.d(userPresent);
            }catch (NoClassDefFoundError ignore) {
            }
        }
    }

}
