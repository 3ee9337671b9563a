package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class ArmDisarmCommandTest {

    @Test
    public void armInStayModeSendsCheckedPartitions() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        ArmDialogFragment fragment = ArmDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        Dialog dialog = fragment.getDialog();
        TableLayout partitions = dialog.findViewById(R.id.part_lent);
        assertEquals(4, partitions.getChildCount());
        // the switches are laid out with the activity's theme, so a user sees and taps them
        assertTrue(((CustomView) partitions.getChildAt(1)).getCheckBox().getWidth() > 0);
        ((CustomView) partitions.getChildAt(1)).setChecked(false);
        ((CustomView) dialog.findViewById(R.id.CustomView02)).getCheckBox().setChecked(true);

        dialog.findViewById(R.id.TextView08).performClick();

        assertEquals("1234AS134", SmsObjects.lastSms());
    }

    @Test
    public void armWithNoPartitionSendsNothing() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        ArmDialogFragment fragment = ArmDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        TableLayout partitions = fragment.getDialog().findViewById(R.id.part_lent);
        for (int i = 0; i < partitions.getChildCount(); i++) {
            ((CustomView) partitions.getChildAt(i)).setChecked(false);
        }

        fragment.getDialog().findViewById(R.id.TextView08).performClick();

        assertEquals(null, SmsObjects.lastSms());
    }

    @Test
    public void disarmSendsCheckedPartitions() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        DisarmDialogFragment fragment = DisarmDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        TableLayout partitions = fragment.getDialog().findViewById(R.id.part_lent);
        ((CustomView) partitions.getChildAt(0)).setChecked(false);

        fragment.getDialog().findViewById(R.id.TextView08).performClick();

        assertEquals("1234D234", SmsObjects.lastSms());
    }

    @Test
    public void sentArmSmsClosesTheDialog() throws Exception {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        ArmDialogFragment fragment = ArmDialogFragment.newInstance(store);
        SmsObjects.show(fragment);

        fragment.getDialog().findViewById(R.id.TextView08).performClick();
        assertEquals("1234A1234", SmsObjects.lastSms());
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper();

        assertFalse(fragment.isAdded());
    }
}
