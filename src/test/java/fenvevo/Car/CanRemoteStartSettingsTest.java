package fenvevo.Car;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class CanRemoteStartSettingsTest {

    @Test
    public void calendarDaysSwitchedOnOrOffInTheTimePickerAreSentInTheirSlots() {
        SystemObjectStore store = SmsObjects.smsOnlyCar(1, "gsw-can");
        store.putObjectString("SC_start", "*G*/*Q*");
        CarSetupDialogFragment setup = CarSetupDialogFragment.newInstance(store);
        SmsObjects.show(setup);
        View root = setup.getView();
        ((CustomView) root.findViewById(R.id.CANCalendar)).getCheckBox().setChecked(true);
        assertTrue(root.findViewById(R.id.CANCalendarLinear).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.ESSCalendarMonday).findViewById(R.id.RightTextViewId).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.TimePicker01);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        root.findViewById(R.id.ESSCalendarTuesday).findViewById(R.id.RightTextViewId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.DoneButton).performClick();

        String sms = SmsObjects.lastSms();
        assertTrue(sms, sms.contains("*SSCE:1*SSCD:15*SSCC:07:30,0:99,08:00,08:00,08:00,08:00,08:00*"));
    }
}
