/*
 * Wraps one final reference to a target store.
 */
package app.model2;

import app.prefs.SystemObjectStore;

public class SourceHolder {
    public final SystemObjectStore target;

    public SourceHolder(SystemObjectStore target) {
        this.target = target;
    }
}
