package fenvevo.GswCan.Position;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class RouteDialogFragment_ViewBinding implements Unbinder {

    public RouteDialogFragment_ViewBinding(RouteDialogFragment targetFragment, View source) {
        // The quoted text names the target field of each lookup.
        targetFragment.mBottomSheetLayoutId = a.d(source, R.id.bottomSheetId, "field 'mBottomSheetLayoutId'", LinearLayout.class);
        targetFragment.mMapView = a.d(source, R.id.mapId, "field 'mMapView'", MapView.class);
        targetFragment.mTimeCustomView = a.d(source, R.id.timeViewId, "field 'mTimeCustomView'", CustomView.class);
        targetFragment.mMaxSpeedCustomView = a.d(source, R.id.maxSpeedViewId, "field 'mMaxSpeedCustomView'", CustomView.class);
        targetFragment.mAvgSpeedCustomView = a.d(source, R.id.avgSpeedViewId, "field 'mAvgSpeedCustomView'", CustomView.class);
        targetFragment.mDistanceCustomView = a.d(source, R.id.distanceViewId, "field 'mDistanceCustomView'", CustomView.class);
        targetFragment.mBottomPrevNextLayout = a.d(source, R.id.bottomPrevNextId, "field 'mBottomPrevNextLayout'", RelativeLayout.class);
        targetFragment.mPrevButton = a.d(source, R.id.prevButtonId, "field 'mPrevButton'", FloatingActionButton.class);
        targetFragment.mNextButton = a.d(source, R.id.nextButtonId, "field 'mNextButton'", FloatingActionButton.class);
        targetFragment.detailsLayout = a.d(source, R.id.detailsLayoutId, "field 'detailsLayout'", LinearLayout.class);
        targetFragment.detailsMainTextView = a.d(source, R.id.detailsMainTextViewId, "field 'detailsMainTextView'", TextView.class);
        targetFragment.detailsSecondaryTextView = a.d(source, R.id.detailsSecondaryTextViewId, "field 'detailsSecondaryTextView'", TextView.class);
        targetFragment.detailsArrowImageView = a.d(source, R.id.routeDetailsArrowId, "field 'detailsArrowImageView'", ImageView.class);
    }

}
