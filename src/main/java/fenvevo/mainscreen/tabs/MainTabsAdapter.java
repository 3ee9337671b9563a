/*
 * Supplies the main pager with one page per active slot and picks each page's fragment from the
 * kind of object stored in that slot. getItem returns null for slots whose object is disabled.
 * resetFragments removes every fragment held by the manager and sets needsRefresh, so
 * getItemPosition reports the old pages as gone and the pager rebuilds them through getItem.
 * createTabView inflates one tab label per object.
 */
package fenvevo.mainscreen.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import app.util.ObjectStatus;

import java.util.List;

import fenvevo.mainscreen.CarHomeFragment;
import fenvevo.mainscreen.CarHomeV3Fragment;
import fenvevo.mainscreen.ObjectHomeFragment;
import fenvevo.mainscreen.SmartFragment;
import fenvevo.manager.R;

public class MainTabsAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private Context context;
    private boolean needsRefresh = false;

    public MainTabsAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    // number of pages
    @Override
    public int getCount() {
        // The page count is the number of active slots returned by AppUtils.getActiveSlots for
        // this context.
        return AppUtils.getActiveSlots(context, true).size();
    }

    // -2 makes the pager rebuild every page after resetFragments(), -1 keeps them
    @Override
    public int getItemPosition(Object object) {
        return (needsRefresh) ? -2 : -1;
    }

    // page fragment for the object in the given slot
    @Override
    public Fragment getItem(int position) {
        // The flag is cleared once the pager asks for a page, so later getItemPosition calls keep
        // existing pages again.
        needsRefresh = false;
        Fragment fragment = null;

        // Positions of 99 and above return a null fragment.
        if (position < 99) {
            // Object ids are one-based, so page position 0 loads object 1.
            SystemObjectStore item = new SystemObjectStore(context, position + 1);
            if (ObjectStatus.isObjectEnabled(item, false)) {
                // The Smart check comes before the car check, so a Smart object gets SmartFragment
                // even when it is a car.
                if (item.getStringSafe("Smart", "").equals("Smart")) {
                    fragment = SmartFragment.newInstance(item);
                } else {
                    if (ObjectStatus.isCarObject(item)) {
                        // Car objects get the V3 fragment when isGswOrGn8Module is true, and
                        // CarHomeFragment otherwise.
                        if (ObjectStatus.isGswOrGn8Module(item))
                            fragment = CarHomeV3Fragment.newInstance2(item);
                        else
                            fragment = CarHomeFragment.newInstance(item);
                    } else {
                        fragment = ObjectHomeFragment.newInstance(item);
                    }
                }

            }
        }
        return fragment;
    }

    public View createTabView(SystemObjectStore item) {
        // The view is inflated without a parent, and its obt text shows the object's getScOb
        // value.
        View view = LayoutInflater.from(context).inflate(R.layout.main_tab_layout, null);
        TextView tv = view.findViewById(R.id.obt);
        tv.setText(item.getScOb());
        return view;
    }

    public void resetFragments() {
        // Set before notifyDataSetChanged() so that getItemPosition() sees it during the rebuild.
        needsRefresh = true;
        List<Fragment> fragments = fragmentManager.getFragments();
        // Each non-null fragment is removed in its own transaction, committed while allowing state
        // loss.
        for (int n = 0; n < fragments.size(); ++n) {
            Fragment fragment = fragments.get(n);
            if (fragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        }

        // The pending removals run before notifyDataSetChanged, so the old fragments are gone when
        // the pager rebuilds its pages.
        fragmentManager.executePendingTransactions();
        notifyDataSetChanged();
    }

}
