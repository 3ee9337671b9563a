package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private SystemObjectStore activeObject(int slot, String bi) {
        SystemObjectStore store = SmsObjects.serverObject(slot, "Object " + slot, bi);
        store.putGlobalString("GLOBAL_DeviceToken", "token-1");
        return store;
    }

    private JSONObject nextServerRequest(String command) throws Exception {
        Intent intent = SmsObjects.nextServerRequest(command);
        return intent == null ? null : new JSONObject(new String(intent.getByteArrayExtra("NETWOR_SERVICE_DATA"), "UTF-8"));
    }

    @Test
    public void goingToBackgroundResendsThePushRegistration() throws Exception {
        SystemObjectStore store = activeObject(1, "1234567890");
        store.putGlobalString("SC_my_phone", "37061111111");
        store.putGlobalBoolean("GLOBAL_GoolePLayServices", true);
        store.putObjectLong("lastFCMUpdateMoment", System.currentTimeMillis());
        ObjectSync.onBackgroundCheck(context, store, false);
        assertNull(nextServerRequest("3000"));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new BackgroundTracker(activity).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        ObjectSync.onBackgroundCheck(context, store, false);

        JSONObject body = nextServerRequest("3000");
        assertEquals("token-1", body.getString("deviceToken"));
        assertEquals("37061111111", body.getString("telephoneNo"));
        assertEquals("Object 1", body.getString("objectName"));

        ObjectSync.onBackgroundCheck(context, store, false);
        assertNull(nextServerRequest("3000"));
    }

    @Test
    public void objectListSentToTheServerHoldsActiveObjects() throws Exception {
        SystemObjectStore first = activeObject(1, "1111111111");
        activeObject(2, "2222222222");
        new SystemObjectStore(context, 3).setBi("3333333333");

        ObjectSyncHelper.sendSystemListToAlarm(context, first, false);

        JSONObject body = nextServerRequest("3D00");
        assertEquals("token-1", body.getString("deviceToken"));
        assertEquals("[\"1111111111\",\"2222222222\"]", body.getJSONArray("BiList").toString());
    }
}
