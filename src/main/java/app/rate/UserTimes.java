/*
 * Reads the "Users" JSON string of an object store into InstallerSettings with Gson, changes the
 * matching users, and writes the whole list back as JSON.
 */
package app.rate;

import com.google.gson.Gson;

import app.model.InstallerSettings;
import app.model.SysUser;
import app.prefs.SystemObjectStore;
import timber.log.Timber;

/**
 * Operations with Users list.
 *
 */
public class UserTimes {

    /**
     * An empty string, a null string or JSON that fails to parse each give a new, empty
     * InstallerSettings, so callers get a list object to work with.
     */
    public static InstallerSettings parseUsers(String s) {
        try {
            Gson gson = new Gson();
            return s.isEmpty() ? new InstallerSettings() : gson.fromJson(s, InstallerSettings.class);
        } catch (Exception e) {
            Timber.e(e, s);
            return new InstallerSettings();
        }
    }

    public static InstallerSettings getUsers(SystemObjectStore linkObjectStore) {
        return parseUsers(linkObjectStore.getStringSafe("Users", ""));
    }

    /**
     * Each user whose LAN user id equals UID gets the time through setSysUserNo. The list is
     * written back even when no user matches.
     */
    public static void updateUserTime(SystemObjectStore linkObjectStore, String UID, int time) {
        InstallerSettings userList = getUsers(linkObjectStore);
        Timber.d("Updating time for UID:%s nr:%d time:%d", UID, linkObjectStore.getObjectId(), time);
        for (SysUser user : userList.getUserTelephoneList()) {
            if (user.getLanUserId().equals(UID)) {
                Timber.d("Updated time for user: %s", user.getUserName());
                user.setSysUserNo(time);
            }
        }
        linkObjectStore.putObjectString("Users", new Gson().toJson(userList));
    }
}
