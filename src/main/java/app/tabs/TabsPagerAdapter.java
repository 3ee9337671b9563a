/*
 * Pager adapter with a Status tab and, when newTab is true, a Users tab. Each fragment is created
 * from the value stored under the global "Selected" key plus one.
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

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private int tabCount = 1;

    Context context;
    PrefsStore store;

    /**
     * When true, getItemPosition reports every page as POSITION_NONE, so the pager discards and
     * recreates its fragments on notifyDataSetChanged.
     */
    private boolean pagesChanged = false;

    public TabsPagerAdapter(FragmentManager fm, Context con, boolean newTab) {
        super(fm);
        context = con;
        if (newTab)
            tabCount = 2;
        store = new PrefsStore(con);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public int getItemPosition(Object object){
        if (pagesChanged)
            return -2; // POSITION_NONE
        else
            return -1; // POSITION_UNCHANGED
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.StatusTabTitle); // Вкладка Состояние
            case 1:
                return context.getString(R.string.UsersTabTitle); // Вкладка Пользователи
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // Read on each getItem call, which FragmentPagerAdapter makes only when no fragment exists
        // yet for that position. The fragments get the value plus one, so Selected 0 gives
        // newInstance(1).
        int evcode = store.getGlobalInt("Selected", 0);
        switch (position) {
            case 0:
                return StatusListFragment.newInstance(evcode + 1);
            case 1:
                return UsersFragment.newInstance(evcode + 1);
        }
        return null;
    }

}
