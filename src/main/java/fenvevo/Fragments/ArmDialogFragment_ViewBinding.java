/*
 * Assigns the partition table, the partition container and the four mode views from the inflated
 * layout by id. CustomView01 to CustomView04 map to away, stay, night and maway in that order,
 * which is the order onConfirmClicked and the SwitchGroup use. Each lookup fails with the named
 * field if the view is missing or has another type, and unbind does nothing.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class ArmDialogFragment_ViewBinding implements Unbinder {
    public ArmDialogFragment_ViewBinding(ArmDialogFragment armDialogFragment, View view) {
        armDialogFragment.tableLayout = Utils.findRequiredViewAsType(view, R.id.part_lent, "field 'tableLayout'", TableLayout.class);
        armDialogFragment.away = Utils.findRequiredViewAsType(view, R.id.CustomView01, "field 'away'", CustomView.class);
        armDialogFragment.stay = Utils.findRequiredViewAsType(view, R.id.CustomView02, "field 'stay'", CustomView.class);
        armDialogFragment.night = Utils.findRequiredViewAsType(view, R.id.CustomView03, "field 'night'", CustomView.class);
        armDialogFragment.maway = Utils.findRequiredViewAsType(view, R.id.CustomView04, "field 'maway'", CustomView.class);
        armDialogFragment.partitionsLayout = Utils.findRequiredViewAsType(view, R.id.partitionsLinear, "field 'partitionsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
