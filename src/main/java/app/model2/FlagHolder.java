/*
 * Ties a final target store to a notification info and two flags. locked comes from the
 * constructor and has no setter here. active starts false and is changed through setActive. The
 * state field is public and can be reassigned.
 */
package app.model2;

import app.notification.NotificationInfo;
import app.prefs.SystemObjectStore;

public class FlagHolder {

    public final SystemObjectStore target;
    public NotificationInfo state;
    boolean active;
    boolean locked;

    public FlagHolder(SystemObjectStore target, NotificationInfo state, boolean locked) {
        this.target = target;
        this.state = state;
        this.locked = locked;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setActive(boolean value) {
        active = value;
    }

}
