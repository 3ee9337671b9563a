package fenvevo.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class CarCallTest {

    @Test
    public void callButtonDialsTheCarModule() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SystemObjectStore car = new SystemObjectStore(activity, 1);
        car.setScOb("Car");
        car.putObjectString("SC_typ", "car");
        car.putObjectString("SC_tel", "37060000003");
        CarHomeFragment page = CarHomeFragment.newInstance(car);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.getView().findViewById(R.id.CallButton01).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+37060000003", dial.getDataString());
    }
}
