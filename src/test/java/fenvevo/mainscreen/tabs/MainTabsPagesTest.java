package fenvevo.mainscreen.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.mainscreen.CarHomeFragment;
import fenvevo.mainscreen.CarHomeV3Fragment;
import fenvevo.mainscreen.ObjectHomeFragment;
import fenvevo.mainscreen.SmartFragment;

@RunWith(RobolectricTestRunner.class)
public class MainTabsPagesTest {

    private SystemObjectStore system(FragmentActivity activity, int nr, String type) {
        SystemObjectStore store = new SystemObjectStore(activity, nr);
        store.setScOb("System " + nr);
        store.putObjectString("SC_typ", type);
        return store;
    }

    @Test
    public void eachSavedSystemGetsThePageOfItsKind() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        system(activity, 1, "house");
        system(activity, 2, "car");
        system(activity, 3, "car").putObjectString("SC_gsw_type", "gn8");
        system(activity, 4, "house").putObjectString("Smart", "Smart");

        MainTabsAdapter adapter = new MainTabsAdapter(activity.getSupportFragmentManager(), activity);
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ObjectHomeFragment);
        assertTrue(adapter.getItem(1) instanceof CarHomeFragment);
        assertTrue(adapter.getItem(2) instanceof CarHomeV3Fragment);
        assertTrue(adapter.getItem(3) instanceof SmartFragment);
        assertEquals(3, adapter.getItem(2).getArguments().getInt("nr"));
    }
}
