package app.alarm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;
import fenvevo.Log.events.LogEventType;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class SoundChoiceTest {

    @Test
    public void bundledSoundsFollowTheEventType() {
        Application context = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(context);
        String prefix = "android.resource://" + context.getPackageName() + "/";

        assertEquals(prefix + R.raw.arm, AlarmSounds.resolveSound(context, prefs, LogEventType.ARM, true));
        assertEquals(prefix + R.raw.jalarm58, AlarmSounds.resolveSound(context, prefs, LogEventType.ALARM, true));
        assertEquals(prefix + R.raw.income2, AlarmSounds.resolveSound(context, prefs, LogEventType.OTHER, true));
        assertEquals(prefix + R.raw.income2, AlarmSounds.resolveSound(context, prefs, null, false));
    }

    @Test
    public void bundledSoundIsCopiedOnce() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "sounds");
        File target = new File(folder, "arm.wav");

        assertTrue(FileCopier.copyRawResource(context, R.raw.arm, folder, target));
        try (InputStream raw = context.getResources().openRawResource(R.raw.arm)) {
            assertEquals(raw.available(), target.length());
        }
        assertFalse(FileCopier.copyRawResource(context, R.raw.arm, folder, target));
    }
}
