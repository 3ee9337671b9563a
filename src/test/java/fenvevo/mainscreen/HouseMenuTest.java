package fenvevo.mainscreen;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.prefs.SystemObjectStore;
import fenvevo.Fragments.ArmDialogFragment;
import fenvevo.Fragments.NotificationSettingsDialogFragment;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class HouseMenuTest {

    private boolean shows(FragmentActivity activity, Class<?> type) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return true;
        }
        return false;
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SystemObjectStore house = new SystemObjectStore(activity, 1);
        house.setScOb("Home");
        ObjectHomeFragment page = ObjectHomeFragment.newInstance(house);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // without a GSM link, arming goes through the partition dialog
        page.getView().findViewById(R.id.arm).performClick();
        assertTrue(shows(activity, ArmDialogFragment.class));

        page.getView().findViewById(R.id.settings).performClick();
        assertTrue(shows(activity, NotificationSettingsDialogFragment.class));
    }
}
