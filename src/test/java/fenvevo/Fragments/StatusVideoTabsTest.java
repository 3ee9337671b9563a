package fenvevo.Fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tabs.VideoTabsPagerAdapter;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class StatusVideoTabsTest {

    @Test
    public void pagerGetsTheVideoTabs() {
        SmsObjects.smsOnlyObject(1, "Home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusVideoBase.class).putExtra("nr", 1);
        StatusVideoBase activity = Robolectric.buildActivity(StatusVideoBase.class, intent).setup().get();

        assertTrue(((ViewPager) activity.findViewById(R.id.statusViewPager)).getAdapter() instanceof VideoTabsPagerAdapter);
    }
}
