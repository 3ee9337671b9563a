package fenvevo.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyTileLiesWithinAPhoneScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.setTheme(R.style.AppTheme);
        ObjectHomeFragment page = ObjectHomeFragment.newInstance(new SystemObjectStore(activity, 1));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        int[] tiles = {R.id.arm, R.id.disarm, R.id.clearAlarm, R.id.bypass, R.id.control, R.id.getStatus,
                R.id.showLog, R.id.settings, R.id.smart};
        for (int id : tiles) {
            View tile = page.getView().findViewById(id);
            Rect shown = new Rect();
            assertTrue(tile.getGlobalVisibleRect(shown));
            assertEquals(tile.getHeight(), shown.height());
            assertEquals(tile.getWidth(), shown.width());
        }
    }
}
