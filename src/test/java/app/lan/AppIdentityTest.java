package app.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;
import app.util.Clock;

/** App identity: the 8-byte app id is made once from the clock ("01" + time + token hash) and kept. */
@RunWith(RobolectricTestRunner.class)
public class AppIdentityTest {

    @Test
    public void uuidIsGeneratedOnceAsSixteenHexDigits() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        Clock clock = new Clock() {
            @Override
            public long now() {
                return 0x11223344L;
            }
        };
        LanConfig.generateUuid(prefs, clock);
        String uuid = LanConfig.getGlobalUuid(prefs);
        assertTrue(uuid.matches("01[0-9A-F]{14}"));
        assertEquals(8, LanConfig.getGlobalUuidBytes(prefs).length);

        LanConfig.generateUuid(prefs, new Clock());
        assertEquals(uuid, LanConfig.getGlobalUuid(prefs));
    }
}
