package fenvevo.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PrefsStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsPinTest {

    @Test
    public void pinSavedInAppSettingsIsAskedOnTheNextScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.AppSettingsButton).performClick();

        Dialog dialog = SmsObjects.shown(settings, AppSettingsDialogFragment.class).getDialog();
        assertNotNull(dialog);
        ((CustomView) dialog.findViewById(R.id.yourName)).setText("Ann");
        ((CustomView) dialog.findViewById(R.id.myTel)).setText("37060000002");
        ((CustomView) dialog.findViewById(R.id.usePIN)).setChecked(true);
        ((CustomView) dialog.findViewById(R.id.PIN)).setText("4321");
        dialog.findViewById(R.id.TextView08).performClick();

        PrefsStore prefs = new PrefsStore(settings);
        assertEquals("Ann", prefs.getGlobalString("SC_username", ""));
        assertEquals("37060000002", prefs.getGlobalString("SC_my_phone", ""));
        assertTrue(prefs.getGlobalBoolean("reqPIN", false));

        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(next.getSupportFragmentManager().findFragmentByTag("PinLockDialogFragment"));
    }
}
