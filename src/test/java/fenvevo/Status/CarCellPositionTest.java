package fenvevo.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.map.LocationMarkerFeature;
import fenvevo.ServerStandIn;
import fenvevo.ServerSystems;
import fenvevo.SmsObjects;
import fenvevo.application.BaseActivity;
import fenvevo.manager.R;

/** A car's status with only cell data (4B00 "lbs"): its map gets the position the cell lookup gives. */
@RunWith(RobolectricTestRunner.class)
public class CarCellPositionTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void statusMapOfTheCarsCellIsPlacedByTheCellLookup() throws Exception {
        BaseActivity status = ServerSystems.open(ServerSystems.mainScreen(ServerSystems.car()).get(), R.id.getStatus, BaseActivity.class).get();
        LocationMarkerFeature map = (LocationMarkerFeature) field(SmsObjects.shown(status, StatusListFragment.class),
                StatusListFragment.class, "mapManager");

        // cell 246/1, lac 1001, cid 20001 is in the lookup's table
        assertTrue(ServerStandIn.await(() -> field(map, LocationMarkerFeature.class, "position") != null, 20000));
        assertEquals(new LatLng(54.6872, 25.2797), field(map, LocationMarkerFeature.class, "position"));
        assertEquals(900, field(map, LocationMarkerFeature.class, "radius"));
    }
}
