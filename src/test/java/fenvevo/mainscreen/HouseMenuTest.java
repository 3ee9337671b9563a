package fenvevo.mainscreen;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;
import fenvevo.Fragments.ArmDialogFragment;
import fenvevo.Fragments.NotificationSettingsDialogFragment;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class HouseMenuTest {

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
        assertNotNull(SmsObjects.shown(activity, ArmDialogFragment.class));

        page.getView().findViewById(R.id.settings).performClick();
        assertNotNull(SmsObjects.shown(activity, NotificationSettingsDialogFragment.class));
    }
}
