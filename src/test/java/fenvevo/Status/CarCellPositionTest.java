package fenvevo.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.map.LocationMarkerFeature;
import fenvevo.CustomInterface.items.RecyclerListAdapter;
import fenvevo.ServerStandIn;
import fenvevo.ServerSystems;
import fenvevo.SmsObjects;
import fenvevo.application.BaseActivity;
import fenvevo.manager.R;

/**
 * A car's status with only cell data (4B00 "lbs"): its map gets the position the cell lookup gives, and its location
 * details open under their row.
 */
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

    private static List<String> rows(RecyclerView view) {
        RecyclerListAdapter list = (RecyclerListAdapter) view.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getItemCount(); i++) rows.add(list.getItem(i).getStatusText());
        return rows;
    }

    /** Scrolls the row with this text into view and taps it. */
    private static void tap(RecyclerView view, String text) {
        int at = rows(view).indexOf(text);
        view.scrollToPosition(at);
        ShadowLooper.idleMainLooper();
        view.findViewHolderForAdapterPosition(at).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void locationDetailsRowOpensAndClosesTheCellRowsAndTheirMapLinks() throws Exception {
        BaseActivity status = ServerSystems.open(ServerSystems.mainScreen(ServerSystems.car()).get(), R.id.getStatus, BaseActivity.class).get();
        RecyclerView view = status.findViewById(R.id.StatusList);
        String details = status.getString(R.string.ShowDetailsLocation);
        assertTrue(ServerStandIn.await(() -> rows(view).contains(details), 20000));
        assertFalse(rows(view).toString(), rows(view).contains("opencellid.org"));

        tap(view, details);
        List<String> rows = rows(view);
        int at = rows.indexOf(details);
        assertTrue(rows.toString(), rows.indexOf("xinit.ru") > at && rows.get(at + 1).equals("GPS"));
        List<String> cell = rows.subList(rows.indexOf("xinit.ru") - 2, rows.indexOf("xinit.ru") + 1);
        assertTrue(cell.toString(), cell.get(0).startsWith(status.getString(R.string.CellInformation)) && cell.get(1).equals("opencellid.org"));

        // the cell's links: 246/1, lac 1001, cid 20001
        tap(view, "opencellid.org");
        assertEquals("http://opencellid.org/#&action=locations.cell&mcc=246&mnc=1&lac=1001&cellid=20001",
                shadowOf(status).getNextStartedActivity().getDataString());
        tap(view, "xinit.ru");
        assertEquals("http://xinit.ru/bs/246-1-1001-20001", shadowOf(status).getNextStartedActivity().getDataString());

        tap(view, details);
        assertFalse(rows(view).toString(), rows(view).contains("opencellid.org") || rows(view).contains("GPS"));
        assertTrue(rows(view).contains(details));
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
