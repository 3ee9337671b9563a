/*
 * Pairs a final target store with an enabled flag that starts false and is changed through
 * setEnabled.
 */
package app.model2;

import app.prefs.SystemObjectStore;

public class ToggleHolder {
    public final SystemObjectStore target;
    boolean enabled;

    public ToggleHolder(SystemObjectStore target) {
        this.target = target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
