/*
 * Binds CarLogHolder's extra route views. It first lets LogHolder_ViewBinding fill the base
 * fields, then looks up each route view by id as an optional view of the expected type.
 * ButterKnife.bind in the LogHolder constructor picks this class for CarLogHolder instances, so
 * both sets of fields are filled before any bind call.
 */
package fenvevo.Log.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import fenvevo.manager.R;

public class CarLogHolder_ViewBinding extends LogHolder_ViewBinding {
    public CarLogHolder_ViewBinding(CarLogHolder target, View source) {
        super(target, source);
        // Optional lookups leave a field null when the layout has no view with that id instead of
        // failing, so layouts without a route strip still bind.
        target.smsRouteLineInfoLinearLayout = Utils.findOptionalViewAsType(
                source, R.id.routeLineInfoLinearLayout, "field 'smsRouteLineInfoLinearLayout'",
                LinearLayout.class);
        target.smsRouteLineGpsLinearLayout = Utils.findOptionalViewAsType(
                source, R.id.routeLineGpsLinearLayout, "field 'smsRouteLineGpsLinearLayout'",
                LinearLayout.class);
        target.routeLayoutView = Utils.findOptionalViewAsType(source, R.id.routeLayoutView,
                "field 'routeLayoutView'", RelativeLayout.class);
        target.routeTopImageView = Utils.findOptionalViewAsType(source, R.id.routeLineTopView,
                "field 'routeTopImageView'", ImageView.class);
        target.routeBottomImageView = Utils.findOptionalViewAsType(source, R.id.routeLineBottomView,
                "field 'routeBottomImageView'", ImageView.class);
        target.routeCircleImageView = Utils.findOptionalViewAsType(source, R.id.routeCircleView,
                "field 'routeCircleImageView'", ImageView.class);
    }
}
