/*
 * Receives an adapter with a starting index, and a text to show.
 */
package app.alarm.ui;

import android.widget.ArrayAdapter;

public interface SpinnerListener {

    void setItems(ArrayAdapter<CharSequence> arrayAdapter, int i);

    void showText(String str);
}
