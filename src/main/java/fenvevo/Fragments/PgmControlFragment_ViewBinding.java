/*
 * Sets the PGM dialog's table field from the layout's pgm_lent view; binding fails at once if that
 * id is missing or not a TableLayout.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class PgmControlFragment_ViewBinding implements Unbinder {
    public PgmControlFragment_ViewBinding(PgmControlFragment target, View source) {
        target.tb = Utils.findRequiredViewAsType(source, R.id.pgm_lent, "field 'tb'", TableLayout.class);
    }

    @Override
    public void unbind() {
    }
}
