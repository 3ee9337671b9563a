package fenvevo.GswCan.Position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.ObjectStatus;
import fenvevo.CustomInterface.CustomView;
import fenvevo.Log.events.CarLogQueries;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class CarRouteTest {

    /** One "RawDataList" entry: [count][id 33: event record][id 52: status JSON][id 50: GPS JSON]. */
    private static JSONObject rawEntry(long id, String eventHex, String status, String gps) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{3, 0});
        Object[][] segments = {{33, ByteUtils.hexToBytes(eventHex)},
                {52, status.getBytes(StandardCharsets.UTF_8)}, {50, gps.getBytes(StandardCharsets.UTF_8)}};
        for (Object[] s : segments) {
            byte[] payload = (byte[]) s[1];
            out.write(new byte[]{(byte) (int) (Integer) s[0], 0, (byte) payload.length, 0});
            out.write(payload);
        }
        return new JSONObject().put("Id", String.valueOf(id)).put("InsTime", "2024-05-01 10:00:00")
                .put("Data", ByteUtils.bytesToHex(out.toByteArray()));
    }

    private static String customText(Dialog dialog, int id) {
        return ((CustomView) dialog.findViewById(id)).getEditText().getText().toString();
    }

    @Test
    public void tripFromTheServerLogIsShownWithItsDistanceAndSpeeds() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.NoTitleDialogTheme);
        SystemObjectStore store = new SystemObjectStore(activity, 1);
        store.setScOb("Car");
        // The server lists the newest entry first. Ignition on at 10 and 20 knots, then off; each
        // step is one minute of latitude north.
        JSONArray raw = new JSONArray()
                .put(rawEntry(103, "A404001805010B00", "{\"s\":\"00\",\"c\":\"00\"}", "{\"f\":\"CC\",\"la\":\"4809.0\",\"lo\":\"01131.0\",\"s\":\"0\"}"))
                .put(rawEntry(102, "3000001805010A00", "{\"s\":\"00\",\"c\":\"01\"}", "{\"f\":\"CC\",\"la\":\"4808.0\",\"lo\":\"01131.0\",\"s\":\"20\"}"))
                .put(rawEntry(101, "2404001805010A00", "{\"s\":\"00\",\"c\":\"01\"}", "{\"f\":\"CC\",\"la\":\"4807.0\",\"lo\":\"01131.0\",\"s\":\"10\"}"));
        assertTrue(CarLogQueries.saveEventsFromJson(store, raw));
        assertEquals(103, store.getObjectLong("lastCarUnitEventId", 0));

        RouteDialogFragment route = RouteDialogFragment.newInstance(1, 0, 101);
        route.show(activity.getSupportFragmentManager(), "route");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = route.getDialog();
        // Two minutes of latitude are 3.7 km; 10 and 20 knots are 18.5 and 37 km/h, averaged with 0.
        assertTrue(customText(dialog, R.id.distanceViewId), customText(dialog, R.id.distanceViewId).startsWith("3.7"));
        assertEquals("37 km/h", customText(dialog, R.id.maxSpeedViewId));
        assertEquals("19 km/h", customText(dialog, R.id.avgSpeedViewId));
    }

    @Test
    public void olderTripPageHoldsOnlyItsOwnCarsEvents() throws Exception {
        SystemObjectStore car = new SystemObjectStore(RuntimeEnvironment.getApplication(), 1);
        car.setScOb("Car");
        SystemObjectStore other = new SystemObjectStore(RuntimeEnvironment.getApplication(), 2);
        other.setScOb("Other");
        String status = "{\"s\":\"00\",\"c\":\"01\"}";
        String gps = "{\"f\":\"CC\",\"la\":\"4807.0\",\"lo\":\"01131.0\",\"s\":\"10\"}";
        CarLogQueries.saveEventsFromJson(car, new JSONArray()
                .put(rawEntry(103, "A404001805010B00", status, gps))
                .put(rawEntry(101, "2404001805010A00", status, gps)));
        CarLogQueries.saveEventsFromJson(other, new JSONArray().put(rawEntry(102, "3000001805010A00", status, gps)));

        assertEquals(2, CarLogQueries.getEventsBeforeId(ObjectStatus.getObjectLogKey(car), 100).size());
    }
}
