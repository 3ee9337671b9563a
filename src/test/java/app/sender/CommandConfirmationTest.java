package app.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SystemObjectStore;
import app.ui.base.BaseFragment;

/** Command confirmation: with the setting on a command runs only after "Yes"; otherwise at once. */
@RunWith(RobolectricTestRunner.class)
public class CommandConfirmationTest {

    @Test
    public void confirmationDialogGatesTheCommand() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        SystemObjectStore device = new SystemObjectStore(activity, 17);
        AtomicInteger runs = new AtomicInteger();

        CommandConfirmation.confirmAndRun(device, fragment, null, runs::incrementAndGet);
        assertEquals(1, runs.get());

        device.putObjectBoolean("commandConfirmation", true);
        CommandConfirmation.confirmAndRun(device, fragment, null, runs::incrementAndGet);
        assertEquals(1, runs.get());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runs.get());
    }
}
