package fenvevo.application;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App-wide values taken from the installed package.
 */
public class AppConfig {

    /**
     * The version name of the installed package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * Prefix of a resource URI of this package; a resource id appended to it gives a loadable URI.
     */
    public static String getBaseUrl(Context context) {
        return "android.resource://" + context.getPackageName() + "/";
    }

    public static String getResourceUriPrefix(Context context) {
        return getBaseUrl(context);
    }
}
