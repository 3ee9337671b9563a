package fenvevo.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class CarRemoteControlTest {

    @Test
    public void startButtonSendsTheStoredStartCode() {
        SystemObjectStore store = SmsObjects.smsOnlyCar(1, "gsw3");
        store.putObjectString("SC_start", "*61*/*60*");
        CarControlDialogFragment control = CarControlDialogFragment.newInstance(store);
        SmsObjects.show(control);
        GridLayout grid = control.getDialog().findViewById(R.id.buttonTable);
        // three to a row: the second button lies within the dialog
        assertTrue(grid.getChildAt(1).getRight() <= grid.getWidth());

        grid.getChildAt(0).performClick();
        assertEquals("*61*#", SmsObjects.lastSms());
        grid.getChildAt(3).performClick();
        assertEquals("*60*#", SmsObjects.lastSms());
    }

    @Test
    public void gearOnOldModuleOpensCodePairChoiceWhichSavesThePair() {
        SystemObjectStore store = SmsObjects.smsOnlyCar(1, "gsw3");
        store.putObjectString("SC_start", "*91*/*90*");
        CarControlDialogFragment control = CarControlDialogFragment.newInstance(store);
        FragmentActivity host = SmsObjects.show(control);
        control.getDialog().findViewById(R.id.setupButton).performClick();

        CarOldGswSetupDialogFragment pairs = SmsObjects.shown(host, CarOldGswSetupDialogFragment.class);
        CustomView start9190 = pairs.getView().findViewById(R.id.r_start_9190);
        CustomView start6161 = pairs.getView().findViewById(R.id.r_start_6161);
        assertTrue(start9190.isCheckBoxChecked());
        start6161.getCheckBox().setChecked(true);
        assertFalse(start9190.isCheckBoxChecked());
        ((CustomView) pairs.getView().findViewById(R.id.r_block_nu)).getCheckBox().setChecked(true);
        pairs.getView().findViewById(R.id.TextView08).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("*61*/*61*", store.getStringSafe("SC_start", ""));
        assertEquals("nu", store.getStringSafe("SC_block", ""));
        GridLayout grid = control.getDialog().findViewById(R.id.buttonTable);
        assertFalse(grid.getChildAt(2).isEnabled());
        // the open dialog's start button sends the pair just saved
        grid.getChildAt(0).performClick();
        assertEquals("*61*#", SmsObjects.lastSms());
    }

    @Test
    public void gearOnCanModuleOpensRemoteStartSettingsWhichSendTheCanCommand() {
        SystemObjectStore store = SmsObjects.smsOnlyCar(1, "gsw-can");
        store.putObjectString("SC_start", "*G*/*Q*");
        CarControlDialogFragment control = CarControlDialogFragment.newInstance(store);
        FragmentActivity host = SmsObjects.show(control);
        control.getDialog().findViewById(R.id.setupButton).performClick();

        CarSetupDialogFragment setup = SmsObjects.shown(host, CarSetupDialogFragment.class);
        ((CustomView) setup.getView().findViewById(R.id.CANRemEngStart)).setChecked(true);
        ((CustomView) setup.getView().findViewById(R.id.CANRemEngStartInt)).setRightTextViewValue(2);
        setup.getView().findViewById(R.id.DoneButton).performClick();

        String sms = SmsObjects.lastSms();
        assertTrue(sms, sms.contains("*SSPE:1*SSPP:3*SSPD:15"));
        assertTrue(store.getBooleanSafe("CANRemEngStart", false));
    }
}
