package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;

@RunWith(RobolectricTestRunner.class)
public class ObjectStatusTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private SystemObjectStore serverObject() {
        SystemObjectStore store = new SystemObjectStore(context, 1);
        store.putString3("SC_ob", "Home");
        store.setBi("1234567890");
        store.putString3("DorvoTiaLogin", "user@example.com");
        store.putString3("DorvoTiaPassword", "secret");
        store.putBoolean3("SC_smsAndGsm", true);
        store.putBoolean3("SC_connectedToGsm", true);
        return store;
    }

    @Test
    public void systemInfoFromTheServerOpensTheGsmTunnel() throws Exception {
        SystemObjectStore store = serverObject();
        assertEquals(CommRootType.COMM_ROOT_ENUM_SMS, ObjectStatus.getCommunicationRoot(store));

        ObjectStatus.parseSystemInfo(store, new JSONObject(
                "{\"BI\":\"1234567890\",\"Type\":\"house\",\"Module\":\"GSV6\",\"Gsm\":true,\"TunnelGsmSn\":\"778899\",\"RemTcpControl\":true}"));

        assertTrue(store.isGotDataFromDorvoTia());
        assertEquals("GSV6", store.getModuleType());
        assertEquals(CommRootType.COMM_ROOT_ENUM_TUNNEL_GSM, ObjectStatus.getCommunicationRoot(store));
    }

    @Test
    public void statusRefreshAsksTheServerByObjectKind() {
        SystemObjectStore store = serverObject();
        ObjectStatus.refreshObjectStatus(context, store, 0);
        assertEquals("4A00", nextServerCommand());

        store.putString3("SC_typ", "car");
        ObjectStatus.refreshObjectStatus(context, store, 0);
        assertEquals("4B00", nextServerCommand());
    }

    private String nextServerCommand() {
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            if (intent.hasExtra("NETWOR_SERVICE_CMD")) return intent.getStringExtra("NETWOR_SERVICE_CMD");
        }
        return null;
    }
}
