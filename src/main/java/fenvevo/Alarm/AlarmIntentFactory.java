/*
 * Builds the intent that opens AlarmActivity for one object's alarm, with FLAG_ACTIVITY_NEW_TASK
 * so a non-activity context can start it; its extras are the keys AlarmActivity and
 * AlarmPresenter.clearAll read.
 */
package fenvevo.Alarm;

import android.content.Context;
import android.content.Intent;

import app.notification.NotificationInfo;
import app.prefs.SystemObjectStore;

public class AlarmIntentFactory {
    public static Intent createIntent(Context context, SystemObjectStore store, NotificationInfo i) {
        Intent alarmNotificationIntent = new Intent(context, AlarmActivity.class);
        alarmNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmNotificationIntent.putExtra("nr", store.getObjectId());
        alarmNotificationIntent.putExtra("SMS_Income", i.getCode());
        // eventBytesStr is added only when the info has a unit; without it clearAll falls back to
        // the SMS_Income text.
        if ( i.getUnit() != null) {
            alarmNotificationIntent.putExtra("eventBytesStr", i.getUnit().getEventBytes());
        }
        alarmNotificationIntent.putExtra("sound", true);
        alarmNotificationIntent.putExtra("fShowNotification", true);
        return alarmNotificationIntent;
    }
}
