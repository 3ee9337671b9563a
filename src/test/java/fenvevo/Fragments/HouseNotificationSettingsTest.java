package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class HouseNotificationSettingsTest {

    @Test
    public void savingSendsTheChannelSmsAndKeepsTheFlagsPerObject() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        NotificationSettingsDialogFragment fragment = NotificationSettingsDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        Dialog dialog = fragment.getDialog();
        assertTrue(((CustomView) dialog.findViewById(R.id.arm_ch)).isCheckBoxChecked());
        ((CustomView) dialog.findViewById(R.id.disarm_ch)).setChecked(false);
        ((CustomView) dialog.findViewById(R.id.period_ch)).setChecked(true);
        ((CustomView) dialog.findViewById(R.id.PeriodSpinner01)).setRightTextViewValue(2);
        ((CustomView) dialog.findViewById(R.id.PushArm)).setChecked(false);

        dialog.findViewById(R.id.TextView08).performClick();

        assertEquals("1234SN0 SS1 SQ1 SA1 SD0 SV1 SC1 ST1 SP1 SM0 SB0 SO0 SF0 SL3", SmsObjects.lastSms());
        assertFalse(store.getBooleanSafe("SC_disarm_ch", true));
        assertEquals(2, store.getIntSafe("SC_per_spin", 0));
        assertFalse(store.getBooleanSafe("PushArm", true));
    }

    @Test
    public void objectNotReadyForGsmKeepsSmsChannelsAndSendsNothing() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        store.putObjectBoolean("SC_connectedToGsm", false);
        NotificationSettingsDialogFragment fragment = NotificationSettingsDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        Dialog dialog = fragment.getDialog();
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.LinearSMSNotifications).getVisibility());
        ((CustomView) dialog.findViewById(R.id.disarm_ch)).setChecked(false);
        ((CustomView) dialog.findViewById(R.id.PushAlarm)).setChecked(false);

        dialog.findViewById(R.id.TextView08).performClick();

        assertEquals(null, SmsObjects.lastSms());
        assertTrue(store.getBooleanSafe("SC_disarm_ch", true));
        assertFalse(store.getBooleanSafe("PushAlarm", true));
    }
}
