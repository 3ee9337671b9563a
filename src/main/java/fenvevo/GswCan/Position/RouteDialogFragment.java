/*
 * Shows one event's route on a map, with a bottom sheet of route details. onCreate reads the
 * arguments and creates LogRouteSource. onCreateDialog binds the layout, sets up the sheet, the
 * buttons and RouteMapFeature, then calls reload. The source reports back through the PositionView
 * methods, which set texts, toggle buttons and start loaders. Loader id 1 appends newer segments
 * and id 2 prepends older ones. onResume posts a MapStartEvent that sets up the map view once per
 * dialog. An EmptyState event closes the dialog and an EmptyRecord event enables location.
 */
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.prefs.SystemObjectStore;
import app.map.RouteMapFeature;
import app.model2.EmptyRecord;
import app.model2.EmptyState;
import app.model2.MapStartEvent;
import app.ui.base.BaseDialogFragment;
import app.util.PermissionUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomView;
import fenvevo.GswCan.Position.route.RouteSegment;
import fenvevo.GswCan.Position.source.LogRouteSource;
import fenvevo.GswCan.Position.view.PositionView;
import fenvevo.manager.R;

public class RouteDialogFragment extends BaseDialogFragment implements PositionView, OnMapReadyCallback,
        LoaderManager.LoaderCallbacks<List<RouteSegment>> {
    private int displayHeight;

    /**
     * These fields are set by ButterKnife.bind in onCreateDialog. The PositionView text and button
     * setters use them directly, so those must only be called once the dialog exists.
     */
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

    /**
     * Created from the bound sheet layout in onCreateDialog. showLoading and hideLoading check it
     * for null.
     */
    BottomSheetBehavior bottomSheet;

    /**
     * Created in onCreateDialog. It receives the GoogleMap in onMapReady and route segments
     * through setListener.
     */
    private RouteMapFeature mapPresenter;
    /**
     * Created in onCreate. It is the source the loaders read from and the target of the navigation
     * buttons.
     */
    private LogRouteSource presenter;
    /**
     * Makes onEvent(MapStartEvent) set up the map view at most once. onCreateDialog resets it to false for
     * each new dialog.
     */
    private boolean mapInitialized;

    /**
     * The previous button steps to newer data and the next button to older data.
     */
    private void onPrevClick(View v) {
        presenter.moveToNewer();
    }

    private void onNextClick(View v) {
        presenter.moveToOlder();
    }

    private void onBackClick(View v) {
        dismiss();
    }

    private void onDetailsClick(View v) {
        // Passes true when the sheet is expanded and false in any other state.
        presenter.setLoading(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Removes any sticky EmptyState from the default bus, so one posted earlier can't reach this
     * fragment and close it straight away.
     */
    private void registerEventBus() {
        EventBus.getDefault().removeStickyEvent(EmptyState.class);
    }

    /**
     * The argument keys must match those read in onCreate: "nr" defaults to 1, and "DISPLAY_HEIGHT" and
     * "EVENT_DB_ID" default to 0.
     */
    public static RouteDialogFragment newInstance(int nr, int displayHeight, long dbId) {
        Bundle args = new Bundle();
        args.putInt("nr", nr);
        args.putInt("DISPLAY_HEIGHT", displayHeight);
        args.putLong("EVENT_DB_ID", dbId);
        RouteDialogFragment f = new RouteDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();

        // Expects the arguments set by newInstance. A fragment created without them has a null
        // bundle here.
        Bundle b = getArguments();
        displayHeight = b.getInt("DISPLAY_HEIGHT", 0);
        int nr = b.getInt("nr", 1);
        SystemObjectStore device = new SystemObjectStore(getActivity(), nr);
        long dbId = b.getLong("EVENT_DB_ID", 0);

        // Created before onCreateDialog, which calls reload on it.
        presenter = new LogRouteSource(this, device, dbId);
    }

    @Override
    public void showLoading() {
        // bottomSheet is null until onCreateDialog runs, so this call is skipped before the dialog exists.
        if (bottomSheet != null)
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The text setters write to fixed views. The title goes to the secondary details text and the
     * warning to the main details text. The error, subtitle, address and status go to the average
     * speed, time, maximum speed and distance views.
     */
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
    public void hideLoading() {
        // Collapsing the sheet triggers the sheet callback, which turns the arrow up and shows the
        // details.
        if (bottomSheet != null)
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void setRetryVisible(boolean visible) {
        // The next button, hidden when the dialog is created, is shown only through this call.
        if (visible)
            mNextButton.show();
        else
            mNextButton.hide();
    }

    @Override
    public void setMapEnabled(boolean enabled) {
        // The previous button, hidden when the dialog is created, is shown only through this call.
        if (enabled)
            mPrevButton.show();
        else
            mPrevButton.hide();
    }

    /**
     * Uses loader id 1. In onCreateLoader, id 1 makes RouteLoader load newer segments, and onLoadFinished appends
     * the results when loader.getId() is 1. The event id travels under the key "EVENT_ID".
     */
    @Override
    public void setInterval(long dbId) {
        Bundle args = new Bundle();
        args.putLong("EVENT_ID", dbId);
        // restartLoader replaces any load with the same id. forceLoad starts it, since RouteLoader
        // does not start itself from onStartLoading.
        LoaderManager.getInstance(this)
                .restartLoader(1, args, this)
                .forceLoad();
    }

    @Override
    public void setDelay(long dbId) {
        Bundle args = new Bundle();
        args.putLong("EVENT_ID", dbId);
        // Uses loader id 2, so RouteLoader loads older segments and onLoadFinished prepends them.
        LoaderManager.getInstance(this)
                .restartLoader(2, args, this)
                .forceLoad();
    }

    @Override
    public void setListener(RouteSegment segment) {
        // Ignored until onCreateDialog creates mapPresenter.
        if (mapPresenter != null)
            mapPresenter.setRoute(segment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflate the layout
        View view = View.inflate(requireContext(), R.layout.route_layout, null);

        // Request a window without the title
        Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // Must come before the code below, which reads the bound fields.
        ButterKnife.bind(this, view);

        bottomSheet = BottomSheetBehavior.from(mBottomSheetLayoutId);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view_, int state) {
                // A collapsed sheet gets an up arrow and shown details. Every other state,
                // including dragging and settling, gets a down arrow and hidden details.
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    setArrowUp();
                    showDetails();
                } else {
                    setArrowDown();
                    hideDetails();
                }
            }

            @Override
            public void onSlide(View view_, float x) {

            }
        });

        detailsArrowImageView.setImageResource(R.drawable.arrow_up);

        mPrevButton.setOnClickListener(this::onPrevClick);
        // Both buttons stay hidden until setMapEnabled or setRetryVisible shows them.
        mPrevButton.hide();
        mNextButton.setOnClickListener(this::onNextClick);
        mNextButton.hide();
        // The display height comes from the arguments, read in onCreate.
        mapPresenter = new RouteMapFeature(requireContext(), displayHeight);

        // The back button is looked up on the dialog rather than bound.
        ImageButton bt_back = (ImageButton) dialog.findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this::onBackClick);

        detailsLayout.setOnClickListener(this::onDetailsClick);

        // Runs after the views, the sheet and mapPresenter exist, because callbacks from the
        // source write to them.
        presenter.reload();
        mapInitialized = false;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a MapStartEvent 10 ms after each resume. The handler sets up the map only the
        // first time per dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MapStartEvent());
            }
        }, 10L);
    }

    @Override
    public void onDestroyView() {
        // The map view is paused and destroyed only if onEvent(MapStartEvent) created it.
        if (mapInitialized && mMapView != null) {
            mMapView.onPause();
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public Loader<List<RouteSegment>> onCreateLoader(int id, Bundle args) {
        // Without arguments the route id is 0.
        long routeId = args != null ? args.getLong("EVENT_ID") : 0L;
        // Id 1 builds a loader that reads newer segments. Any other id, such as 2, builds one that
        // reads older segments.
        return new RouteLoader(getContext(), presenter, routeId, id == 1);
    }

    @Override
    public void onLoadFinished(Loader<List<RouteSegment>> loader, List<RouteSegment> data) {
        // Id 1 appends the segments, and any other id prepends them.
        if (loader.getId() == 1) {
            presenter.appendSegments(data);
        } else {
            presenter.prependSegments(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<RouteSegment>> loader) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapStartEvent event) {
        // Runs once per dialog and only after binding. It passes this fragment, which implements
        // OnMapReadyCallback, to the map view.
        if (!mapInitialized && mMapView != null) {
            mapInitialized = true;
            // No saved state is passed. The view is resumed at once because the event is posted
            // after the fragment's own resume.
            mMapView.onCreate(null);
            mMapView.getMapAsync(this);
            mMapView.onResume();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Location permission is requested each time onMapReady is called, and only then is the map handed
        // to mapPresenter.
        PermissionUtils.askLocationPermission(getActivity());
        mapPresenter.onMapReady(googleMap);
    }

    public void setArrowDown() {
        detailsArrowImageView.setImageResource(R.drawable.arrow_down);
    }

    public void setArrowUp() {
        detailsArrowImageView.setImageResource(R.drawable.arrow_up);
    }

    /**
     * The secondary text fades in and becomes visible, and the main text gets the bottom-up
     * animation.
     */
    public void showDetails() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in_short);
        Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.bottom_up_route);
        detailsSecondaryTextView.startAnimation(fadeInAnimation);
        detailsSecondaryTextView.setVisibility(View.VISIBLE);
        detailsMainTextView.setAnimation(animation);
    }

    public void hideDetails() {
        // The secondary text gets the fade-out animation and is removed from layout, and the main
        // text gets the bottom-down animation.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out_short);
        Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.bottom_down_route);
        detailsSecondaryTextView.setAnimation(fadeOutAnimation);
        detailsSecondaryTextView.setVisibility(View.GONE);
        detailsMainTextView.setAnimation(animation);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyState state) {
        // Any exception is caught and passed to Timber.d, so this handler never throws.
        try {
            // The sticky event is removed first so it isn't delivered again.
            // dismissAllowingStateLoss also closes the dialog after the state has been saved.
            registerEventBus();
            dismissAllowingStateLoss();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyRecord record) {
        // Ignored before onCreateDialog creates mapPresenter.
        if (mapPresenter != null)
            mapPresenter.enableLocation();
    }
}
