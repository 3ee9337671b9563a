package fenvevo.Log.Holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.Holders.BaseItemHolder;
import fenvevo.GswCan.Position.maps.MapsActivity;
import fenvevo.Log.LogAdapter;
import fenvevo.Log.events.LogUnitType;
import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class LogRowActionsTest {

    @Test
    public void gpsRowOpensTheMapAtItsPositionAndLongPressCopiesTheEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemObjectStore store = new SystemObjectStore(activity, 1);
        store.putObjectString("SC_typ", "car");
        store.putObjectString("SC_gsw_type", "gsw-can");
        // Flags CC: has data, GPS on, north and east; 48 deg 07.038 min and 11 deg 31.000 min.
        String json = "{\"t\":\"g\",\"g\":{\"f\":\"CC\",\"la\":\"4807.0380\",\"lo\":\"01131.0000\"}}";
        DetailedLogUnit unit = new DetailedLogUnit("2024-05-01 10:00:00", "k", json, "2024-05-01 10:00:00",
                "tcp_car", "", 7, false, 7, LogUnitType.LOG_UNIT_TYPE_CAR_TCP);
        LogAdapter adapter = new LogAdapter(activity, store, Collections.singletonList(unit), null);
        BaseItemHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        holder.itemView.findViewById(R.id.canlocation).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(48.1173, map.getDoubleExtra("getLatitude", 0), 1e-4);
        assertEquals(11.51667, map.getDoubleExtra("getLongitude", 0), 1e-4);

        holder.itemView.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(json) && copied.contains("Date time: 2024-05-01 10:00:00")
                && copied.endsWith("Event id: 7"));
    }
}
