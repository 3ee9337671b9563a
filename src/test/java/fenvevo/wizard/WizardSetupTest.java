package fenvevo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.AddressedText;
import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class WizardSetupTest {

    private WizardFragmentActivity wizard;

    private Fragment step() {
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private CustomView field(int id) {
        return step().getView().findViewById(id);
    }

    private void click(int id) {
        step().getView().findViewById(id).performClick();
    }

    @Test
    public void houseOverGsmIsSavedAfterTheLastStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardFragmentActivity.class).putExtra("nr", 1);
        wizard = Robolectric.buildActivity(WizardFragmentActivity.class, intent).setup().get();
        assertTrue(step() instanceof Wizard010Fragment);

        wizard.openStep(16);
        assertTrue(step() instanceof Wizard020Fragment);
        field(R.id.homeCheck).setChecked(true);
        field(R.id.o_name).setText("Home");
        field(R.id.PIN).setText("1234");
        field(R.id.connectedToGSM).setChecked(true);
        click(R.id.TextView08);

        assertTrue(step() instanceof Wizard030Fragment);
        field(R.id.SmsPlan).setChecked(true);
        field(R.id.tel_no).setText("37060000001");
        click(R.id.TextView08);

        assertTrue(step() instanceof Wizard040Fragment);
        assertTrue(field(R.id.onlyBySms).isCheckBoxChecked());
        click(R.id.DoneButton);

        assertTrue(step() instanceof Wizard050Fragment);
        assertTrue(!AppUtils.hasAnySlots(wizard));
        field(R.id.extendedSms).setChecked(false);
        click(R.id.DoneButton);
        shadowOf(Looper.getMainLooper()).idle();

        SystemObjectStore saved = new SystemObjectStore(wizard, 1);
        assertEquals("Home", saved.getScOb());
        assertEquals("37060000001", saved.getStringSafe("SC_tel", ""));
        assertTrue(saved.getBooleanSafe("SC_onlyBySMS", false));
        assertTrue(!saved.getBooleanSafe("SpecialSmsFormat", true));
        assertTrue(AppUtils.hasAnySlots(wizard));
    }

    @Test
    public void connectionStepShowsTheStoredMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardFragmentActivity.class).putExtra("nr", 1);
        wizard = Robolectric.buildActivity(WizardFragmentActivity.class, intent).setup().get();
        SystemObjectStore store = new SystemObjectStore(wizard, 1);
        store.putObjectBoolean("SC_connectedToGsm", true);
        store.putObjectBoolean("SC_smsInSIM", true);
        store.putObjectBoolean("SC_onlyByData", true);

        // The SMS channel alone would preselect SMS only; the stored data-only mode is shown.
        wizard.openStep(32);
        assertTrue(!field(R.id.onlyBySms).isCheckBoxChecked());
        assertTrue(field(R.id.onlyByData).isCheckBoxChecked());
    }

    @Test
    public void backReturnsToThePreviousStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardFragmentActivity.class)
                .putExtra("nr", 1).putExtra("startWithZero", true);
        wizard = Robolectric.buildActivity(WizardFragmentActivity.class, intent).setup().get();
        assertTrue(step() instanceof Wizard000Fragment);
        wizard.showFragment(10, "[]");
        assertTrue(step() instanceof Wizard012SystemListFragment);
        assertEquals("[]", step().getArguments().getString("PARAMS"));
        wizard.onBackPressed();
        assertTrue(step() instanceof Wizard000Fragment);
    }

    @Test
    public void biArrivingBySmsIsShownOnTheAddSystemStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardFragmentActivity.class).putExtra("nr", 1);
        wizard = Robolectric.buildActivity(WizardFragmentActivity.class, intent).setup().get();
        wizard.openStep(11);
        assertTrue(step() instanceof Wizard013AddNewObjectFragment);
        field(R.id.objectName).setText("Home");
        click(R.id.BiBySms);
        assertTrue(step() instanceof Wizard014BiBySmsFragment);

        EventBus.getDefault().post(new AddressedText(new SystemObjectStore(wizard, 1), "1234567890"));

        assertTrue(step() instanceof Wizard013AddNewObjectFragment);
        assertEquals("1234567890", field(R.id.biCode).getText());
    }
}
