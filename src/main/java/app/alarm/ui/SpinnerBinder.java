/*
 * Wires a CustomSpinner to an adapter and an IndexListener, and can let a label TextView open that
 * spinner when tapped. bindSpinner first sets the adapter and the starting position, then defers
 * attaching the selection listener by posting a Runnable to the spinner.
 */
package app.alarm.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvevo.CustomInterface.CustomSpinner;

public class SpinnerBinder {

    public static void bindSpinner(
            final CustomSpinner customSpinner,
            final IndexListener indexListener,
            ArrayAdapter<CharSequence> arrayAdapter,
            int i) {
        customSpinner.setAdapter(arrayAdapter);
        // The selection is set without animation, and no listener exists yet when it is applied.
        customSpinner.setSelection(i, false);
        // Listener is attached after layout so the initial selection does not fire it
        customSpinner.post(
                new Runnable() {

                    @Override
                    public void run() {
                        customSpinner.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> adapterView,
                                            View view,
                                            int i,
                                            long j) {
                                        // Only the position is forwarded; the view and row id are
                                        // dropped, so listeners must map the index back to the
                                        // adapter themselves.
                                        indexListener.onItemSelected(i);
                                    }

                                    @Override
                                    public void onNothingSelected(
                                            AdapterView<?> adapterView) {}
                                });
                    }
                });
    }

    public static void bindLabel(
            TextView textView,
            final CustomSpinner customSpinner,
            String str) {
        // A null label is skipped entirely and the spinner works on its own; otherwise a tap on
        // the label acts like a tap on the spinner.
        if (textView != null) {
            textView.setText(str);
            textView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            customSpinner.performClick();
                        }
                    });
        }
    }
}
