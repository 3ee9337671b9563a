package app.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.loader.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {

    @Test
    public void pickedNumberIsWrittenAsDigits() {
        Application context = RuntimeEnvironment.getApplication();
        ContactNumberPicker picker = new ContactNumberPicker(context, null, 1);
        CustomView field = new CustomView(context, R.integer.CVTYPE_editTextContact, "", 0);
        picker.setNumberView(field);
        Bundle args = new Bundle();
        args.putString("contactUri", "content://com.android.contacts/data/7");
        Loader<android.database.Cursor> loader = picker.onCreateLoader(1344, args);
        loader.registerListener(1344, (l, data) -> { });

        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
        cursor.addRow(new Object[]{"8 (612) 345-67"});
        picker.onLoadFinished(loader, cursor);

        assertEquals("+861234567", field.getText());
        assertEquals(context.getString(R.string.InternationalNumberFormat), ShadowToast.getTextOfLatestToast());
    }
}
