/*
 * Posts alarm-event notifications for a monitored object and cancels them later. postNotification
 * makes sure the channels exist, picks the channel for the event type and may post a group
 * summary. showNotification then builds text, icon, sound, vibration and lights, and for alarms
 * adds a full-screen intent plus disarm and clear-alarm actions. Each object owns a block of ids
 * starting at objectId*2000, whose first id is its summary; cancelSummaryIfAlone scans that block
 * among active notifications. Up to three recent ids per object are stored as a JSON array under
 * "notificationIndexJsonArray", and the oldest is dismissed when a new one is tracked.
 */
package app.notification;

import timber.log.Timber;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.alarm2.AlarmSounds;
import app.alarm2.BuildChecks;
import app.alarm2.Vibrations;
import app.log.LogFormatter;
import app.model2.IntentRequest;
import app.prefs.SystemObjectStore;
import app.util.JsonHelper;
import app.util.ObjectStatus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import fenvevo.Alarm.AlarmIntentFactory;
import fenvevo.Log.LogActivity;
import fenvevo.Log.events.LogEventType;
import fenvevo.manager.R;

public class NotificationHelper {

    /**
     * A null context is ignored. The id is cancelled directly, without any summary cleanup.
     */
    public static void cancelNotification(Context context, int notificationId) {
        if (context != null) {
            Timber.d("Canceling notification: %s", notificationId);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Dismisses each stored id, which also removes summaries left without children. The stored
     * array itself is left unchanged.
     */
    public static void cancelTrackedNotifications(Context context, SystemObjectStore object) {
        try {
            JSONArray indices = loadTrackedIds(context, object);
            if (indices != null) {
                for (int i = 0; i < indices.length(); i++) {
                    int nid = indices.getInt(i);
                    dismissNotification(context, nid);
                }
            }
        }
        catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * Keeps a rolling list of recent ids. For example, stored [a, b, c] plus new d dismisses a and
     * stores [b, c, d]. A missing or malformed stored value starts a new list.
     */
    public static void trackNotification(Context context, SystemObjectStore object, int notificationId) {
        try {
            JSONArray indices = loadTrackedIds(context, object);
            if (indices == null)
                indices = new JSONArray();
            // Only one entry is removed per call, so the list stays at three when it started at
            // three.
            if (indices.length() >= 3) {
                int nid = indices.getInt(0);
                indices = JsonHelper.removeJsonIndex(0, indices);
                dismissNotification(context, nid);
            }
            indices.put(notificationId);
            // Persisted as the JSON text that loadTrackedIds parses back.
            object.putObjectString("notificationIndexJsonArray", indices.toString());
        }
        catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * A null list is ignored. Summaries are not checked, unlike dismissNotification.
     */
    public static void cancelNotificationIds(Context context, List<Integer> notifyIds) {
        if (notifyIds != null)
            for (int i = 0; i < notifyIds.size(); i++)
                cancelNotification(context, notifyIds.get(i));
    }

    /**
     * The summary check runs after the cancel, so it counts what is still active without this id.
     */
    public static void dismissNotification(Context context, int notificationId) {
        cancelNotification(context, notificationId);
        cancelSummaryIfAlone(context, notificationId);
    }

    /**
     * Cancels the object's summary id, which is the start of its id block.
     */
    public static void cancelSiteGroup(Context context, SystemObjectStore object) {
        cancelNotification(context, getGroupId(object));
    }

    /**
     * Example: id 4003 has base 4000. If the only active notification in 4000 to 5999 is 4000
     * itself, the summary is cancelled. Nothing happens when the given id is the summary itself or
     * when active notifications cannot be listed.
     */
    public static void cancelSummaryIfAlone(Context context, int notificationId) {
        if (BuildChecks.supportsActiveNotifications()) {
            int groupBase = getGroupBase(notificationId);
            if (notificationId != groupBase) {
                int count = 0;
                boolean summaryNotificationFound = false;
                List<StatusBarNotification> sbns = getGroupNotifications(context, groupBase);
                if (sbns != null) {
                    for (int i = 0; i < sbns.size(); i++) {
                        count++;
                        if (sbns.get(i).getId() == groupBase)
                            summaryNotificationFound = true;
                    }
                }
                // One remaining entry that is the summary means no child is left.
                if (count == 1 && summaryNotificationFound)
                    cancelNotification(context, groupBase);
            }
        }
    }

    /**
     * Returns null where listing is unsupported or the call fails; callers treat null as "nothing
     * active".
     */
    private static StatusBarNotification[] getActiveNotifications(Context context) {
        StatusBarNotification[] activeNotifications = null;
        try {
            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (BuildChecks.supportsActiveNotifications()) {
                activeNotifications = m.getActiveNotifications();
            }
        }
        catch (Exception e) {
            Timber.d(e);
        }
        return activeNotifications;
    }

    /**
     * Example: groupBase 4000 collects this app's active notifications with ids 4000 to 5999. The
     * result is empty, not null, when nothing matches.
     */
    private static List<StatusBarNotification> getGroupNotifications(Context context, int groupBase) {
        List<StatusBarNotification> sbns = new ArrayList<>();
        StatusBarNotification[] nn = getActiveNotifications(context);
        if (nn != null) {
            for (int i = 0; i < nn.length; i++) {
                if (Build.VERSION.SDK_INT >= 18 && nn[i].getPackageName().equals(context.getPackageName())) {
                    int nid = nn[i].getId();
                    if (nid >= groupBase && nid < groupBase + 2000) {
                        sbns.add(nn[i]);
                    }
                }
            }
        }
        return sbns;
    }

    private static PendingIntent wrapInPendingIntent(Context context, SystemObjectStore object, Intent intent) {
        // The request code is the group id, so with FLAG_CANCEL_CURRENT a new full-screen intent
        // replaces the previous one for the same object.
        return PendingIntent.getActivity(context, getGroupId(object), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent createAlarmIntent(Context context, SystemObjectStore object, int notificationId, NotificationInfo notificationInfo) {
        // The id is added under "INTENT_notificationIdCancelOnExit" so the launched screen
        // receives which notification it belongs to.
        Intent result = AlarmIntentFactory.createIntent(context, object, notificationInfo);

        result.putExtra("INTENT_notificationIdCancelOnExit", notificationId);
        return result;
    }

    /**
     * Returns null when nothing is stored, the value is empty, or the JSON does not parse.
     */
    private static JSONArray loadTrackedIds(Context context, SystemObjectStore object) {
        JSONArray indices = null;
        String tracked = object.getStringSafe("notificationIndexJsonArray", "");

        if (!tracked.isEmpty()) {
            try {
                indices = new JSONArray(tracked);
            }
            catch (JSONException e) {
                Timber.e(e);
            }
        }
        return indices;
    }

    /**
     * Request code 0 is shared, but PendingIntent matching compares actions. The per-group action
     * therefore keeps each object's log intent separate; otherwise every object would reuse the
     * first one's "nr" extra.
     */
    private static PendingIntent createLogActivityIntent(Context context, SystemObjectStore sc) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("nr", sc.getObjectId());
        intent.putExtra("recreate", true);
        intent.setAction(context.getPackageName() + getGroupId(sc));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    // each object owns a block of 2000 notification ids; the block start is the group summary id
    private static int getGroupId(SystemObjectStore object) {
        return object.getObjectId() * 2000;
    }

    /**
     * Integer division drops the offset within the block, for example 4003 / 2000 * 2000 = 4000.
     */
    private static int getGroupBase(int n) {
        return n / 2000 * 2000;
    }

    /**
     * Returns the posted id. The caller gets it back from postNotification.
     */
    private static int showNotification(Context context, SystemObjectStore object,
                                        NotificationManager notificationManager,
                                        NotificationInfo notificationInfo,
                                        String channelId) {
        boolean showAlarmDialog = false;
        int largeIcon = R.drawable.ic_notification_default;
        // A null event type keeps the default icon. Only ALARM turns on the alarm treatment
        // (full-screen intent, actions, red lights).
        if (notificationInfo.getEventType() != null) {
            switch (notificationInfo.getEventType()) {
                case ARM:
                case ARM_INFO:
                    largeIcon = R.drawable.ic_notification_armed;
                    break;
                case DISARM:
                case DISARM_INFO:
                    largeIcon = R.drawable.ic_notification_disarmed;
                    break;
                case ALARM:
                    showAlarmDialog = true;
                    largeIcon = R.drawable.ic_notification_alarm;
                    break;
                case ALARM_RESTORE:
                    largeIcon = R.drawable.ic_notification_alarm;
                    break;
                case TROUBLE:
                case TROUBLE_RESTORE:
                case RESTART:
                    largeIcon = R.drawable.ic_notification_trouble;
                    break;
                case UNBYPASS:
                case BYPASS:
                    largeIcon = R.drawable.ic_notification_bypass;
                    break;
                case CONTROL:
                    largeIcon = R.drawable.ic_alert_control;
                    break;
                case CAN_LOCATION_GPS:
                    largeIcon = R.drawable.ic_notification_gps;
                    break;
                case CAN_LOCATION_GSM:
                    largeIcon = R.drawable.ic_notification_gsm;
                    break;
            }
        }

        String summaryText = NotificationTextBuilder.buildSummary(context, object, notificationInfo.getCode(), notificationInfo.getUnit(), notificationInfo.getType());
        String msg = NotificationTextBuilder.buildMessage(context, object, notificationInfo.getCode(), notificationInfo.getUnit(), notificationInfo.getType());

        // The id is the object's block base plus the next number from ObjectStatus. The flag
        // passed there is true only for non-alarm events outside the legacy layout.
        int nid = getGroupId(object) + ObjectStatus.nextNotificationNumber(object, !showAlarmDialog && !BuildChecks.useLegacyLayout());
        // Tracking is skipped in the legacy layout and for code "E99901001". Failures there must
        // not stop the notification from being posted.
        if (!BuildChecks.useLegacyLayout() && !notificationInfo.getCode().equals("E99901001") ) {
            try {
                NotificationHelper.trackNotification(context, object, nid);
            }
            catch (Exception ignored) {
                // NOP
            }
        }
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Legacy layout: the title falls back to getScOb when empty, and newline runs in the body
        // become "; ", so "a\n\nb" becomes "a; b". Otherwise the title is prefixed with getScOb
        // and ": ".
        if (BuildChecks.useLegacyLayout()) {
            if (summaryText.isEmpty())
                summaryText = object.getScOb();
            style.setSummaryText(object.getScOb());
            msg = msg.replaceAll("\n+", "; ");
        }
        else {
            summaryText = object.getScOb() + ": " + summaryText;
        }
        style.setBigContentTitle(summaryText);
        style.bigText(msg);

        // Fills the sound only when the caller left it empty, which is the constructor's default.
        if (notificationInfo.getSound().isEmpty()) {
            notificationInfo.setSound(AlarmSounds.getSoundForEvent(context, object, notificationInfo.getEventType()));
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        int smallIconColorBackground = ContextCompat.getColor(context, R.color.silBackground);
        int smallIcon = R.drawable.ic_stat_fenvevo_t;
        if (!BuildChecks.useLargeIcon())
            smallIcon = R.drawable.ic_launcher5;
        if (BuildChecks.useLegacyLayout())
            smallIconColorBackground = ContextCompat.getColor(context, R.color.fenvevoSmallIconBackground);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(summaryText)
                        .setContentText(msg)
                        .setStyle(style)
                        .setLargeIcon(icon)
                        .setSmallIcon(smallIcon)
                        .setColor(smallIconColorBackground)
                        .setAutoCancel(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                        .setGroup("FENVEVO_NOTIFICATION_GROUP" + object.getObjectId())
                        .setContentIntent(createLogActivityIntent(context, object))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setOnlyAlertOnce(false);

        if (Vibrations.isVibrationEnabled(context, object, notificationInfo.getEventType())) {
            notificationBuilder.setVibrate(Vibrations.getVibrationPattern(notificationInfo.getEventType(), true));
        }

        // Alarms use red lights (3000 ms on, 3000 ms off), the alarm vibration pattern, and the
        // ALARM sound in place of any sound chosen earlier.
        if (showAlarmDialog) {
            notificationBuilder.setLights(ContextCompat.getColor(context, R.color.RedAlarm), 3000, 3000);
            if (Vibrations.isVibrationEnabled(context, object, notificationInfo.getEventType())) {
                notificationBuilder.setVibrate(Vibrations.alarmPattern);
            }
            notificationInfo.setSound(AlarmSounds.getSoundForEvent(context, object, LogEventType.ALARM));

            boolean gso = ObjectStatus.isCarObject(object) && ObjectStatus.isGsw1gModule(object);
            // No full-screen intent and no actions for codes containing "E210" or for car objects
            // with a GSW1G module.
            if (!notificationInfo.getCode().contains("E210") && !gso) {
                // With the global alarm-window setting (default true), a full-screen intent is
                // attached and the same intent is posted on EventBus as an IntentRequest for
                // in-app subscribers.
                if (object.getGlobalBoolean("GLOBAL_AlarmWindow", true)) {
                    Intent result = createAlarmIntent(context, object, nid, notificationInfo);
                    notificationBuilder.setFullScreenIntent(wrapInPendingIntent(context, object, result), true);
                    EventBus.getDefault().post(new IntentRequest(object, result, nid));
                }

                Intent intentDisarm = new Intent(context, LogActivity.class);
                intentDisarm.putExtra("nr", object.getObjectId());
                intentDisarm.putExtra("recreate", true);
                intentDisarm.putExtra("INTENT_disarm", true);
                intentDisarm.putExtra("INTENT_clearAlarm", false);
                // Disarm and clear-alarm share request code nid. Their different actions keep
                // FLAG_CANCEL_CURRENT on one from cancelling the other.
                intentDisarm.setAction(context.getPackageName() + nid + "_DISARM");
                PendingIntent pendingIntentDisarm = PendingIntent.getActivity(context, nid, intentDisarm, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.addAction(new NotificationCompat.Action.Builder(
                        R.drawable.ic_main_disarm, context.getString(R.string.Disarm), pendingIntentDisarm).build());
                // Clear-alarm is offered only when the object is not connected over CAN or LAN.
                if (!ObjectStatus.isConnectedViaCanOrLan(object)) {
                    Intent intentClearAlarm = new Intent(context, LogActivity.class);
                    intentClearAlarm.putExtra("nr", object.getObjectId());
                    intentClearAlarm.putExtra("recreate", true);
                    intentClearAlarm.putExtra("INTENT_disarm", false);
                    intentClearAlarm.putExtra("INTENT_clearAlarm", true);
                    intentClearAlarm.setAction(context.getPackageName() + nid + "_CLEAR_ALARM");
                    PendingIntent pendingIntentClearAlarm = PendingIntent.getActivity(context, nid, intentClearAlarm, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.addAction(new NotificationCompat.Action.Builder(
                            R.drawable.ic_main_clear, context.getString(R.string.AlarmDelete), pendingIntentClearAlarm).build());
                }
            }
        }
        else {
            notificationBuilder.setLights(ContextCompat.getColor(context, R.color.fenvevoOrange), 600, 300);
        }

        // On channel-based Android versions the channel's sound applies and this per-notification
        // sound is ignored.
        if (notificationInfo.isEnabled())
            notificationBuilder.setSound(Uri.parse(notificationInfo.getSound()), AudioManager.STREAM_NOTIFICATION);

        notificationManager.notify(nid, notificationBuilder.build());

        return nid;
    }

    /**
     * Returns the posted id, or 0 when there is no manager or posting throws a SecurityException.
     * On that exception, the failed version is set to 1 and ensureChannels recreates channels
     * under new ids if the current version is still different. The failed notification is not
     * re-posted.
     */
    public static int postNotification(Context context,
                                       SystemObjectStore object,
                                       NotificationInfo notificationInfo) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            NotificationChannels.createChannelsOn(context, nm);
            String channelId = NotificationChannels.channelIdFor(object, notificationInfo.getEventType());

            try {
                if (BuildChecks.needsGroupSummary()) {
                    postGroupSummary(context, object, nm, channelId);
                }
                return showNotification(context, object, nm, notificationInfo, channelId);
            }
            catch (SecurityException e) {
                object.putGlobalInt("GLOBAL_NotificationChannelsFailedVersion", 1);
                NotificationChannels.ensureChannels(context, object);
                Timber.w(e, LogFormatter.describe(object));
            }
        }
        return 0;
    }

    /**
     * Reposted on every call under the group id. GROUP_ALERT_CHILDREN keeps the summary itself
     * from sounding or vibrating.
     */
    private static void postGroupSummary(Context context, SystemObjectStore object, NotificationManager nm, String channelId) {
        NotificationCompat.Builder summaryBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentIntent(createLogActivityIntent(context, object))
                        .setGroupSummary(true)
                        .setGroup("FENVEVO_NOTIFICATION_GROUP" + object.getObjectId())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher5))
                        .setSmallIcon(R.drawable.ic_stat_fenvevo_t)
                        .setColor(ContextCompat.getColor(context, R.color.fenvevoSmallIconBackground))
                        .setLights(ContextCompat.getColor(context, R.color.fenvevoOrange), 600, 300)
                        .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setSummaryText(object.getScOb());
        summaryBuilder.setStyle(style);
        nm.notify(getGroupId(object), summaryBuilder.build());
    }

}
