package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class PartnerInfoTest {

    @Test
    public void storedPartnerRowsAreListedAndTheCallRowDialsTheDigits() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        store.putObjectString("corpTitle", "Secure Ltd");
        store.putObjectString("corpPhone", "+370 (5) 123 4567");
        CorpInfoFragment fragment = CorpInfoFragment.newInstance(store);
        SmsObjects.show(fragment);
        ListAdapter rows = ((ListView) fragment.getDialog().findViewById(R.id.corpInfoListView)).getAdapter();

        assertEquals(4, rows.getCount());
        assertEquals("Partner information", ((ListItem) rows.getItem(0)).getInfo());
        assertEquals("Secure Ltd", ((ListItem) rows.getItem(1)).getStatusText());
        ((ListItem) rows.getItem(2)).getClickListener().onClick(null);

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+37051234567", dial.getDataString());
    }
}
