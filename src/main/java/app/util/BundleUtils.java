/*
 * Null-tolerant wrappers over Android Bundle: each getter returns the caller's default when the
 * bundle is null, and the put helper does nothing for a null bundle.
 */
package app.util;

import android.os.Bundle;

public class BundleUtils {

    public static boolean getBooleanOr(Bundle bundle, String key, boolean defaultValue) {
        if (bundle != null) {
            return bundle.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    public static int getIntOr(Bundle bundle, String key, int defaultValue) {
        if (bundle != null) {
            return bundle.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    public static String getStringOr(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            // Bundle.getString returns the default both when the key is missing and when the key
            // maps to null.
            return bundle.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public static void putBooleanSafe(Bundle bundle, String key, boolean value) {
        if (bundle != null) {
            bundle.putBoolean(key, value);
        }
    }
}
