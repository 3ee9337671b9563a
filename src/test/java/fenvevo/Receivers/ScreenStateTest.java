package fenvevo.Receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {

    @Test
    public void startedServiceRecordsScreenOffForThePinLock() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        prefs.putGlobalBoolean("screenWasOff", false);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getGlobalBoolean("screenWasOff", true));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getGlobalBoolean("screenWasOff", false));
    }
}
