package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class UsersListTest {

    @Test
    public void registeredNumbersAreListedUnderTheirHeaderAndOnlyRemovableSlotsAreClickable() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        store.putObjectString("Users", "{\"UserTelephoneList\":["
                + "{\"userName\":\"Ann\",\"telNumber\":\"37061111111\",\"isTelRegistered\":true,\"telNumberPos\":2},"
                + "{\"userName\":\"Bob\",\"telNumber\":\"37062222222\",\"isTelRegistered\":false,\"telNumberPos\":3},"
                + "{\"userName\":\"Eve\",\"telNumber\":\"37063333333\",\"isTelRegistered\":true,\"telNumberPos\":9}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UsersFragment.newInstance(1)).commitNow();
        ShadowLooper.idleMainLooper();

        ListAdapter rows = ((ListView) host.findViewById(R.id.RegisteredNumbersList)).getAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("Registered numbers", ((ListItem) rows.getItem(0)).getInfo());
        assertTrue(((ListItem) rows.getItem(1)).getStatusText().startsWith("+37061111111"));
        assertTrue(((ListItem) rows.getItem(1)).getClickListener() != null);
        assertTrue(((ListItem) rows.getItem(2)).getStatusText().startsWith("+37063333333"));
        assertFalse(((ListItem) rows.getItem(2)).getClickListener() != null);
    }
}
