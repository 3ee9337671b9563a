package app.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.locale.LanguageUtil;
import app.prefs.PrefsStore;
import fenvevo.application.prTabai;
import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.ArmDialogFragment;
import fenvevo.SmsObjects;
import fenvevo.manager.R;
import fenvevo.manager.SplashActivity;
import fenvevo.wizard.WizardFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguageRelaunchTest {

    @Test
    public void changedLanguageRelaunchesTheApp() {
        Application context = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(context);
        int current = LanguageUtil.languageIndex(context, prefs);

        RecreateHelper.recreateIfChanged(context, prefs, current, false);
        assertNull(shadowOf(context).getNextStartedActivity());

        RecreateHelper.recreateIfChanged(context, prefs, current + 1, false);
        assertEquals(current + 1, LanguageUtil.languageIndex(context, prefs));
        assertTrue(prefs.getGlobalBoolean("GLOBAL_Recreate", false));
        assertEquals(prTabai.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        RecreateHelper.recreateIfChanged(context, prefs, current, true);
        Intent wizard = shadowOf(context).getNextStartedActivity();
        assertEquals(WizardFragmentActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(1, wizard.getIntExtra("nr", 0));
    }

    @Test
    public void lithuanianPickedInTheFirstWizardStepRelaunchesTheWizardInLithuanian() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WizardFragmentActivity wizard = Robolectric.buildActivity(WizardFragmentActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Language", ((CustomView) wizard.findViewById(R.id.changelang)).leftText);

        ((Spinner) wizard.findViewById(R.id.language)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WizardFragmentActivity.class.getName(), relaunch.getComponent().getClassName());
        WizardFragmentActivity again = Robolectric.buildActivity(WizardFragmentActivity.class, relaunch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kalba", ((CustomView) again.findViewById(R.id.changelang)).leftText);
        assertEquals("Pradėkime", ((CustomView) again.findViewById(R.id.letsGo)).leftText);
        // the arm dialog reads in the chosen language too
        ArmDialogFragment arm = ArmDialogFragment.newInstance(SmsObjects.smsOnlyObject(1, "Home"));
        arm.show(again.getSupportFragmentManager(), "arm");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Išvykus", ((CustomView) arm.getDialog().findViewById(R.id.CustomView01)).leftText);
    }
}
