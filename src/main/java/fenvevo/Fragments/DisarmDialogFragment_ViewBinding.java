/*
 * Assigns the partition table and the partition container from the shared arm layout by id. Each
 * lookup fails with the named field if the view is missing or has another type, and unbind does
 * nothing.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class DisarmDialogFragment_ViewBinding implements Unbinder {
    public DisarmDialogFragment_ViewBinding(DisarmDialogFragment disarmDialogFragment, View view) {
        disarmDialogFragment.tableLayout = Utils.findRequiredViewAsType(view, R.id.part_lent, "field 'tableLayout'", TableLayout.class);
        disarmDialogFragment.partitionsLayout = Utils.findRequiredViewAsType(view, R.id.partitionsLinear, "field 'partitionsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
