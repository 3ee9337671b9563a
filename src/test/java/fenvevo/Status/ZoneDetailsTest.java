package fenvevo.Status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.items.ZoneItem;
import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class ZoneDetailsTest {

    @Test
    public void wirelessDetectorDialogListsItsReadings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SystemObjectStore store = new SystemObjectStore(activity, 1);
        store.setScOb("Home");
        ZoneItem zone = new ZoneItem(store, 3);
        zone.setWlSn(0x0F0001);
        zone.setWlBatteryLevel(2);
        zone.setWlRssiCpLevel(3);
        zone.setWlMajorVersion(2);
        zone.setWlMinorVersion(7);

        DetailsFragment details = DetailsFragment.newInstance(store, 3, true);
        details.show(activity.getSupportFragmentManager(), "details");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = details.getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alertImage).getVisibility());
        ListView rows = dialog.findViewById(R.id.alertList);
        // Battery, signal, detector type and version; the unset activity and temperature are left out.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(R.drawable.wl_bat_2, ((ListItem) rows.getAdapter().getItem(0)).getIconResId());
        assertEquals(R.drawable.signal_3, ((ListItem) rows.getAdapter().getItem(1)).getIconResId());
        assertEquals("BS100", ((ListItem) rows.getAdapter().getItem(2)).getRightText());
        assertEquals("2.007", ((ListItem) rows.getAdapter().getItem(3)).getRightText());
    }
}
