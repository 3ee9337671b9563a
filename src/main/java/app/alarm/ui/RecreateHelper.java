package app.alarm.ui;

import android.content.Context;

import app.locale.LanguageUtil;
import app.prefs.PrefsStore;
import app.util.AppUtils;

public class RecreateHelper {

    /**
     * Acts only when context is non-null and languageIndex differs from the saved language index.
     */
    public static void recreateIfChanged(Context context, PrefsStore prefsStore,
            int languageIndex, boolean inWizard) {
        if (context != null && languageIndex != LanguageUtil.languageIndex(context, prefsStore)) {
            LanguageUtil.saveLanguageIndex(context, prefsStore, languageIndex);
            // The new index is saved before the recreate flag is set and an activity is launched;
            // inWizard picks the wizard over the main activity.
            prefsStore.putGlobalBoolean("GLOBAL_Recreate", true);
            if (inWizard) {
                AppUtils.launchWizardActivity(context, true);
            } else {
                AppUtils.launchMainActivity(context, null, true);
            }
        }
    }
}
