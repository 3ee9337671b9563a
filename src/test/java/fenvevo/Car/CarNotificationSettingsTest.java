package fenvevo.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class CarNotificationSettingsTest {

    @Test
    public void periodicReportShowsItsPeriodAndSavingSendsTheStateSms() {
        SystemObjectStore store = SmsObjects.smsOnlyCar(1, "gsw-can");
        store.putObjectBoolean("CANStart", true);
        GswCanNotificationDialogFragment fragment = GswCanNotificationDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        Dialog dialog = fragment.getDialog();
        CustomView period = dialog.findViewById(R.id.PeriodSpinner01);
        assertEquals(View.GONE, period.getVisibility());

        ((CustomView) dialog.findViewById(R.id.cansmsPeriodic)).getCheckBox().setChecked(true);
        assertEquals(View.VISIBLE, period.getVisibility());
        period.setRightTextViewValue(3);
        ((CustomView) dialog.findViewById(R.id.cansmsArm)).setChecked(true);
        ((CustomView) dialog.findViewById(R.id.canShortCall)).setChecked(true);
        dialog.findViewById(R.id.TextView08).performClick();

        String sms = SmsObjects.lastSms();
        assertTrue(sms, sms.contains("*SA1*") && sms.contains("*SP1*SL4*"));
        assertTrue(store.getBooleanSafe("sArmCan", false));
        assertFalse(store.getBooleanSafe("CANStart", true));
    }
}
