/*
 * User item under key prefix "U", whose display name comes from ItemRepository.getUserName,
 * including the empty name for user 31 when ObjectStatus.isGsv4Model matches.
 */
package app.items;

import android.content.Context;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

public class UserItem extends ItemBase {
    public UserItem(SystemObjectStore device, int index) {
        super(device, "U", index);
    }

    public static String getTypeTitle(Context context) {
        return context != null ? context.getString(R.string.ItemType_UserTitle) : "";
    }

    /**
     * Static form for callers that hold only an index.
     */
    public static String getNameFor(Context context, SystemObjectStore device, int index) {
        return ItemRepository.getUserName(device, index, getTypeTitle(context));
    }

    public String getDisplayName(Context context) {
        return ItemRepository.getUserName(device, getIndex(), getTypeTitle(context));
    }
}
