package app.alarm2;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.prefs.PrefsStore;

/**
 * Platform checks used across the app: each one tests the SDK level of the running device.
 */
public class BuildChecks {

    /**
     * Records whether Google Play services are available; the push registration checks
     * "GLOBAL_GoolePLayServices" before it is sent.
     */
    public static void initialize(Context context, PrefsStore prefs) {
        boolean available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        prefs.putGlobalBoolean("GLOBAL_GoolePLayServices", available);
    }

    public static boolean isLollipopOrNewer() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean isEnabled() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean hasNativeMultiDex() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean isSupportedBuild() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean supportsRipple() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean useLargeIcon() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean isModernBuild() { return Build.VERSION.SDK_INT >= 21; }

    public static boolean isSimApiSupported() { return Build.VERSION.SDK_INT >= 22; }

    public static boolean supportsMultiSim() { return Build.VERSION.SDK_INT >= 22; }

    public static boolean isMultiSimSupported() { return Build.VERSION.SDK_INT >= 22; }

    public static boolean isMigrationEnabled() { return Build.VERSION.SDK_INT >= 23; }

    public static boolean supportsActiveNotifications() { return Build.VERSION.SDK_INT >= 23; }

    public static boolean isAtLeastNougat() { return Build.VERSION.SDK_INT >= 24; }

    public static boolean needsGroupSummary() { return Build.VERSION.SDK_INT >= 24; }

    public static boolean useLegacyLayout() { return Build.VERSION.SDK_INT < 24; }

    public static boolean isAtLeastOreo() { return Build.VERSION.SDK_INT >= 26; }

    public static boolean isSupported() { return Build.VERSION.SDK_INT >= 26; }

    public static boolean supportsNotificationChannels() { return Build.VERSION.SDK_INT >= 26; }

    public static boolean supportsAppNotificationSettings() { return Build.VERSION.SDK_INT >= 26; }

    public static boolean isAutofillSupported() { return Build.VERSION.SDK_INT >= 26; }

    public static boolean supportsAutofill() { return Build.VERSION.SDK_INT >= 26; }

    public static boolean isLegacyBuild() { return Build.VERSION.SDK_INT < 26; }

    public static boolean isFullScreenIntentSupported() { return Build.VERSION.SDK_INT >= 29; }

    public static boolean usesScopedStorage() { return Build.VERSION.SDK_INT >= 29; }

    public static boolean isToastGravityAdjustable() { return Build.VERSION.SDK_INT >= 30; }
}
