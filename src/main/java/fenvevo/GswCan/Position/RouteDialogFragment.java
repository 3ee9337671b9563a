package fenvevo.GswCan.Position;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.f_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.prefs.SystemObjectStore;
import app.map.RouteMapFeature;
import app.model2.EmptyRecord;
import app.model2.EmptyState;
import app.model2.MapStartEvent;
import app.ui.base.BaseDialogFragment;
import app.util.PermissionUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.l;

import fenvevo.CustomInterface.CustomView;
import fenvevo.GswCan.Position.route.RouteSegment;
import fenvevo.GswCan.Position.source.LogRouteSource;
import fenvevo.GswCan.Position.view.PositionView;
import fenvevo.manager.R;

/**
 * Dialog showing a route on a map with a bottom sheet of details. Segments come from loaders with
 * ids 1 and 2 and are handed to LogRouteSource.
 */
public class RouteDialogFragment extends BaseDialogFragment implements PositionView, f_2,
        c.n.a.a.a_2<List<RouteSegment>> {
    /**
     * Read from the arguments and passed to RouteMapFeature.
     */
    private int displayHeight;

    @BindView(R.id.bottomSheetId)
    LinearLayout mBottomSheetLayoutId;
    @BindView(R.id.mapId)
    MapView mMapView;
    @BindView(R.id.timeViewId)
    CustomView mTimeCustomView;
    @BindView(R.id.maxSpeedViewId)
    CustomView mMaxSpeedCustomView;
    @BindView(R.id.avgSpeedViewId)
    CustomView mAvgSpeedCustomView;
    @BindView(R.id.distanceViewId)
    CustomView mDistanceCustomView;
    @BindView(R.id.bottomPrevNextId)
    RelativeLayout mBottomPrevNextLayout;
    @BindView(R.id.prevButtonId)
    FloatingActionButton mPrevButton;
    @BindView(R.id.nextButtonId)
    FloatingActionButton mNextButton;

    @BindView(R.id.detailsLayoutId)
    LinearLayout detailsLayout;
    @BindView(R.id.detailsMainTextViewId)
    TextView detailsMainTextView;
    @BindView(R.id.detailsSecondaryTextViewId)
    TextView detailsSecondaryTextView;
    @BindView(R.id.routeDetailsArrowId)
    ImageView detailsArrowImageView;

    BottomSheetBehavior bottomSheet;

    private RouteMapFeature mapPresenter;
    private LogRouteSource presenter;
    /**
     * Makes onEvent(MapStartEvent) set up the map view at most once. Y5 resets it to false for
     * each new dialog.
     */
    private boolean mapInitialized;

    private void onPrevClick(View v) {
        presenter.moveToNewer();
    }

    private void onNextClick(View v) {
        presenter.moveToOlder();
    }

    private void onBackClick(View v) {
        T5();
    }

    private void onDetailsClick(View v) {
        presenter.setLoading(bottomSheet.W() == BottomSheetBehavior.STATE_EXPANDED);
    }

    private void registerEventBus() {
        c_2.c().q(EmptyState.class);
    }

    /**
     * The argument keys must match those read in D4: "nr" defaults to 1, and "DISPLAY_HEIGHT" and
     * "EVENT_DB_ID" default to 0.
     */
    public static RouteDialogFragment newInstance(int nr, int displayHeight, long dbId) {
        Bundle args = new Bundle();
        args.putInt("nr", nr);
        args.putInt("DISPLAY_HEIGHT", displayHeight);
        args.putLong("EVENT_DB_ID", dbId);
        RouteDialogFragment f = new RouteDialogFragment();
        f.I5(args);
        return f;
    }

    @Override
    public void D4(Bundle savedInstanceState) {
        super.D4(savedInstanceState);
        registerEventBus();

        Bundle b = M3();
        displayHeight = b.getInt("DISPLAY_HEIGHT", 0);
        int nr = b.getInt("nr", 1);
        // The store is built from the "nr" argument, and the presenter gets the event database id.
        SystemObjectStore device = new SystemObjectStore(H3(), nr);
        long dbId = b.getLong("EVENT_DB_ID", 0);

        presenter = new LogRouteSource(this, device, dbId);
    }

    @Override
    public void showLoading() {
        // bottomSheet is null until Y5 runs, so this call is skipped before the dialog exists.
        if (bottomSheet != null)
            bottomSheet.m0(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void showTitle(String title) {
        detailsSecondaryTextView.setText(title);
    }

    @Override
    public void showWarning(String warning) {
        detailsMainTextView.setText(warning);
    }

    @Override
    public void showError(String error) {
        mAvgSpeedCustomView.setText(error);
    }

    @Override
    public void showSubtitle(String subtitle) {
        mTimeCustomView.setText(subtitle);
    }

    @Override
    public void showAddress(String address) {
        mMaxSpeedCustomView.setText(address);
    }

    @Override
    public void showStatus(String status) {
        mDistanceCustomView.setText(status);
    }

    @Override
    public void dismiss() {
        if (bottomSheet != null)
            bottomSheet.m0(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void setRetryVisible(boolean visible) {
        if (visible)
            mNextButton.t();
        else
            mNextButton.l();
    }

    @Override
    public void setMapEnabled(boolean enabled) {
        if (enabled)
            mPrevButton.t();
        else
            mPrevButton.l();
    }

    /**
     * Uses loader id 1. In J0, id 1 makes RouteLoader load newer segments, and s0 appends the
     * results when loader.j() is 1. The event id travels under the key "EVENT_ID".
     */
    @Override
    public void setInterval(long dbId) {
        Bundle args = new Bundle();
        args.putLong("EVENT_ID", dbId);
        c.n.a.a.c(this)
                .e(1, args, this)
                .h();
    }

    @Override
    public void setDelay(long dbId) {
        Bundle args = new Bundle();
        args.putLong("EVENT_ID", dbId);
        // Uses loader id 2, so RouteLoader loads older segments and s0 prepends them.
        c.n.a.a.c(this)
                .e(2, args, this)
                .h();
    }

    @Override
    public void setListener(RouteSegment segment) {
        // Ignored until Y5 creates mapPresenter.
        if (mapPresenter != null)
            mapPresenter.setRoute(segment);
    }

    @Override
    public Dialog Y5(Bundle savedInstanceState) {
        // Inflate the layout
        View view = View.inflate(O3(), R.layout.route_layout, null);

        // Request a window without the title
        Dialog dialog = new Dialog(H3(), R.style.NoTitleDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // Binding must follow setContentView so the views exist. It must also precede every use of
        // the bound fields below.
        ButterKnife.b(this, view);

        bottomSheet = BottomSheetBehavior.U(mBottomSheetLayoutId);
        // A collapsed sheet shows the up arrow and the details. Any other state shows the down
        // arrow and hides them.
        bottomSheet.b0(new BottomSheetBehavior.f_2() {
            @Override
            public void b(View view_, int state) {
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    setArrowUp();
                    showDetails();
                } else {
                    setArrowDown();
                    hideDetails();
                }
            }

            @Override
            public void a(View view_, float x) {

            }
        });

        detailsArrowImageView.setImageResource(R.drawable.arrow_up);

        mPrevButton.setOnClickListener(this::onPrevClick);
        mPrevButton.l();
        mNextButton.setOnClickListener(this::onNextClick);
        mNextButton.l();
        // The display height comes from the arguments, read in D4.
        mapPresenter = new RouteMapFeature(O3(), displayHeight);

        ImageButton bt_back = (ImageButton) dialog.findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this::onBackClick);

        detailsLayout.setOnClickListener(this::onDetailsClick);

        // Runs after the views are bound and mapPresenter exists.
        presenter.reload();
        // Lets the next MapStartEvent set up the map view of this freshly built dialog.
        mapInitialized = false;
        return dialog;
    }

    @Override
    public void Y4() {
        super.Y4();
        // The event is posted 10 ms later through a Handler on the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                c_2.c().k(new MapStartEvent());
            }
        }, 10L);
    }

    @Override
    public c.n.b.c_2<List<RouteSegment>> J0(int id, Bundle args) {
        // Missing arguments give route id 0.
        long routeId = args != null ? args.getLong("EVENT_ID") : 0L;
        return new RouteLoader(getContext(), presenter, routeId, id == 1);
    }

    @Override
    public void s0(c.n.b.c_2<List<RouteSegment>> loader, List<RouteSegment> data) {
        if (loader.j() == 1) {
            presenter.appendSegments(data);
        } else {
            presenter.prependSegments(data);
        }
    }

    @Override
    public void d1(c.n.b.c_2<List<RouteSegment>> loader) {
    }

    @l(threadMode = ThreadMode.MAIN)
    public void onEvent(MapStartEvent event) {
        // Runs once per dialog and only after binding. It passes this fragment, which implements
        // f_2, to the map view.
        if (!mapInitialized && mMapView != null) {
            mapInitialized = true;
            mMapView.b(null);
            mMapView.a(this);
            mMapView.e();
        }
    }

    @Override
    public void p1(com.google.android.gms.maps.c_2 googleMap) {
        // Location permission is requested each time p1 is called, and only then is the map handed
        // to mapPresenter.
        PermissionUtils.askLocationPermission(H3());
        mapPresenter.onMapReady(googleMap);
    }

    public void setArrowDown() {
        detailsArrowImageView.setImageResource(R.drawable.arrow_down);
    }

    public void setArrowUp() {
        detailsArrowImageView.setImageResource(R.drawable.arrow_up);
    }

    /**
     * The secondary text fades and changes visibility, while the main text gets the slide
     * animation.
     */
    public void showDetails() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(O3(), R.anim.fade_in_short);
        Animation animation = AnimationUtils.loadAnimation(O3(), R.anim.bottom_up_route);
        detailsSecondaryTextView.startAnimation(fadeInAnimation);
        detailsSecondaryTextView.setVisibility(View.VISIBLE);
        detailsMainTextView.setAnimation(animation);
    }

    public void hideDetails() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(O3(), R.anim.fade_out_short);
        Animation animation = AnimationUtils.loadAnimation(O3(), R.anim.bottom_down_route);
        detailsSecondaryTextView.setAnimation(fadeOutAnimation);
        detailsSecondaryTextView.setVisibility(View.GONE);
        detailsMainTextView.setAnimation(animation);
    }

    @SuppressWarnings("unused")
    @l(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyState state) {
        // Any exception is caught and passed to i.a.a.b, so this handler never throws.
        try {
            registerEventBus();
            U5();
        } catch (Exception e) {
            i.a.a.b(e);
        }
    }

    @SuppressWarnings("unused")
    @l(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyRecord record) {
        // Ignored before Y5 creates mapPresenter.
        if (mapPresenter != null)
            mapPresenter.enableLocation();
    }
}
