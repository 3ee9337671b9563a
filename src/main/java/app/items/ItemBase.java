/*
 * Base for items kept in a SystemObjectStore, holding the store, a key prefix and an index, and
 * joining prefix and index into the shared key, such as "Z5".
 */
package app.items;

import app.prefs.SystemObjectStore;

public class ItemBase {
    SystemObjectStore device;
    private final String keyPrefix;
    private final int index;

    public ItemBase(SystemObjectStore device, String prefix, int index) {
        this.device = device;
        this.keyPrefix = prefix;
        this.index = index;
    }

    protected String buildKeyPrefix() {
        return keyPrefix.concat(String.valueOf(index));
    }

    public int getIndex() {
        return index;
    }
}
