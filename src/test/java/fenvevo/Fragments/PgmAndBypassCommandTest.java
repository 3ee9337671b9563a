package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class PgmAndBypassCommandTest {

    @Test
    public void switchingPgmsSendsOnAndOffAndStoresTheNewState() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        store.putLinkString("O1", "Gate");
        store.putLinkString("O1_b", "b");
        store.putLinkString("O2", "Light");
        store.putLinkString("O2_b", "b");
        store.putLinkString("O2S", "ON");
        PgmControlFragment fragment = PgmControlFragment.newInstance(store);
        SmsObjects.show(fragment);
        TableLayout rows = fragment.getDialog().findViewById(R.id.pgm_lent);
        ((CustomView) rows.getChildAt(0)).setChecked(true);
        ((CustomView) rows.getChildAt(1)).setChecked(false);

        fragment.getDialog().findViewById(R.id.TextView08).performClick();

        assertEquals("1234ON1 OF2", SmsObjects.lastSms());
        assertEquals("ON", store.getLinkString("O1S", ""));
        assertEquals("", store.getLinkString("O2S", ""));
    }

    @Test
    public void tappingBypassRowsCyclesTheirLabelsAndSendsOnlyTouchedZones() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        for (int z = 1; z <= 3; z++) {
            store.putLinkString("Z" + z, "Zone " + z);
            store.putLinkString("Z" + z + "_b", "b");
        }
        store.putLinkString("Z3S", "permanently");
        ZoneBypassFragment fragment = ZoneBypassFragment.newInstance(store);
        SmsObjects.show(fragment);
        TableLayout rows = fragment.getDialog().findViewById(R.id.zon_lent);
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();

        fragment.getDialog().findViewById(R.id.TextView08).performClick();

        assertEquals("1234B1 U3", SmsObjects.lastSms());
    }
}
