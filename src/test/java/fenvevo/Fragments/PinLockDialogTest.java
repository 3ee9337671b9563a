package fenvevo.Fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PrefsStore;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class PinLockDialogTest {

    @Test
    public void dialogClosesOnlyOnceTheWholePinIsTyped() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        prefs.putGlobalString("SC_app_pin", "4321");
        prefs.putGlobalBoolean("screenWasOff", true);
        PinLockDialogFragment fragment = PinLockDialogFragment.newInstance();
        SmsObjects.show(fragment);
        EditText pin = fragment.getDialog().findViewById(R.id.DialogEdit01);

        pin.setText("432");
        assertTrue(fragment.getDialog().isShowing());
        pin.setText("4321");
        ShadowLooper.idleMainLooper();

        assertNull(fragment.getDialog());
        assertFalse(prefs.getGlobalBoolean("screenWasOff", true));
    }

    @Test
    public void answeringNoLocksTheApp() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        prefs.putGlobalString("SC_app_pin", "4321");
        PinLockDialogFragment fragment = PinLockDialogFragment.newInstance();
        SmsObjects.show(fragment);

        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(prefs.getGlobalBoolean("screenWasOff", false));
    }
}
