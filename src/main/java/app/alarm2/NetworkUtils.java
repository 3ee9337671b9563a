/*
 * Queries ConnectivityManager to report whether the active network is unmetered or connected. Also
 * records the screen size in global preferences, but only once.
 */
package app.alarm2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import app.prefs.PrefsStore;

public class NetworkUtils {
    
    /**
     * A null context or a missing service gives false, so callers treat an unknown network as
     * metered.
     */
    public static boolean isUnmetered(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return !connectivityManager.isActiveNetworkMetered();
            }
            return false;
        }
        return false;
    }

    /**
     * Unlike isUnmetered, this assumes a connection when the ConnectivityManager is unavailable.
     * It returns false only when there is no active network, or the network is neither connected
     * nor connecting. A null context throws here.
     */
    public static boolean isConnected(Context context) {
        boolean connected = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                connected = false;
            }
        }
        return connected;
    }

    public static void storeDisplaySize(Activity activity, PrefsStore prefsStore) {
        // The metrics are read only while both stored values are still 0, so the size is captured
        // the first time; a stored height or width blocks later updates.
        if (activity != null && prefsStore.getGlobalInt("GLOBAL_displayHeight", 0) == 0 && prefsStore.getGlobalInt("GLOBAL_displayWidth", 0) == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            prefsStore.putGlobalInt("GLOBAL_displayHeight", displayMetrics.heightPixels);
            prefsStore.putGlobalInt("GLOBAL_displayWidth", displayMetrics.widthPixels);
        }
    }
}
