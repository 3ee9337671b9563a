package fenvevo.EditObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class EditObjectSaveTest {

    @Test
    public void shortPinIsFlaggedAndNothingIsSavedThenAValidPinIsSavedAndSent() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        EditObjectDialogFragment fragment = EditObjectDialogFragment.newInstance(store);
        SmsObjects.show(fragment);
        Dialog dialog = fragment.getDialog();
        CustomView name = dialog.findViewById(R.id.o_name);
        CustomView pin = dialog.findViewById(R.id.PIN);
        assertEquals("Home", name.getText());
        TextView pinLabel = pin.findViewById(R.id.textView1);
        int normalColour = pinLabel.getCurrentTextColor();

        name.setText("Summer house");
        pin.setText("12");
        dialog.findViewById(R.id.TextView08).performClick();
        assertNotEquals(normalColour, pinLabel.getCurrentTextColor());
        assertEquals("1234", store.getScPin());
        assertEquals("Home", store.getScOb());
        assertNull(SmsObjects.lastSms());

        pin.setText("5678");
        dialog.findViewById(R.id.TextView08).performClick();
        assertEquals("5678", store.getScPin());
        assertEquals("Summer house", store.getScOb());
        assertNotNull(SmsObjects.lastSms());
    }
}
