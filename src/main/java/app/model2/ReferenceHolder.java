/*
 * Wraps one final reference to a target store.
 */
package app.model2;

import app.prefs.SystemObjectStore;

public class ReferenceHolder {
    public final SystemObjectStore target;

    public ReferenceHolder(SystemObjectStore target) {
        this.target = target;
    }
}
