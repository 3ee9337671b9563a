/*
 * Activity that fills its view pager with a VideoTabsPagerAdapter built from its fragment manager,
 * itself and the two availability flags; a null pager is ignored.
 */
package fenvevo.Fragments;

import androidx.viewpager.widget.ViewPager;

import app.tabs.VideoTabsPagerAdapter;
import fenvevo.application.BaseActivity;

public class StatusVideoBase extends BaseActivity {

    @Override
    public void setupViewPager(ViewPager viewPager, boolean devicesAvailable, boolean videoAvailable) {
        if (viewPager != null) {
            viewPager.setAdapter(new VideoTabsPagerAdapter(getSupportFragmentManager(), this, devicesAvailable, videoAvailable));
        }
    }
}
