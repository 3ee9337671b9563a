package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class NoDataDialogTest {

    @Test
    public void showsTheMessageAndExitCloses() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        NoDataDialogFragment fragment = NoDataDialogFragment.newInstance(store, "No data yet");
        SmsObjects.show(fragment);
        assertEquals("No data yet", ((TextView) fragment.getDialog().findViewById(R.id.MessageTitle01)).getText().toString());

        fragment.getDialog().findViewById(R.id.TableRowExit).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(fragment.getDialog());
    }
}
