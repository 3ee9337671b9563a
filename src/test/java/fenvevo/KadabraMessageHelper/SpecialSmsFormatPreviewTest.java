package fenvevo.KadabraMessageHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.EditObject.EditObjectDialogFragment;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class SpecialSmsFormatPreviewTest {

    @Test
    public void switchingTheFormatOffShowsThePlainSmsSampleAndIsSaved() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        EditObjectDialogFragment fragment = EditObjectDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        Dialog dialog = fragment.getDialog();
        TextView sample = dialog.findViewById(R.id.MessagesNotificationEventTextId);
        assertEquals("E40101001", sample.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.DoubleNotificationLayoutId).getVisibility());

        ((CustomView) dialog.findViewById(R.id.KadabraMessageCheckBoxId)).getCheckBox().setChecked(false);
        assertEquals(View.GONE, dialog.findViewById(R.id.DoubleNotificationLayoutId).getVisibility());
        assertFalse(sample.getText().toString().startsWith("E4"));

        dialog.findViewById(R.id.TextView08).performClick();
        assertFalse(store.getBooleanSafe("SpecialSmsFormat", true));
    }
}
