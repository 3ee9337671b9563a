package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void registrationSendsAFreshPublicKey() throws Exception {
        PrefsStore prefs = new PrefsStore(context);
        prefs.putGlobalString("GLOBAL_DeviceToken", "token-1");

        AppUtils.registerIfNeeded(context, false);

        Intent request = SmsObjects.nextServerRequest(null);
        assertEquals("5D00", request.getStringExtra("NETWOR_SERVICE_CMD"));
        JSONObject body = new JSONObject(new String(request.getByteArrayExtra("NETWOR_SERVICE_DATA"), "UTF-8"));
        assertEquals("token-1", body.getString("deviceToken"));
        assertEquals(prefs.getGlobalString("GLOBAL_AsEncPublicXKey", ""), body.getString("pubX"));
        assertEquals(48, body.getString("pubY").length());
        assertEquals(24, prefs.getBytes("GLOBAL_AsEncPrivateKey").length);
    }

    @Test
    public void validAppKeySkipsRegistration() {
        PrefsStore prefs = new PrefsStore(context);
        prefs.putGlobalString("GLOBAL_DeviceToken", "token-1");
        prefs.putGlobalInt("asEncAppId", 7);
        prefs.putGlobalString("asEncKey", "00112233");
        prefs.putGlobalString("asEncValidUntilTime", "2999-01-01 00:00:00");

        AppUtils.registerIfNeeded(context, false);
        assertNull(SmsObjects.nextServerRequest(null));

        prefs.putGlobalString("asEncValidUntilTime", "2001-01-01 00:00:00");
        AppUtils.registerIfNeeded(context, false);
        assertEquals("5D00", SmsObjects.nextServerRequest(null).getStringExtra("NETWOR_SERVICE_CMD"));
    }
}
