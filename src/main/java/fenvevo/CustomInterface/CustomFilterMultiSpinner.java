/*
 * A spinner that shows one fixed label and, when tapped, opens a multi-choice dialog over a list
 * of FilterItem objects. setItems must be called first to supply the items, the label and the
 * listener. performClick copies each item's selected flag into a working array, and the dialog
 * edits only that array. The Done button writes the array back into the items and hands the same
 * list to the listener, while Cancel leaves the items untouched.
 */
package fenvevo.CustomInterface;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import fenvevo.Log.events.FilterItem;
import fenvevo.Log.events.FilterValue;
import fenvevo.manager.R;

public class CustomFilterMultiSpinner extends AppCompatSpinner {
    private List<FilterItem> filterItems;
    /**
     * Working copy of the selection, rebuilt from the items on each click so edits from a
     * cancelled dialog are dropped; it stays null until performClick runs with items set.
     */
    private boolean[] checkedStates;
    private FilterListener listener = null;
    private Context context;

    public interface FilterListener {
        public void onItemsSelected(List<FilterItem> filterItems);
    }

    public CustomFilterMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The adapter holds only allText, so the closed spinner never reflects which items are chosen.
     */
    public void setItems(List<FilterItem> items, String allText, FilterListener listener) {
        filterItems = items;
        this.listener = listener;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                new String[] { allText });
        setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        List<String> listItems = new ArrayList<String>();

        if (filterItems!=null) {
            // Index i of checkedStates matches index i of filterItems and of the dialog rows.
            checkedStates = new boolean[filterItems.size()];
            for (int i = 0; i < filterItems.size(); i++) {
                listItems.add(filterItems.get(i).getText());
                checkedStates[i] = filterItems.get(i).isSelected();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogThemeBase);
        builder.setMultiChoiceItems(listItems.toArray(new CharSequence[listItems.size()]), checkedStates,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (checkedStates != null && which < checkedStates.length) {
                            checkedStates[which] = isChecked;
                            if (filterItems != null && which < filterItems.size()) {
                                ListView list = ((AlertDialog) dialog).getListView();
                                FilterItem clickedItem = filterItems.get(which);
                                // Checking or unchecking an all-value row copies that state to
                                // every row below it, not above it; with rows [All, A, B],
                                // unchecking All at index 0 clears A and B, and setItemChecked
                                // keeps the visible checkboxes in step with the array.
                                if (clickedItem.getFilter().equals(FilterValue.FILT_VALUE_ALL)){
                                    for (int i = which + 1; i < checkedStates.length; i++) {
                                        checkedStates[i] = isChecked;
                                        list.setItemChecked(i, isChecked);
                                    }
                                }

                                // Unchecking a specific row also unchecks every all-value row, so
                                // All is not shown checked while a member is off; checking a
                                // specific row never re-checks All, even when every row is now on.
                                if (!clickedItem.getFilter().equals(FilterValue.FILT_VALUE_ALL) && !isChecked) {
                                    for (int i = 0; i < filterItems.size(); i++) {
                                        if (filterItems.get(i).getFilter().equals(FilterValue.FILT_VALUE_ALL)) {
                                            checkedStates[i] = false;
                                            list.setItemChecked(i, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

        builder.setPositiveButton(context.getString(R.string.DoneButtonTitle),
                new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            if (filterItems!=null && checkedStates!=null) {
                                for (int i = 0; i < filterItems.size(); i++) {
                                    // This bound check skips items past the array length, which
                                    // can only occur if the list grew after the dialog opened.
                                    if(i < checkedStates.length) {
                                        filterItems.get(i).setSelected(checkedStates[i]);
                                    }
                                }
                            }

                            if (listener!=null) {
                                // The listener receives the same list object, with its selected
                                // flags updated in place.
                                listener.onItemsSelected(filterItems);
                            }
                        }
                    });

        builder.setNegativeButton(context.getString(R.string.CancelButtonTitle),
                new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
            });

        builder.show();

        // Returning true without calling super keeps the standard spinner dropdown from opening.
        return true;
    }
}
