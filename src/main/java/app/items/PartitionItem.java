/*
 * Partition item under key prefix "P", giving the type title and a display name that is either the
 * stored name or the title, a space and the index.
 */
package app.items;

import android.content.Context;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

public class PartitionItem extends ItemBase {
    public PartitionItem(SystemObjectStore device, int index) {
        super(device, "P", index);
    }

    public static String getTypeTitle(Context context) {
        return context != null ? context.getString(R.string.ItemType_PartitionTitle) : "";
    }

    public String getDisplayName(Context context) {
        return ItemRepository.getPartitionName(device, getIndex(), getTypeTitle(context));
    }
}
