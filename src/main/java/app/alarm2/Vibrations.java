/*
 * Chooses and plays vibration patterns for alarm-log events, and cancels them. Whether to vibrate
 * comes from the notification channel when BuildChecks.isAtLeastOreo() holds, and from the
 * "GLOBAL_Vibrate" preference otherwise. vibratePattern uses VibrationEffect or the older vibrate
 * call on the same split. All exceptions from the vibrator are swallowed.
 */
package app.alarm2;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.notification.NotificationChannels;
import app.prefs.PrefsStore;

import fenvevo.Log.events.LogEventType;

public class Vibrations {
    /**
     * Arrays follow the Vibrator waveform format: a leading delay, then alternating on and off
     * times in milliseconds. So armPattern waits 200 ms and then vibrates for 200 ms.
     */
    public static long[] armPattern = {200, 200};
    public static long[] disarmPattern = {200, 200, 250, 200};
    public static long[] defaultPattern = {0, 100};
    /**
     * Repeating 300 ms pulses separated by 900 ms pauses, with no initial delay. alarmPattern
     * repeats the same pair more times.
     */
    public static long[] troublePattern = {0, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900};
    public static long[] alarmPattern = {0, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900, 300, 900};

    public static void cancelVibration(Context context) {
        try {
            Vibrator vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * ALARM without the long-vibration flag gets defaultPattern, as does any type other than ARM
     * and DISARM.
     */
    public static long[] getVibrationPattern(LogEventType type, boolean checkForAlarmLongVibration) {
        if (type.equals(LogEventType.ALARM) && checkForAlarmLongVibration) return alarmPattern;
        else if (type.equals(LogEventType.ARM)) return armPattern;
        else if (type.equals(LogEventType.DISARM)) return disarmPattern;
        return defaultPattern;
    }

    public static boolean isVibrationEnabled(Context context, PrefsStore prefsStore, LogEventType eventType) {
        // The channel is looked up from the event type, so each event type can have its own
        // vibration setting.
        if (BuildChecks.isAtLeastOreo())
            return NotificationChannels.shouldVibrateChannel(context, NotificationChannels.channelIdFor(prefsStore, eventType));
        else return prefsStore.getGlobalBoolean("GLOBAL_Vibrate", true);
    }

    public static void vibratePattern(Context context, long[] pattern) {
        try {
            Vibrator vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
            if (vibrator != null) {
                if (BuildChecks.isAtLeastOreo()) {
                    // Repeat index -1 plays the pattern once instead of looping.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
