package fenvevo.Fragments;

import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tabs.VideoTabsPagerAdapter;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class StatusVideoTabsTest {

    @Test
    public void statusButtonOpensTheTabsPager() {
        SmsObjects.smsOnlyObject(1, "Home");
        StatusVideoBase activity = SmsObjects.openFromHouseMenu(StatusVideoBase.class, R.id.getStatus);

        assertTrue(((ViewPager) activity.findViewById(R.id.statusViewPager)).getAdapter() instanceof VideoTabsPagerAdapter);
    }
}
