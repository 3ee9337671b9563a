/*
 * Sets each view field of RouteDialogFragment from a root view, in the ButterKnife manner. For
 * each id, Utils.findRequiredViewAsType looks the view up under source and casts it to the given
 * class. The quoted field name is used in the error raised when a required view is missing. The
 * ids match those in the fragment's @BindView annotations, so changing a layout id or field type
 * means changing both.
 */
package fenvevo.GswCan.Position;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class RouteDialogFragment_ViewBinding implements Unbinder {

    /**
     * source is the inflated route_layout root that the fragment binds in onCreateDialog.
     */
    public RouteDialogFragment_ViewBinding(RouteDialogFragment targetFragment, View source) {
        targetFragment.mBottomSheetLayoutId = Utils.findRequiredViewAsType(source, R.id.bottomSheetId, "field 'mBottomSheetLayoutId'", LinearLayout.class);
        targetFragment.mMapView = Utils.findRequiredViewAsType(source, R.id.mapId, "field 'mMapView'", MapView.class);
        targetFragment.mTimeCustomView = Utils.findRequiredViewAsType(source, R.id.timeViewId, "field 'mTimeCustomView'", CustomView.class);
        targetFragment.mMaxSpeedCustomView = Utils.findRequiredViewAsType(source, R.id.maxSpeedViewId, "field 'mMaxSpeedCustomView'", CustomView.class);
        targetFragment.mAvgSpeedCustomView = Utils.findRequiredViewAsType(source, R.id.avgSpeedViewId, "field 'mAvgSpeedCustomView'", CustomView.class);
        targetFragment.mDistanceCustomView = Utils.findRequiredViewAsType(source, R.id.distanceViewId, "field 'mDistanceCustomView'", CustomView.class);
        targetFragment.mBottomPrevNextLayout = Utils.findRequiredViewAsType(source, R.id.bottomPrevNextId, "field 'mBottomPrevNextLayout'", RelativeLayout.class);
        targetFragment.mPrevButton = Utils.findRequiredViewAsType(source, R.id.prevButtonId, "field 'mPrevButton'", FloatingActionButton.class);
        targetFragment.mNextButton = Utils.findRequiredViewAsType(source, R.id.nextButtonId, "field 'mNextButton'", FloatingActionButton.class);
        targetFragment.detailsLayout = Utils.findRequiredViewAsType(source, R.id.detailsLayoutId, "field 'detailsLayout'", LinearLayout.class);
        targetFragment.detailsMainTextView = Utils.findRequiredViewAsType(source, R.id.detailsMainTextViewId, "field 'detailsMainTextView'", TextView.class);
        targetFragment.detailsSecondaryTextView = Utils.findRequiredViewAsType(source, R.id.detailsSecondaryTextViewId, "field 'detailsSecondaryTextView'", TextView.class);
        targetFragment.detailsArrowImageView = Utils.findRequiredViewAsType(source, R.id.routeDetailsArrowId, "field 'detailsArrowImageView'", ImageView.class);
    }

    /**
     * Does nothing, so the fragment's fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
