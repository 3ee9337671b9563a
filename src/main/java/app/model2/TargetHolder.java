/*
 * Wraps one final reference to a target store.
 */
package app.model2;

import app.prefs.SystemObjectStore;

public class TargetHolder {
    public final SystemObjectStore target;

    public TargetHolder(SystemObjectStore target) {
        this.target = target;
    }
}
