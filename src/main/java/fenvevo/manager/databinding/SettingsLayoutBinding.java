/*
 * Checks that an already inflated settings view tree holds its six required children and keeps a
 * reference to one of them. bind looks up each id in a fixed nested order, keeping the current id,
 * and throws a NullPointerException naming the first missing one. Only when all six are present
 * does it build the binding.
 */
package fenvevo.manager.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fenvevo.manager.R;

/**
 * Binding wrapper for Settings layout.
 */
public final class SettingsLayoutBinding {
    public final ImageView setupButton;

    /**
     * The root and all six children arrive here, but only setupButton is assigned. The root is not
     * stored, so the binding gives no way back to the tree.
     */
    private SettingsLayoutBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageButton btBack,
            @NonNull GridLayout buttonTable,
            @NonNull LinearLayout linear,
            @NonNull ScrollView scrollView1,
            @NonNull ImageView setupButton,
            @NonNull TextView textView1) {
        this.setupButton = setupButton;
    }

    @NonNull
    public static SettingsLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.bt_back;
        ImageButton btBack = rootView.findViewById(id);
        if (btBack != null) {
            id = R.id.buttonTable;
            GridLayout buttonTable = rootView.findViewById(id);
            if (buttonTable != null) {
                id = R.id.linear;
                LinearLayout linear = rootView.findViewById(id);
                if (linear != null) {
                    id = R.id.scrollView1;
                    ScrollView scrollView1 = rootView.findViewById(id);
                    if (scrollView1 != null) {
                        id = R.id.setupButton;
                        ImageView setupButton = rootView.findViewById(id);
                        if (setupButton != null) {
                            id = R.id.textView1;
                            TextView textView1 = rootView.findViewById(id);
                            if (textView1 != null) {
                                // rootView is cast to RelativeLayout only after all six lookups
                                // succeed. A root of another class therefore fails with
                                // ClassCastException rather than the missing-view message.
                                return new SettingsLayoutBinding(
                                        (RelativeLayout) rootView,
                                        btBack,
                                        buttonTable,
                                        linear,
                                        scrollView1,
                                        setupButton,
                                        textView1);
                            }
                        }
                    }
                }
            }
        }
        // Example: with buttonTable absent, bt_back is found, id is left at R.id.buttonTable, and
        // the message names that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
