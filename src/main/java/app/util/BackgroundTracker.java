/*
 * Records in global preferences each time the app's UI is hidden. It sets two flags and increments
 * a background counter that other code can read.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import app.prefs.PrefsStore;

public class BackgroundTracker implements ComponentCallbacks2 {
    private Activity activity;

    public BackgroundTracker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen; other trim
        // levels are ignored.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            PrefsStore store = new PrefsStore(activity);
            store.putGlobalBoolean("globalWentToBackground", true);
            store.putGlobalBoolean("screenWasOff", true);
            int backgroundCount = store.getGlobalInt("wentToBackgroundCount",0);
            backgroundCount++;
            // Keeps the counter in 16 bits, so 65535 plus one wraps to 0.
            backgroundCount &= 65535;
            store.putGlobalInt("wentToBackgroundCount", backgroundCount);
        }
    }
}
