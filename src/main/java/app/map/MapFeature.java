/*
 * Base class for map overlays, holding the context, the map, a camera padding and a lazily created
 * LocationTracker, all as package-private fields shared with subclasses.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.GoogleMap;

public class MapFeature
{
    Context context;
    GoogleMap map;
    int mapPadding;
    LocationTracker locationTracker;


    public void enableLocation()
    {
        // Turns on the my-location layer once per feature. It needs a map and granted fine or
        // coarse location permission, and a non-null tracker blocks later calls.
        if (map != null &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && locationTracker == null)
        {
            locationTracker = new LocationTracker(context, true);
            map.setLocationSource(locationTracker);
            map.setMyLocationEnabled(true);
        }
    }

    MapFeature(Context context, int zoomLevel)
    {
        this.context = context;
        // padding falls back to 70 when the given size is too small
        mapPadding = zoomLevel / 37;
        if (mapPadding == 0)
            mapPadding = 70;
    }
}
