package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenvevo.Fragments.UsersFragment;
import fenvevo.video.StreamFragment;

/** Main screen tabs: the pager adapters give the pages and titles for the enabled features. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsAdapterTest {

    @Test
    public void pagesFollowEnabledFeatures() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        FragmentPagerAdapter plain = new TabsPagerAdapter(activity.getSupportFragmentManager(), activity, false);
        assertEquals(1, plain.getCount());

        FragmentPagerAdapter users = new TabsPagerAdapter(activity.getSupportFragmentManager(), activity, true);
        assertEquals(2, users.getCount());
        assertEquals(activity.getString(fenvevo.manager.R.string.UsersTabTitle), users.getPageTitle(1));

        FragmentPagerAdapter video = new VideoTabsPagerAdapter(activity.getSupportFragmentManager(), activity, true, true);
        assertEquals(3, video.getCount());
        assertEquals(activity.getString(fenvevo.manager.R.string.VideoTabTitle), video.getPageTitle(1));
        assertTrue(video.getItem(1) instanceof StreamFragment);
        assertTrue(video.getItem(2) instanceof UsersFragment);
    }
}
