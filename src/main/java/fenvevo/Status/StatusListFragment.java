/*
 * Fragment listing the status items of one system object in a swipe-to-refresh RecyclerView, with
 * map markers and detail dialogs. onCreate builds the store, a LocationMarkerFeature and a
 * StatusPresenter. The view asks the presenter to load status on a swipe, or at creation if it is
 * visible. The presenter drives the UI back through the StatusView callbacks. setItems creates the
 * adapter; the sync, replace, expand and collapse callbacks do nothing until it exists. EventBus
 * events arrive on the main thread and are forwarded to the presenter, and one Handler holds a
 * single pending delayed refresh that onPause cancels.
 */
package fenvevo.Status;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import app.callback.Stoppable;
import timber.log.Timber;
import app.map.LocationMarkerFeature;
import app.map.MapWarmup;
import app.model2.EmptyRecord;
import app.model2.FlagHolder;
import app.model2.ReferenceHolder;
import app.model2.TargetHolder;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseFragment;
import app.util.AppUtils;
import app.util.PermissionUtils;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.RecyclerListAdapter;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.Status.presenter.StatusPresenter;
import fenvevo.Status.view.StatusView;
import fenvevo.manager.R;
import fenvevo.manager.databinding.StatusListBinding;

public class StatusListFragment extends BaseFragment implements StatusView {

    private LocationMarkerFeature mapManager = null;
    private StatusListBinding binding;
    RecyclerListAdapter adapter;
    private StatusPresenter presenter3;
    private Handler handler = null;

    public static StatusListFragment newInstance(int object_id) {
        StatusListFragment fragment = new StatusListFragment();
        Bundle args = new Bundle();
        args.putInt("nr", object_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to object 1 when no id was passed.
        int objectId = getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(getActivity(), objectId);

        mapManager = new LocationMarkerFeature(getActivity(), AppUtils.getDisplayHeight(store));
        // The presenter gets this fragment as its StatusView, and the sender gets the fragment's
        // hashCode as its last argument.
        presenter3 = new StatusPresenter(this, store, new CommandSender(requireContext(), store, hashCode()));
    }

    /**
     * Callable from any thread: the spinner is stopped on the UI thread, and nothing happens
     * without an activity. binding is null after onDestroyView, and the catch logs that case.
     */
    public void stopRefreshing() {
        try {
            Activity ba = getActivity();
            if (ba != null) {
                ba.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            binding.swipeContainer.setRefreshing(false);
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = StatusListBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        binding.swipeContainer.setNestedScrollingEnabled(true);

        // Setup refresh listener which triggers new data loading
        binding.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe passes true, while the automatic load in onCreateView passes false.
                presenter3.loadStatus(true);
            }
        });
        // Configure the refreshing colors
        binding.swipeContainer.setColorSchemeResources(R.color.fenvevoAccentOrange);
        binding.swipeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Asks parent views not to intercept touches that start on the container.
                // Returning false still lets the container process the event itself.
                binding.swipeContainer.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Setup RecyclerView
        binding.statusList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));


        // The shared status layout has three action buttons, and this screen hides all three.
        CustomView buttonS = (CustomView) v.findViewById(R.id.getStatus);
        buttonS.setVisibility(View.GONE);
        buttonS = (CustomView) v.findViewById(R.id.call);
        buttonS.setVisibility(View.GONE);
        buttonS = (CustomView) v.findViewById(R.id.getBalance);
        buttonS.setVisibility(View.GONE);

        // Loads only while the fragment is visible to the user. Otherwise the first load must come
        // from elsewhere, because onResume refreshes only once an adapter exists.
        if (getUserVisibleHint()) {
            presenter3.loadStatus(false);
        }

        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding together with the destroyed view hierarchy. Later UI callbacks need a
        // new onCreateView before they can touch the views.
        binding = null;
    }

    @Override
    public void showMarker(double latitude, double longitude, int mapType, float zoom) {
        if (mapManager != null) {
            mapManager.showMarker(new LatLng(latitude, longitude), mapType, zoom);
        }
    }

    @Override
    public void openUrl(String urlstring) {

        if (urlstring != null) {
            // A null URL is ignored, and no intent is sent.
            Intent internetIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlstring));
            getActivity().startActivity(internetIntent);
        }
    }

    @Override
    public void openMap(float latitude, float longtitude, String label) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse(String.format(Locale.US,"geo:%.6f,%.6f?q=%.6f,%.6f(%s)",
                latitude, longtitude, latitude, longtitude,label));

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The URI is formatted with Locale.US so coordinates always use a dot: latitude 52.5
            // becomes "52.500000" in both the geo part and the query. The intent starts only if an
            // activity in the Maps package resolves it; otherwise nothing happens.
            getActivity().startActivity(mapIntent);
        }
    }

    @Override
    public void showWirelessDetails(SystemObjectStore store, int zoneIndex) {
        if (isActivityAlive()) {
            // Passes true as the wireless flag. showDetails passes false.
            FragmentTransactions.add(getActivity().getSupportFragmentManager(), DetailsFragment.newInstance(store, zoneIndex, true));
        }
    }

    @Override
    public void expandItem(ListItem groupItem, List<ListItem> items) {
        if (adapter != null) {
            // The adapter stays null until setItems has run, so an expand or collapse before the
            // first list is dropped.
            adapter.expandChildren(groupItem, items);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TargetHolder holder) {
        if (holder != null) {
            presenter3.onWirelessEvent(holder);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending delayed refresh so that none fires while the fragment is paused.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void warmUpMap() {
        // The instance is not kept, so any effect comes from its constructor.
        new MapWarmup(getActivity());
    }

    @Override
    public void syncItems(List<ListItem> items) {
        if (adapter != null) {
            adapter.syncItems(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only after setItems has created the adapter. The first appearance
        // relies on the load in onCreateView.
        if (presenter3 != null && adapter != null) {
            presenter3.refreshCarStatus();
        }
    }

    // Schedules a single delayed refresh, replacing any pending one
    @Override
    public void refreshDelayed(long delay) {
        if (isActivityAlive()) {
            if (handler == null) {
                // Created lazily on the first call and bound to the looper of the thread that
                // makes that call.
                handler = new Handler();
            }
            // Clearing pending runnables keeps at most one refresh queued. Two calls of
            // refreshDelayed(5000) made one second apart give a single refresh about five seconds
            // after the second call.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may have gone during the delay.
                    if (isActivityAlive()) {
                        presenter3.refreshCarStatus();
                    }
                }
            }, delay);
        }
    }

    @Override
    public void replaceItems(List<ListItem> items) {
        if (adapter != null) {
            adapter.replaceGroup(items);
        }
    }

    @Override
    public void showDetails(SystemObjectStore store, int zoneIndex) {
        if (isActivityAlive()) {
            FragmentTransactions.add(getActivity().getSupportFragmentManager(), DetailsFragment.newInstance(store, zoneIndex, false));
        }
    }

    @Override
    public void hideList() {
        // Also stops the spinner, so a refresh that produced no list does not leave it running.
        binding.statusList.setVisibility(View.GONE);
        stopRefreshing();
    }

    @Override
    public OnMapReadyCallback createMapCallback(final double latitude, final double longitude, final String stringdate, final int mapType, final float zoom, final boolean callback) {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (mapManager != null) {
                    // Location permission is requested each time a map becomes ready. With
                    // callback true the marker and date are shown; with false the map is only
                    // attached.
                    PermissionUtils.askLocationPermission(getActivity());
                    if (callback) {
                        mapManager.show(googleMap, new LatLng(latitude, longitude), stringdate, mapType, zoom);
                    } else {
                        mapManager.attachMap(googleMap);
                    }
                }
            }
        };
    }

    @Override public void showPosition(double latitude, double longitude, int mapType) {
        if (mapManager != null) {
            mapManager.showPosition(new LatLng(latitude, longitude), mapType);
        }
    }

    @Override public View.OnClickListener createStopListener(final Stoppable stoppable) {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With a null stoppable, the click does nothing.
                if (stoppable != null) {
                    stoppable.stop();
                }
            }
        };
    }

    @Override
    public void collapseItem(ListItem groupItem, List<ListItem> items) {
        if (adapter != null) {
            adapter.collapseChildren(groupItem, items);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReferenceHolder holder) {
        if (holder != null) {
            presenter3.onCarEvent(holder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyRecord event) {
        if (mapManager != null) {
            // Any EmptyRecord event, whatever its content, turns on location on the map manager.
            mapManager.enableLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder holder) {
        presenter3.onStatusEvent(holder);
    }

    @Override
    public void setItems(List<ListItem> list) {
        if (binding.statusList != null && getActivity() != null) {
            binding.statusList.setVisibility(View.VISIBLE);
            // Each call replaces the adapter with a fresh one. From then on, sync, replace, expand
            // and collapse act on this adapter.
            adapter = new RecyclerListAdapter(requireContext(), list);
            binding.statusList.setAdapter(adapter);
        }
        // The progress dialog is dismissed and the spinner stopped even when the list was not
        // updated because the activity was gone.
        dismissProgressDialog();
        stopRefreshing();
    }
}
