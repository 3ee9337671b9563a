/*
 * Keeps a container's visibility in step with a switch: shown while checked, and GONE while
 * unchecked so it takes no space in the layout.
 */
package fenvevo.CustomInterface;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

public class ToggleHelper {

    /**
     * Applies the current state at once, then sets the toggle's checked-change listener, replacing
     * any it had, since a switch holds only one.
     */
    public static void bindVisibility(SwitchCompat toggle, final LinearLayout container) {
            setLayoutVisible(container, toggle.isChecked());

            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    setLayoutVisible(container, checked);
                }
            });
        }

        public static void setLayoutVisible(LinearLayout l, boolean visible) {
            if (visible) {
                l.setVisibility(View.VISIBLE);
            } else {
                l.setVisibility(View.GONE);
            }
        }
}
