/*
 * Creates, renames and deletes the Android notification channels for four event groups (alarm,
 * arming, disarming, other events), and reads back the sound and vibration users chose for them.
 * Channel ids live in global preferences, and channelIdFor resolves them with built-in defaults.
 * ensureChannels compares a current and a failed version counter. When the two differ, it deletes
 * the channels under the stored ids, writes new ids ending in "1", and recreates the channels,
 * which drops earlier per-channel user settings. Every channel call is skipped where BuildChecks
 * reports no channel support.
 */
package app.notification;

import timber.log.Timber;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import app.alarm2.AlarmSounds;
import app.alarm2.BuildChecks;
import app.alarm2.Vibrations;
import app.prefs.PrefsStore;

import fenvevo.Log.events.LogEventType;
import fenvevo.manager.R;

public class NotificationChannels {

    /**
     * Resets channels once for each new failed-version value. For example, with current 0 and
     * failed 1 (written by NotificationHelper after a SecurityException), the reset runs and
     * current becomes 1, so the next call does nothing.
     */
    public static void ensureChannels(Context context, PrefsStore prefsStore) {
        int current = prefsStore.getGlobalInt("GLOBAL_NotificationChannelsCurrentVersion", 0);
        int increased = prefsStore.getGlobalInt("GLOBAL_NotificationChannelsFailedVersion", 0);
        if (current != increased) {
            // The current version is stored first, so a failure later in the reset does not repeat
            // it on every call.
            prefsStore.putGlobalInt("GLOBAL_NotificationChannelsCurrentVersion", increased);
            // Must run before the new ids are written, because deleteChannels looks ids up through
            // channelIdFor; swapping the order would delete the fresh channels instead of the old
            // ones.
            deleteChannels(context, prefsStore);
            prefsStore.putGlobalString("GLOBAL_NOTIFICATION_CHANNEL_ALARMS_ID", "FENVEVO_NOTIFICATION_CHANNEL_ALARMS1");
            prefsStore.putGlobalString("GLOBAL_NOTIFICATION_CHANNEL_ARMING_ID", "FENVEVO_NOTIFICATION_CHANNEL_ARMING1");
            prefsStore.putGlobalString("GLOBAL_NOTIFICATION_CHANNEL_DISARMING_ID", "FENVEVO_NOTIFICATION_CHANNEL_DISARMING1");
            prefsStore.putGlobalString("GLOBAL_NOTIFICATION_CHANNEL_EVENTS_ID", "FENVEVO_NOTIFICATION_CHANNEL_EVENTS1");
            createChannels(context);
        }
    }

    /**
     * A null context is ignored; otherwise the system notification manager is used.
     */
    public static void createChannels(Context context) {
        if (context != null)
            createChannelsOn(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds one channel for each of the four event types, each from its stored id, a localized
     * name, the sound URI string resolved by AlarmSounds and a vibration pattern from Vibrations.
     * NotificationHelper calls this before every post, so for existing channels it only refreshes
     * names.
     */
    static void createChannelsOn(Context context, NotificationManager nm) {
        if (BuildChecks.supportsNotificationChannels()) {
            PrefsStore ps = new PrefsStore(context);
            {
                LogEventType eventType = LogEventType.ALARM;
                String channelId = channelIdFor(ps, eventType);
                String channelName = context.getString(R.string.FiltAlarm);
                Uri channelSound = Uri.parse(AlarmSounds.resolveSound(context, ps, eventType, true));
                long[] channelVibrationPattern = Vibrations.alarmPattern;

                createOrUpdateChannel(nm, channelId, channelName, channelSound, channelVibrationPattern);
            }
            {
                LogEventType eventType = LogEventType.ARM;
                String channelId = channelIdFor(ps, eventType);
                String channelName = context.getString(R.string.FiltArm);
                Uri channelSound = Uri.parse(AlarmSounds.resolveSound(context, ps, eventType, true));
                long[] channelVibrationPattern = Vibrations.armPattern;

                createOrUpdateChannel(nm, channelId, channelName, channelSound, channelVibrationPattern);
            }
            {
                LogEventType eventType = LogEventType.DISARM;
                String channelId = channelIdFor(ps, eventType);
                String channelName = context.getString(R.string.FiltDisarm);
                Uri channelSound = Uri.parse(AlarmSounds.resolveSound(context, ps, eventType, true));
                long[] channelVibrationPattern = Vibrations.disarmPattern;

                createOrUpdateChannel(nm, channelId, channelName, channelSound, channelVibrationPattern);
            }
            {
                LogEventType eventType = LogEventType.OTHER;
                String channelId = channelIdFor(ps, eventType);
                String channelName = context.getString(R.string.OtherEvents);
                Uri channelSound = Uri.parse(AlarmSounds.resolveSound(context, ps, eventType, true));
                // OTHER maps to the events channel id in channelIdFor, so the general events
                // channel gets the default pattern.
                long[] channelVibrationPattern = Vibrations.defaultPattern;

                createOrUpdateChannel(nm, channelId, channelName, channelSound, channelVibrationPattern);
            }
        }
    }

    /**
     * Uses the ids currently stored (or the defaults), so it has to run while the old ids are
     * still in preferences.
     */
    private static void deleteChannels(Context context, PrefsStore ps) {
        if (BuildChecks.supportsNotificationChannels()) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.deleteNotificationChannel(channelIdFor(ps, LogEventType.ALARM));
                nm.deleteNotificationChannel(channelIdFor(ps, LogEventType.ARM));
                nm.deleteNotificationChannel(channelIdFor(ps, LogEventType.DISARM));
                nm.deleteNotificationChannel(channelIdFor(ps, LogEventType.OTHER));
            }
        }
    }

    /**
     * Only ARM, DISARM and ALARM get their own channels. Null and every other type, including
     * ARM_INFO or DISARM_INFO, fall through to the events channel. Before ensureChannels first
     * writes ids, the defaults without the "1" suffix are returned; for example, ARM gives
     * "FENVEVO_NOTIFICATION_CHANNEL_ARMING".
     */
    public static String channelIdFor(PrefsStore ps, LogEventType eventType) {
        if (eventType == null)
            return ps.getGlobalString("GLOBAL_NOTIFICATION_CHANNEL_EVENTS_ID", "FENVEVO_NOTIFICATION_CHANNEL_EVENTS");
        if (eventType.equals(LogEventType.ARM)) {
            return ps.getGlobalString("GLOBAL_NOTIFICATION_CHANNEL_ARMING_ID", "FENVEVO_NOTIFICATION_CHANNEL_ARMING");
        }
        if (eventType.equals(LogEventType.DISARM)) {
            return ps.getGlobalString("GLOBAL_NOTIFICATION_CHANNEL_DISARMING_ID", "FENVEVO_NOTIFICATION_CHANNEL_DISARMING");
        }
        if (eventType.equals(LogEventType.ALARM)) {
            return ps.getGlobalString("GLOBAL_NOTIFICATION_CHANNEL_ALARMS_ID", "FENVEVO_NOTIFICATION_CHANNEL_ALARMS");
        }

        return ps.getGlobalString("GLOBAL_NOTIFICATION_CHANNEL_EVENTS_ID", "FENVEVO_NOTIFICATION_CHANNEL_EVENTS");
    }

    /**
     * Returns "SOUND_NONE" when the user lowered the channel below default importance (Android
     * then plays no sound), or the channel's sound URI string. It returns "" when channels are
     * unsupported, there is no manager, the channel has no sound, or any exception is raised
     * during the lookup.
     */
    private static String getChannelSound(Context context, String channelId) {
        if (BuildChecks.supportsNotificationChannels()) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    NotificationChannel channel = nm.getNotificationChannel(channelId);
                    if (channel.getImportance() < NotificationManager.IMPORTANCE_DEFAULT)
                        return "SOUND_NONE";
                    Uri sound = channel.getSound();
                    if (sound != null)
                        return sound.toString();
                }
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }

        return "";
    }

    /**
     * Resolves the event type to its channel id, then reads that channel's effective sound.
     */
    public static String getChannelSoundFor(Context context, PrefsStore prefsStore, LogEventType eventType) {
        return getChannelSound(context, channelIdFor(prefsStore, eventType));
    }

    /**
     * Android ignores later changes to sound, vibration and importance on an existing channel, so
     * only the name is updated, by re-submitting the channel. A new channel gets high importance,
     * default audio attributes and the given vibration pattern. A failed lookup counts as "no
     * channel" and leads to creation.
     */
    private static void createOrUpdateChannel(NotificationManager nm, String channelId, String channelName, Uri sound, long[] vibrationPattern) {
        if (BuildChecks.supportsNotificationChannels()) {
            NotificationChannel channel = null;
            try {
                channel = nm.getNotificationChannel(channelId);
            }
            catch (Exception ignored) {
            }

            if (channel != null) {
                if (!channelName.equals(channel.getName())) {
                    channel.setName(channelName);
                    nm.createNotificationChannel(channel);
                }
            }
            else {
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

                AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
                channel.setSound(sound, audioAttributes);

                channel.enableVibration(true);
                channel.setVibrationPattern(vibrationPattern);

                nm.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Defaults to true when channels are unsupported, no manager or channel is found, or the
     * lookup throws. It returns false for channels the user set below default importance, even if
     * vibration is enabled on them.
     */
    public static boolean shouldVibrateChannel(Context context, String channelId) {
        if (BuildChecks.supportsNotificationChannels()) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    NotificationChannel channel = nm.getNotificationChannel(channelId);
                    if (channel != null) {
                        if (channel.getImportance() < NotificationManager.IMPORTANCE_DEFAULT)
                            return false;
                        return channel.shouldVibrate();
                    }
                }
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }

        return true;
    }

}
