package fenvevo.Notifications.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static RemoteMessage push(String bi, String name) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/alarm");
        data.putString("BI", bi);
        data.putString("objName", name);
        data.putString("loc_key", "You_are_deleted_notification_EN");
        return new RemoteMessage(data);
    }

    private static int notificationCount() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void serverNoticeForAKnownBiIsShownForThatObject() {
        SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 3);
        store.setScOb("Cottage");
        store.putObjectString("BI", "1234567890");
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();

        service.onMessageReceived(push("1234567890", "other name"));

        assertTrue(notificationCount() > 0);
        assertTrue(store.getBooleanSafe("GotPushNotification", false));
    }

    @Test
    public void pushForNoKnownObjectOnlyAsksForAListRefresh() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();

        service.onMessageReceived(push("1111111111", "nobody"));

        assertEquals(0, notificationCount());
        assertTrue(new PrefsStore(RuntimeEnvironment.getApplication()).getGlobalBoolean("GLOBAL_RefreshObjectListInAs", false));
    }

    @Test
    public void newTokenIsStoredGlobally() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        assertFalse(new PrefsStore(service).getGlobalString("GLOBAL_DeviceToken", "").equals("t0k"));

        service.onNewToken("t0k");

        assertEquals("t0k", new PrefsStore(RuntimeEnvironment.getApplication()).getGlobalString("GLOBAL_DeviceToken", ""));
    }
}
