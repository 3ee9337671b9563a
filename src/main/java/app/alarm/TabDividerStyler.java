/*
 * Adds dividers between the tabs of a TabLayout. Each direct child is cast to a LinearLayout,
 * shown with middle dividers and 50 pixels of divider padding, and drawn with the tabdivider
 * drawable.
 */
package app.alarm;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import fenvevo.manager.R;

public class TabDividerStyler {

    public static void styleTabs(Context context, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(i);
            // 2 = SHOW_DIVIDER_MIDDLE
            linearLayout.setShowDividers(2);
            linearLayout.setDividerPadding(50);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.tabdivider));
        }
    }
}
