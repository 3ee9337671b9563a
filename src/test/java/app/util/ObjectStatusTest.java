package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class ObjectStatusTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private SystemObjectStore serverObject() {
        SystemObjectStore store = SmsObjects.serverObject(1, "Home", "1234567890");
        store.putObjectBoolean("SC_connectedToGsm", true);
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
        assertEquals("4A00", SmsObjects.nextServerRequest(null).getStringExtra("NETWOR_SERVICE_CMD"));

        store.putObjectString("SC_typ", "car");
        ObjectStatus.refreshObjectStatus(context, store, 0);
        assertEquals("4B00", SmsObjects.nextServerRequest(null).getStringExtra("NETWOR_SERVICE_CMD"));
    }
}
