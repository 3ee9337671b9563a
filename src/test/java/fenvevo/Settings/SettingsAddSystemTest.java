package fenvevo.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.Wizard010Fragment;
import fenvevo.wizard.WizardFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsAddSystemTest {

    @Test
    public void addOpensTheWizardOnTheFirstFreeSlot() {
        new SystemObjectStore(RuntimeEnvironment.getApplication(), 1).setScOb("Home");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        CustomView add = settings.findViewById(R.id.add);
        // a button row shows its button alone, no switch
        assertEquals(View.GONE, add.getCheckBox().getVisibility());
        add.getRelativeLayout().performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WizardFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("nr", 0));
        WizardFragmentActivity wizard = Robolectric.buildActivity(WizardFragmentActivity.class, next).setup().get();
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Wizard010Fragment);
    }
}
