package fenvevo.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import fenvevo.ServerStandIn;
import fenvevo.SmsObjects;
import fenvevo.application.prTabai;
import fenvevo.manager.SplashActivity;

/** The cloud session as the main screen starts it: key exchange 5D00, login 3A00, refresh 5E00 and what it triggers. */
@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Test
    public void mainScreenStartExchangesKeysLogsInAndSyncsTheSystem() throws Exception {
        SystemObjectStore home = SmsObjects.serverObject(1, "Home", "1234567890");
        home.putObjectString("DorvoTiaLogin", "demo@example.com");
        home.putObjectString("DorvoTiaPassword", "Demo1234");
        home.setScPin("1234");
        ServerStandIn.handPushToken("token-1");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(prTabai.class, next).setup();

        assertTrue(ServerStandIn.await(() -> home.isSettingsArrived() && !home.getStringSafe("corpTitle", "").isEmpty(), 20000));
        // 5D00 gave the app its key, 3A00 let the session in, 5E00 brought names, settings, users and installer info
        assertNotEquals(0, home.getGlobalInt("asEncAppId", 0));
        assertEquals("UPDATED", home.getObjectStatusUpdateStatus());
        assertEquals("Front door", home.getLinkString("Z1", ""));
        assertEquals("0102030405060708", home.getTunnelLanSn());
        assertEquals("Demo installer", home.getStringSafe("corpTitle", ""));
    }
}
