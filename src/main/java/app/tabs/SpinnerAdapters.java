/*
 * Builds spinner adapters that share the custom_spinner_dropdown layout and its SpinnerTitle01
 * text view.
 */
package app.tabs;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

public class SpinnerAdapters {
    public static ArrayAdapter<CharSequence> createLanguageAdapter(Context context) {
        String[] values = context.getResources().getStringArray(R.array.langArray);
        return new ArrayAdapter<CharSequence>(context, R.layout.custom_spinner_dropdown, R.id.SpinnerTitle01, values);
    }

    /**
     * Makes one entry per store from its getScOb() value, in list order, so a selected position
     * maps back to the same index in items. items must be non-null.
     */
    public static ArrayAdapter<CharSequence> createDeviceAdapter(Context context, List<SystemObjectStore> items) {
        String[] values = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
            values[i] = items.get(i).getScOb();
        return new ArrayAdapter<CharSequence>(context, R.layout.custom_spinner_dropdown, R.id.SpinnerTitle01, values);
    }
}
