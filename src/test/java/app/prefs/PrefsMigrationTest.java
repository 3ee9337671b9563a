package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsMigrationTest {

    @Test
    public void oldGlobalKeysMoveIntoTheObjectStore() {
        Application context = RuntimeEnvironment.getApplication();
        PrefsStore global = new PrefsStore(context);
        global.putGlobalString("SC_ob3", "Home");
        global.putGlobalString("SC_tel3", "37060000000");
        global.putGlobalBoolean("SC_onlyBySMS3", true);
        global.putGlobalString("PushAlarm3", "true");
        global.putGlobalInt("SC_per_spin3", 5);

        new PrefsMigration().migrate(context);

        SystemObjectStore store = new SystemObjectStore(context, 3);
        assertEquals("Home", store.getStringSafe("SC_ob", ""));
        assertEquals("37060000000", store.getStringSafe("SC_tel", ""));
        assertTrue(store.getBooleanSafe("SC_onlyBySMS", false));
        assertTrue(store.getBooleanSafe("PushAlarm", false));
        assertEquals(5, store.getIntSafe("SC_per_spin", 0));
        assertTrue(global.getGlobalBoolean("transitionAlreadyMade", false));
    }
}
