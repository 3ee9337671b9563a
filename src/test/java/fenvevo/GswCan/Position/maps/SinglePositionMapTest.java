package fenvevo.GswCan.Position.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.map.LocationMarkerFeature;
import app.prefs.SystemObjectStore;
import app.util.DateUtils;
import fenvevo.Status.db.OcidLocationUnit;

@RunWith(RobolectricTestRunner.class)
public class SinglePositionMapTest {

    @Test
    public void cellRowIsLocatedFromTheCachedLookupOfItsCells() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SystemObjectStore(app, 1).setScOb("Car");
        // The cache is keyed by the cell list without signal; lac 1A2B and cid 3C4D are hex.
        new OcidLocationUnit(284, 1, "[{\"lac\":6699,\"cid\":15437}]",
                "{\"status\":\"ok\",\"lat\":42.7,\"lon\":23.3,\"accuracy\":500}", DateUtils.nowDefault()).save();
        String lbs = "{\"t\":\"l\",\"l\":{\"c\":\"284\",\"n\":\"01\",\"b\":[{\"l\":\"1A2B\",\"c\":\"3C4D\",\"s\":\"50\"}]}}";

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)
                .putExtra("nr", 1).putExtra("MAP_ASK_LBS", true).putExtra("MAP_JSON_LBS", lbs)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Field position = LocationMarkerFeature.class.getDeclaredField("position");
        position.setAccessible(true);
        assertEquals(new LatLng(42.7, 23.3), position.get(map.mapDrawer));
    }
}
