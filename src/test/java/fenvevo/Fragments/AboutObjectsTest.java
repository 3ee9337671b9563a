package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class AboutObjectsTest {

    @Test
    public void listsEveryNamedObjectWithItsId() {
        SmsObjects.smsOnlyObject(1, "Home");
        SystemObjectStore car = SmsObjects.smsOnlyObject(5, "Car");
        car.putObjectString("BI", "1234567890");
        AboutFragment fragment = AboutFragment.newInstance();
        SmsObjects.show(fragment);
        ListAdapter rows = ((ListView) fragment.getDialog().findViewById(R.id.aboutSystemList)).getAdapter();

        assertEquals(2, rows.getCount());
        assertEquals("Home", ((ListItem) rows.getItem(0)).getStatusText());
        assertEquals("Car", ((ListItem) rows.getItem(1)).getStatusText());
        assertEquals("BI: 1234567890", ((ListItem) rows.getItem(1)).getRightText());
    }
}
