package fenvevo.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import fenvevo.CustomInterface.items.ItemClickType;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.RecyclerListAdapter;
import fenvevo.CustomInterface.items.UpdateType;
import fenvevo.Status.map.PanelMatcher;
import fenvevo.Status.map.StatusListBuilder;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class ObjectStatusTabTest {

    @Test
    public void carTabListsTheStoredStatusAndItsGpsPosition() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SystemObjectStore store = new SystemObjectStore(activity, 1);
        store.setScOb("Car");
        store.putObjectString("SC_typ", "car");
        store.putObjectBoolean("SC_onlyBySMS", true);
        store.putObjectBoolean("SC_connectedToGsm", true);
        store.putObjectString("SC_tel", "359888123456");
        store.setCanStatusGps(true, "{\"hasData\":true,\"switchedOn\":true,\"valid\":true,"
                + "\"latitude\":\"42.5\",\"longitude\":\"23.25\",\"speed\":\"0\"}");

        StatusListFragment tab = StatusListFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Without the alarm server the car is refreshed by SMS, so the tab offers the SMS requests.
        RecyclerView list = tab.getView().findViewById(R.id.StatusList);
        assertEquals(5, list.getAdapter().getItemCount());

        // With the server in use the stored status, GPS position included, is listed.
        store.setBi("1234");
        store.putObjectString("DorvoTiaLogin", "user");
        store.putObjectString("DorvoTiaPassword", "secret");
        store.putObjectBoolean("DorvoTiaUsed", true);

        StatusListBuilder builder = new StatusListBuilder(tab, store, new CommandSender(activity, store, 0));
        builder.buildStatusItems(PanelMatcher.CAR_AS, false, false);
        assertTrue(builder.hasLocation());
        assertEquals(42.5f, builder.getLatitude(), 1e-6);
        assertEquals(23.25f, builder.getLongitude(), 1e-6);
    }

    private static ListItem row(String text, ItemClickType type, UpdateType update, boolean expandable) {
        ListItem item = new ListItem(text);
        item.setItemType(type);
        item.setUpdateType(update);
        item.setExpandable(expandable);
        return item;
    }

    @Test
    public void statusRowsLandInPlaceWhenSyncedOrRegrouped() {
        List<ListItem> rows = new ArrayList<>();
        RecyclerListAdapter adapter = new RecyclerListAdapter(RuntimeEnvironment.getApplication(), rows);

        // New rows synced into an empty list start at the top; a row that may not be added is skipped.
        ListItem a = row("A", ItemClickType.CLIT_DEFAULT, UpdateType.UT_ADD_REMOVE, false);
        ListItem b = row("B", ItemClickType.CLIT_DEFAULT, UpdateType.UT_ADD_REMOVE, false);
        adapter.syncItems(Arrays.asList(row("-", ItemClickType.CLIT_DEFAULT, UpdateType.UT_NONE, false), a, b));
        assertEquals(Arrays.asList(a, b), rows);

        // A group whose expandable row is not its first is replaced where it stood.
        ListItem g1 = row("G1", ItemClickType.CLIT_STATUS_TECH_INFO, UpdateType.UT_NONE, false);
        ListItem g0 = row("G0", ItemClickType.CLIT_STATUS_TECH_INFO, UpdateType.UT_NONE, true);
        rows.addAll(1, Arrays.asList(g1, g0));
        ListItem n0 = row("N0", ItemClickType.CLIT_STATUS_TECH_INFO, UpdateType.UT_NONE, true);
        adapter.replaceGroup(Arrays.asList(n0));
        assertEquals(Arrays.asList(a, n0, b), rows);
    }
}
