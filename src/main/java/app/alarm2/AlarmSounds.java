/*
 * Picks the sound for an alarm-log event, and plays or stops it. Sound selection runs through
 * resolveSound. Depending on BuildChecks.isAtLeastOreo(), it takes the NotificationChannels sound
 * or a per-event global preference. Either way it falls back to a bundled raw resource URI built
 * by buildSoundPath and getSoundResId. The playback helpers cover a SoundPlayer route and a
 * Ringtone route. playRingtone expects the caller to keep the Ringtone it returns and pass it back
 * on the next call.
 */
package app.alarm2;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.notification.NotificationChannels;
import app.prefs.PrefsStore;

import timber.log.Timber;

import fenvevo.Log.events.LogEventType;
import fenvevo.application.AppConfig;
import fenvevo.manager.R;
import fenvevo.manager.SoundPlayer;

public class AlarmSounds {
    /**
     * Always asks for the alarm variant, so ALARM maps to jalarm58 here. The result is the
     * resource URI prefix followed by the numeric raw id.
     */
    public static String buildSoundPath(Context context, LogEventType logEventType) {
        return AppConfig.getResourceUriPrefix(context) + getSoundResId(logEventType, true);
    }

    /**
     * A null event, OTHER, and ALARM with the flag false all fall through to the income2 default.
     */
    public static int getSoundResId(LogEventType logEventType, boolean checkIfAlarmSoundIsSet) {
        int soundId = R.raw.income2;
        if (logEventType != null) {
            if (logEventType.equals(LogEventType.ARM)) {
                soundId = R.raw.arm;
            } else if (logEventType.equals(LogEventType.DISARM)) {
                soundId = R.raw.disarm;
            } else if (logEventType.equals(LogEventType.ALARM)) {
                if (checkIfAlarmSoundIsSet) {
                    soundId = R.raw.jalarm58;
                }
            }
        }
        return soundId;
    }

    /**
     * Matches exact file names only, so any other name, such as "Arm.wav", is treated as OTHER.
     */
    public static String getSoundForFile(Context context, PrefsStore prefsStore, String filepath) {
        if (filepath.equals("arm.wav")) {
            return getSoundForEvent(context, prefsStore, LogEventType.ARM);
        } else if (filepath.equals("disarm.wav")) {
            return getSoundForEvent(context, prefsStore, LogEventType.DISARM);
        } else if (filepath.equals("alarm.wav")) {
            return getSoundForEvent(context, prefsStore, LogEventType.ALARM);
        } else {
            return getSoundForEvent(context, prefsStore, LogEventType.OTHER);
        }
    }


    /**
     * Passes false, so when isAtLeastOreo holds, the channel sound is used rather than the bundled
     * one.
     */
    public static String getSoundForEvent(Context context, PrefsStore prefsStore, LogEventType logEventType) {
        return resolveSound(context, prefsStore, logEventType, false);
    }

    public static String resolveSound(Context context, PrefsStore prefsStore, LogEventType logEventType, boolean prevAndroidOs) {
        String eventSound = "";
        if (logEventType != null) {
            if (BuildChecks.isAtLeastOreo()) {
                if (prevAndroidOs)
                    eventSound = buildSoundPath(context, logEventType);
                else
                    eventSound = NotificationChannels.getChannelSoundFor(context, prefsStore, logEventType);
            } else {
                // Starts from the OTHER preference and overwrites it only for the three matched
                // event types. Each key defaults to empty.
                eventSound = prefsStore.getGlobalString("GLOBAL_OtherSound", "");
                if (logEventType.equals(LogEventType.ARM)) {
                    eventSound = prefsStore.getGlobalString("GLOBAL_ArmSound", "");
                }
                if (logEventType.equals(LogEventType.DISARM)) {
                    eventSound = prefsStore.getGlobalString("GLOBAL_DisarmSound", "");
                }
                if (logEventType.equals(LogEventType.ALARM)) {
                    eventSound = prefsStore.getGlobalString("GLOBAL_AlarmSound", "");
                }
            }

        }
        // "SOUND_NONE" means no sound and yields an empty string, while an empty value falls back
        // to the bundled resource. Example: ALARM before Oreo with GLOBAL_AlarmSound unset gives
        // "", then the prefix plus R.raw.jalarm58. A null event also ends here, with income2.
        if (eventSound.equals("SOUND_NONE")) {
            return "";
        } else if (eventSound.isEmpty()) {
            eventSound = buildSoundPath(context, logEventType);
        }

        return eventSound;
    }

    public static boolean isSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode counts as silent too, as does a missing AudioManager.
        return am == null || am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static void configurePlayer(SoundPlayer soundPlayer, int loop) {
        soundPlayer.setVolume(1.0f);
        soundPlayer.playLoaded(loop);
    }

    /**
     * An empty sound returns null without touching the ringtone passed in. Otherwise any playing
     * ringtone is stopped first so two never overlap. The new one is then returned for the next
     * call; it is null if the URI cannot be resolved.
     */
    public static Ringtone playRingtone(Context context, String sound, Ringtone ringtone) {
        if (!sound.isEmpty()) {
            if (ringtone != null) {
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
            }
            ringtone = RingtoneManager.getRingtone(context, Uri.parse(sound));
            if (ringtone != null) {
                ringtone.play();
            }
            return ringtone;

        }
        return null;
    }

    /**
     * Stops the player and also mutes it. Failures are logged and not rethrown.
     */
    public static void stopAlarmSound(SoundPlayer soundPlayer) {
        if (soundPlayer != null) {
            try {
                Timber.d("Stoping alarm sound wav");
                soundPlayer.stopCurrent();
                soundPlayer.setVolume(0.0f);

            } catch (Exception e) {
                Timber.w(e);
            }
        }
    }
}
