package app.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Map "my location": LocationTracker hands the map one fix per activation, then stops listening. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationSourceTest {

    @Test
    public void deliversOneFixThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Location> fixes = new ArrayList<>();

        LocationTracker tracker = new LocationTracker(app, true);
        tracker.activate(fixes::add);
        Location first = new Location(LocationManager.GPS_PROVIDER);
        first.setLatitude(54.5);
        first.setLongitude(24.05);
        shadowOf(lm).simulateLocation(first);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(54.5, fixes.get(0).getLatitude(), 0);
    }
}
