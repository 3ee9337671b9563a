/*
 * Dialog builder that lists the given strings as rows and marks the row at selection with the
 * selected icon. Tapping a row calls the listener with that row's index.
 */
package fenvevo.CustomInterface;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.manager.R;

public class SingleChoiceDialog extends AlertDialog.Builder {
    public SingleChoiceDialog(Context context, DialogInterface.OnClickListener listener, String[] items, int selection) {
        super(context, R.style.SmallTextDialogThemeBase);
        List<ListItem> listItems = ListItem.fromStringArray(items, true, false);
        // A selection at or past the end of the list marks no row; with three items, 3 marks none.
        if (selection < listItems.size()) {
            listItems.get(selection).setIconResId(R.drawable.ic_selected);
        }
        setAdapter(new ListItemAdapter(context, listItems), listener);
    }
}
