/*
 * Receives Firebase push messages, matches each one to a stored object slot and turns it into
 * notifications. onMessageReceived reads the data map, resolves the slot first by the BI key and
 * then by object name, and stops unless the slot lands in 1..99. One fixed localization key raises
 * a server notification. The hex-encoded events array is decoded into log units, merged, and each
 * unit is passed to showNotification, which marks the store and dispatches through EventLogs with
 * a sound resolved from the push. New tokens are saved globally and every slot is refreshed.
 */
package fenvevo.Notifications.FCM;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.alarm2.AlarmSounds;
import app.alarm2.BuildChecks;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.locale.LanguageUtil;
import app.locale.LocaleWrapper;
import app.log.LogFormatter;
import app.notification.NotificationInfo;
import app.notification.NotificationType;
import app.util.AppUtils;
import app.util.ByteUtils;
import app.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.EventLogs;
import fenvevo.Log.events.LogEventType;
import fenvevo.Log.events.LogUnitMerger;

public class MyFcmListenerService extends FirebaseMessagingService {


    /**
     * Marks the slot as having received a push before building the notification, so the flag is
     * set even if dispatch fails later; the sound name is resolved against the store into the
     * notification's sound.
     */
    private void showNotification(Context ctx, SystemObjectStore store, String LogEventString, String sound, LogUnit2 ui, LogEventType eventType, NotificationType type) {
        store.setGotPushNotification(true);

        NotificationInfo notificationInfo = new NotificationInfo(LogEventString, ui, eventType, type);
        notificationInfo.setSound(AlarmSounds.getSoundForFile(getApplicationContext(), store, sound));
        EventLogs.dispatchNotification(ctx, store, notificationInfo);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The service context is wrapped in the user's saved locale so that text built from this
        // service uses the app language rather than the system one.
        final Locale locale = LanguageUtil.loadLocale(base);
        super.attachBaseContext(LocaleWrapper.wrap(base, locale, true));
        // Multidex is installed by hand only where the platform lacks native support; it must
        // happen before any class from a secondary dex is loaded.
        if (!(BuildChecks.hasNativeMultiDex())) {
            androidx.multidex.MultiDex.install(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        final String from = message.getFrom();
        // All fields come from the data payload; any key may be absent, so each value may be null.
        final Map<String, String> params = message.getData();

        final String msgFormat = params.get("message");

        final String j_sNotificationEvents = params.get("events");
        final String sound = params.get("sound");
        final String keyBI = params.get("BI");
        final String keyObjName = params.get("objName");
        final String keyLocMessage = params.get("loc_key");
        // A missing sound becomes an empty string, so sound lookups never receive null.
        final String soundName = (sound == null ? "" : sound);


        // Catching NoClassDefFoundError lets this run where the logging library is not on the
        // classpath; logging then just does nothing.
        try {
            timber.log.Timber.i("onMessageReceived():%s", params.toString());
            @SuppressWarnings("unused")
            final String pushNotificationPrefix = "Got FCM message" + ": object:%s bi:%s event: %s";
            timber.log.Timber.d(pushNotificationPrefix, keyObjName, keyBI, j_sNotificationEvents);
        } catch (NoClassDefFoundError not_in_test) {
        }

        from.startsWith("/topics/");
        int objectNumber = 0;

        // The BI key wins when present; the object name is only consulted when the BI lookup is
        // skipped or returns 0.
        if (((keyBI != null) && (!keyBI.isEmpty()))) {
            objectNumber = AppUtils.findSlotByBi(this, keyBI);
        }

        if (objectNumber == 0) {
            objectNumber = AppUtils.findSlotByKey(this, keyObjName);
        }
        // Only slots 1..99 are valid. Otherwise the active slots are logged and a global flag asks
        // for the object list to be refreshed, and nothing is shown.
        if ((objectNumber <= 0) || (objectNumber > 99)) {
            timber.log.Timber.i("onMessageReceived BI's: %s", LogFormatter.formatRecords(AppUtils.getActiveSlots(this, true)));
            timber.log.Timber.e(new Exception("onMessageReceived Empty nr"));
            new PrefsStore(this).putGlobalBoolean("GLOBAL_RefreshObjectListInAs", true);
            return;
        } else {
            // A fresh locale-wrapped context is built for the notifications; the store is bound to
            // the resolved slot.
            final Context localizedContext = LocaleWrapper.wrap(this, LanguageUtil.loadLocale(this), true);
            final SystemObjectStore store = new SystemObjectStore(this, objectNumber);
            // Only this exact key produces a notification here, with no log unit and the key
            // itself as the text; other keys are ignored.
            if (keyLocMessage != null) {
                if (keyLocMessage.equals("You_are_deleted_notification_EN")) {
                    showNotification(localizedContext, store, keyLocMessage, soundName, null, LogEventType.TROUBLE, NotificationType.NOTIFICATION_TYPE_SERVER);
                }
            }
            // Even after the deletion notice, a push without events ends here.
            if (j_sNotificationEvents == null || j_sNotificationEvents.isEmpty()) {
                return;
            } else {

                // Each array element is a JSON string whose "event" field holds hex; it is turned
                // into bytes and parsed as a push-sourced unit. Null results are dropped before
                // merging.
                List<LogUnit2> ui = new ArrayList<>();

                try {
                    final JSONArray jsonArray = new JSONArray(j_sNotificationEvents);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        byte[] decodedJsonEvent = ByteUtils.hexToBytes(JsonHelper.optJsonString(jsonArray.getString(i), "event"));

                        LogUnit2 uii = EventDecoder.parseLogUnit(store, decodedJsonEvent, "push", 0, false);
                        if (uii != null) {
                            ui.add(uii);
                        }
                    }
                    ui = LogUnitMerger.mergeUnits(ui, false);
                } catch (Exception e) {
                    timber.log.Timber.e(e);
                }
                if (!ui.isEmpty()) {
                    // One notification per merged unit, with the unit's event as the text, no
                    // explicit event type and the system notification type.
                    for (LogUnit2 logUnit2 : ui) {
                        showNotification(localizedContext, store, logUnit2.getEvent(), soundName, logUnit2, null, NotificationType.NOTIFICATION_TYPE_SYSTEM);
                    }
                }
            }
        }
    }


    /**
     * A non-null token is stored globally and every slot is refreshed so that each can pick up the
     * new token.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        if (s != null) {
            new PrefsStore(this).putGlobalString("GLOBAL_DeviceToken", s);
            AppUtils.refreshAllSlots(this);
        }
    }

}
