/*
 * PGM item under key prefix "O". Its on/off state is stored at "O<i>S" and two flags at "O<i>_b"
 * and "O<i>_bb", and labels are built from them.
 */
package app.items;

import android.content.Context;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

public class PgmItem extends ItemBase {
    public PgmItem(SystemObjectStore device, int index) {
        super(device, "O", index);
    }

    public static String getTypeTitle(Context context) {
        return context != null ? context.getString(R.string.ItemType_PGMTitle) : "";
    }

    public static void enableAt(SystemObjectStore device, int index, boolean enabled) {
        new PgmItem(device, index).setEnabled(enabled);
    }

    public String getStateLabel(boolean showIndex) {
        // When isBypassLocked() is true, the label is "O" plus the index, or "". Otherwise, for
        // PGM 5, true gives "ON5" and false gives "OF5".
        if (isBypassLocked()) return showIndex ? "O".concat(String.valueOf(getIndex())) : "";
        return showIndex ? "ON".concat(String.valueOf(getIndex())) : "OF".concat(String.valueOf(getIndex()));
    }

    public String getDisplayName(Context context) {
        return ItemRepository.getPgmName(device, getIndex(), getTypeTitle(context));
    }

    public boolean isEnabled() {
        // Uses contains, so any stored state that holds "ON" counts. When isBypassLocked() is true
        // it returns false regardless.
        return device.getLinkString(buildKeyPrefix().concat("S"), "").contains("ON") && !isBypassLocked();
    }

    public boolean getPrefs() {
        return device.getLinkString(buildKeyPrefix().concat("_b"), "").equals("b");
    }

    public boolean isBypassLocked() {
        return device.getLinkString(buildKeyPrefix().concat("_bb"), "").equals("b");
    }

    public void setEnabled(boolean enabled) {
        // Disabling stores "" rather than removing the key.
        device.putLinkString(buildKeyPrefix().concat("S"), enabled ? "ON" : "");
    }
}
