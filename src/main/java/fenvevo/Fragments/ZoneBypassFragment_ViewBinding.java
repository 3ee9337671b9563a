/*
 * Sets the zone dialog's table field from the layout's zon_lent view; binding fails if that id is
 * missing or not a TableLayout.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class ZoneBypassFragment_ViewBinding implements Unbinder {
    public ZoneBypassFragment_ViewBinding(ZoneBypassFragment target, View source) {
        target.tl = Utils.findRequiredViewAsType(source, R.id.zon_lent, "field 'tl'", TableLayout.class);
    }

    @Override
    public void unbind() {
    }
}
