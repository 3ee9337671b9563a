package fenvevo.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.RecyclerListAdapter;
import fenvevo.ServerObjects;
import fenvevo.ServerStandIn;
import fenvevo.SmsObjects;
import fenvevo.Fragments.StatusVideoBase;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The status tab of a house reached through the server's tunnel, refreshed against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabServerTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Before
    public void setUp() throws Exception {
        ServerStandIn.handPushToken("token-1");
    }

    private static List<String> rows(RecyclerListAdapter list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            ListItem item = list.getItem(i);
            rows.add(item.getInfo() + item.getStatusText() + item.getRightText());
        }
        return rows;
    }

    private static ListItem row(RecyclerListAdapter list, String status) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItem(i).getStatusText().equals(status)) return list.getItem(i);
        }
        return null;
    }

    /** The values a details dialog lists: each row's text and its right-hand text. */
    private static List<String> values(DetailsFragment details) {
        ListView values = details.getDialog().findViewById(R.id.alertList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) values.getAdapter().getItem(i);
            shown.add(item.getStatusText() + " " + item.getRightText());
        }
        return shown;
    }

    @Test
    public void refreshShowsThePanelsPartitionsZonesPgmsModulesAndWirelessZones() throws Exception {
        prTabai screen = ServerObjects.addFromServerList(1, 0, "1234");
        StatusVideoBase status = ServerObjects.openStatus(screen);
        RecyclerView view = status.findViewById(R.id.StatusList);

        // the panel's status (0301 through the tunnel) and the server's tech info (4C00)
        assertTrue(ServerStandIn.await(() -> view.getAdapter() != null && rows((RecyclerListAdapter) view.getAdapter()).contains("panel21°C"), 20000));
        assertEquals("UPDATED_TUNEL", new SystemObjectStore(screen, 1).getObjectStatusUpdateStatus());
        RecyclerListAdapter list = (RecyclerListAdapter) view.getAdapter();
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(screen.getString(R.string.Armstatus), "Home, Garage",
                screen.getString(R.string.ZoneBypass), "Garage door", screen.getString(R.string.TurnedOnPgms), "2. Lights", "keypad21°C")));

        // a module's details
        row(list, "panel").getClickListener().onClick(view);
        DetailsFragment details = SmsObjects.shown(status, DetailsFragment.class);
        assertEquals("panel", ((TextView) details.getDialog().findViewById(R.id.textView1)).getText().toString());
        List<String> shown = values(details);
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.TechInfoVoltage) + " 13.7 " + screen.getString(R.string.CANVoltage)));
        details.dismiss();

        // the server's wireless zones (5C00) and a zone's details
        String wireless = screen.getString(R.string.WirelessDetectors);
        assertTrue(ServerStandIn.await(() -> rows((RecyclerListAdapter) view.getAdapter()).contains(wireless), 20000));
        list = (RecyclerListAdapter) view.getAdapter();
        String low = screen.getString(R.string.trblNameWLZoneBatteryLow);
        assertTrue(rows(list).toString(), rows(list).contains("Hall21.5°C") && rows(list).stream()
                .anyMatch(r -> r.startsWith("Garage door") && r.contains(low) && r.endsWith("8°C")));
        row(list, "Hall").getClickListener().onClick(view);
        details = SmsObjects.shown(status, DetailsFragment.class);
        assertEquals("Hall", ((TextView) details.getDialog().findViewById(R.id.textView1)).getText().toString());
        shown = values(details);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(screen.getString(R.string.WlDetectorBatteryLevel) + " ",
                screen.getString(R.string.WlDetectorSignalStrength) + " ", screen.getString(R.string.CANLogTemperature) + " 21.5°C",
                screen.getString(R.string.WlDetectorType) + " BT1", screen.getString(R.string.CANLogVersion) + " 2.007")));
    }
}
