/*
 * Wraps a single reassignable reference to a target store.
 */
package app.model2;

import app.prefs.SystemObjectStore;

public class ConnectionHolder {
    public SystemObjectStore target;

    public ConnectionHolder(SystemObjectStore t) {
        target = t;
    }
}
