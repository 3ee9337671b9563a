package app.util;

import app.prefs.SystemObjectStore;

/**
 * Decides which parts of the status screen an object gets.
 */
public class PanelMatcher {

    /** Car objects get the plain status screen: no status title and no camera tab. */
    public static boolean isRestricted(SystemObjectStore systemObject) {
        return ObjectStatus.isCarObject(systemObject);
    }

    /** The extra pages (users, cameras) need an object reachable over the server. */
    public static boolean hasTabs(SystemObjectStore systemObject) {
        return ObjectStatus.isObjectOnline(systemObject, false);
    }

    /** The camera tab needs a camera module on the object. */
    public static boolean hasExtraTab(SystemObjectStore systemObject) {
        return ObjectStatus.hasBrilabexModule(systemObject);
    }
}
