package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import fenvevo.Log.events.LogEventType;

/** Notifications: an alarm is posted on its channel with full-screen intent and Disarm/Clear actions. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPostTest {

    @Test
    public void alarmNotificationIsPostedWithActionsAndCanBeCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        SystemObjectStore object = new SystemObjectStore(app, 8);
        object.setScOb("Home");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = NotificationHelper.postNotification(app, object,
                new NotificationInfo("E13001001", null, LogEventType.ALARM));

        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull(n);
        assertTrue(id >= 8 * 2000 && id < 9 * 2000);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertNotNull(n.fullScreenIntent);
        assertTrue(shadowOf(n.fullScreenIntent).isImmutable());
        assertEquals(2, n.actions.length);

        NotificationHelper.dismissNotification(app, id);
        assertEquals(0, shadowOf(nm).size());
    }
}
