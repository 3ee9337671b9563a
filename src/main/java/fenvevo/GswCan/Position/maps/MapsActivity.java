/*
 * Shows a map screen for one stored object, either at a latitude and longitude passed in the
 * intent or at a position looked up from cell-tower data. onCreate reads the extras and picks the
 * mode. In LBS mode it converts the cell JSON, sends it to OcidLocator.requestLocation with this
 * activity as the callback, and the answer reaches onJsonResult, which moves the marker. In the
 * fixed mode the coordinates wait in fields until onMapReady draws them. Both paths draw through
 * the LocationMarkerFeature built in onCreate, which an EmptyRecord event can also switch to
 * showing the device location.
 */
package fenvevo.GswCan.Position.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import app.callback.JsonCallback;
import app.map.LocationMarkerFeature;
import app.model2.EmptyRecord;
import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import app.util.ByteUtils;
import app.util.PermissionUtils;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.Status.map.OcidLocator;
import fenvevo.application.LockedActivity;
import fenvevo.manager.R;

public class MapsActivity extends LockedActivity implements OnMapReadyCallback, JsonCallback {
    /**
     * Set once in onCreate and read again in onMapReady to pick between attaching a bare map and
     * drawing the fixed position.
     */
    boolean lbsRequested = false;
    /**
     * Filled only in the fixed-position mode; in LBS mode they stay 0.0 and are never read.
     */
    double latitude, longitude;
    private SystemObjectStore config;
    LocationMarkerFeature mapDrawer;


    // Renames the compact LBS keys to mcc, mnc and a "cells" list with lac, cid and signal.
    private String convertLbsJson(final String json) {
        // Stays empty when the input is null or empty, or when any JSON lookup fails, so the
        // locator then receives an empty string.
        String newJson = "";
        if (null != json && !json.isEmpty()) {
            try {
                // Only the nested "l" object is carried forward; any other top-level keys of the
                // input are dropped.
                final JSONObject jRoot = new JSONObject(json).getJSONObject("l");
                jRoot.put("mcc", Integer.valueOf(jRoot.getString("c").trim()));
                jRoot.remove("c");
                jRoot.put("mnc", Integer.valueOf(jRoot.getString("n").trim()));
                jRoot.remove("n");
                JSONArray oldRoot = jRoot.getJSONArray("b");
                JSONArray newRoot = new JSONArray();
                for (int i = 0; i < oldRoot.length(); i++) {
                    JSONObject o = oldRoot.getJSONObject(i);
                    // lac and cid arrive as hex text, e.g. "1A2B" becomes 6699.
                    o.put("lac", ByteUtils.hexToIntOrZero(o.getString("l")));
                    o.remove("l");
                    o.put("cid", ByteUtils.hexToIntOrZero(o.getString("c")));
                    o.remove("c");
                    int signal = Integer.valueOf(o.getString("s").trim());
                    // The stored value is shifted down by 113, e.g. "20" becomes -93.
                    o.put("signal", (signal - 113));
                    o.remove("s");
                    // The same cell object, now edited in place, goes into the new array, so the
                    // old "b" array and "cells" share entries until "b" is removed.
                    newRoot.put(o);
                }
                jRoot.put("cells", newRoot);
                jRoot.remove("b");
                newJson = jRoot.toString();
            } catch (JSONException e) {
                Timber.e(e, "%s", json);
            }
        }
        return newJson;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyEnterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, right after the activity is created.
        AppUtils.applyBackTransition(this);
        setContentView(R.layout.activity_maps);
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // getExtras() is dereferenced without a check, so the activity must be started with
        // extras; nr defaults to 1 and selects which stored object's settings are loaded.
        int nr = getIntent().getExtras().getInt("nr", 1);
        config = new SystemObjectStore(this, nr);
        mapDrawer = new LocationMarkerFeature(this, AppUtils.getDisplayHeight(config));

        Bundle extras = getIntent().getExtras();
        lbsRequested = extras.getBoolean("MAP_ASK_LBS");
        if (lbsRequested) {
            // The second argument is passed as an empty string; the located position comes back
            // asynchronously through onJsonResult below.
            OcidLocator.requestLocation(this, convertLbsJson(extras.getString("MAP_JSON_LBS")), "", this);
        } else {
            latitude = extras.getDouble("getLatitude");
            longitude = extras.getDouble("getLongitude");
        }
        ImageButton bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(view -> onBackClicked(view));

    }

    /**
     * Delivered on the main thread; the null check covers an event that arrives before onCreate
     * has built mapDrawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyRecord r) {
        if (null != mapDrawer) {
            mapDrawer.enableLocation();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The permission request is made on every map-ready callback, in both modes.
        PermissionUtils.askLocationPermission(this);
        if (lbsRequested) {
            // In LBS mode the map is only attached here; no marker appears until onJsonResult
            // supplies a position and accuracy.
            mapDrawer.attachMap(googleMap);
        } else {
            LatLng carLocation = new LatLng(latitude, longitude);

            // The marker is labelled with the object's stored name from config and uses the app
            // logo as its icon.
            mapDrawer.show(
                    googleMap, carLocation, config.getScOb(), R.mipmap.logo_heli,
                    0.0F
            );
        }
    }

    @Override
    public void onJsonResult(JSONObject message) {
        // A missing result or drawer is ignored; a result without "lat", "lon" or "accuracy" is
        // only logged as a warning, leaving the map unchanged.
        if (null != message && null != mapDrawer) {
            try {
                LatLng carLocation = new LatLng(message.getDouble("lat"), message.getDouble("lon"));
                // Accuracy is read as an int, so a fractional value in the JSON is truncated.
                mapDrawer.showPosition(carLocation, message.getInt("accuracy"));
            } catch (JSONException e) {
                Timber.w(e, "%s", message);
            }
        }
    }
}
