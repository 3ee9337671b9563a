/*
 * Supplies the map's my-location layer with a short-lived fix. activate registers for GPS updates
 * (no minimum time, 10 m) and network updates (every five minutes). When a main-looper handler
 * exists, it also schedules deactivate after 30 seconds. The first location received is forwarded
 * to the map's listener, and then all updates are removed.
 */
package app.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.LocationSource;
import timber.log.Timber;

public class LocationTracker implements LocationSource, LocationListener
{
    private final LocationManager locationManager;

    private LocationSource.OnLocationChangedListener listener;
    /**
     * Exists only when createHandler is true; without it the tracker stops only after a location
     * arrives or deactivate is called.
     */
    private Handler handler;

    public LocationTracker(Context context, boolean createHandler)
    {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (createHandler)
            handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (listener != null)
            listener.onLocationChanged(location);

        // Stopping after the first fix turns continuous updates into a one-shot request.
        deactivate();
    }

    @Override
    public void deactivate()
    {
        try
        {
            locationManager.removeUpdates(this);
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        }
        catch (Exception ignored)
        {
            // Failures while unregistering are logged as warnings and otherwise ignored.
            Timber.w(ignored);
        }
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener)
    {
        // Replaces any earlier listener; deactivate does not clear it.
        this.listener = listener;

        // Each provider is requested only if the device has it.
        LocationProvider gps = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        if (gps != null)
            locationManager.requestLocationUpdates(gps.getName(), 0L, 10f, this);

        LocationProvider network = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
        if (network != null)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L * 60 * 5, 0, this);

        // stop listening after 30 seconds
        if (handler != null)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    deactivate();
                }
            }, 30000L);
        }
    }
}
