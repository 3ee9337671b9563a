package app.alarm3;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypto.CryptoUtils;
import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class LoginPayloadTest {

    @Test
    public void loginBodyCarriesSignatureTokenAndPasswordHash() throws Exception {
        SystemObjectStore store = SmsObjects.serverObject(1, "Home", "1234567890");
        store.putObjectString("SC_pin", "1234");
        store.putGlobalString("GLOBAL_DeviceToken", "token-1");

        JSONObject body = new JSONObject(LoginPayload.buildLoginJson(store));

        assertEquals(CryptoUtils.encodeKey("1234567890", "1234"), body.getString("password"));
        assertEquals("token-1", body.getString("deviceToken"));
        assertEquals("user@example.com", body.getString("email"));
        assertEquals(CryptoUtils.sha1Hex("secret"), body.getString("passHash"));
    }
}
