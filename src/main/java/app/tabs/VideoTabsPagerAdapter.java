/*
 * Pager adapter like TabsPagerAdapter with an optional video tab. Position 0 is Status, and the
 * remaining positions hold either Video then Users, or just Users. Fragments and titles follow the
 * same mapping.
 */
package app.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.prefs.PrefsStore;
import fenvevo.Fragments.UsersFragment;
import fenvevo.Status.StatusListFragment;
import fenvevo.manager.R;
import fenvevo.video.StreamFragment;

public class VideoTabsPagerAdapter extends FragmentPagerAdapter {
    private int tabCount = 1;

    private Context context;
    private PrefsStore store;
    private boolean videoEnabled = false;

    public VideoTabsPagerAdapter(FragmentManager fm, Context con, boolean newTab, boolean vEnabled) {
        super(fm);
        context = con;
        tabCount = 1;
        // The video tab counts only when newTab is true. newTab false gives 1 tab whatever
        // vEnabled is, newTab true with vEnabled false gives 2, and both true give 3.
        if (newTab) {
            tabCount++;
            if (vEnabled)
                tabCount++;
        }

        store = new PrefsStore(con);
        videoEnabled = vEnabled;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.StatusTabTitle); // Вкладка Состояние
            case 1:
            case 2:
                // Position 1 is Video only when video is enabled. Otherwise position 1, like
                // position 2, is Users.
                if (videoEnabled && position == 1)
                    return context.getString(R.string.VideoTabTitle); // Видеокамеры
                else
                    return context.getString(R.string.UsersTabTitle); // Вкладка Пользователи
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // Read each time a fragment is created and passed on plus one, so Selected 2 creates
        // fragments with 3.
        int evcode = store.getGlobalInt("Selected", 0);
        switch (position) {
            case 0:
                return StatusListFragment.newInstance(evcode + 1);
            case 1:
            case 2:
                if (videoEnabled && position == 1)
                    return StreamFragment.newInstance(evcode + 1);
                else
                    return UsersFragment.newInstance(evcode + 1);
        }
        return null;
    }


}
