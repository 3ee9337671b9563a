/*
 * Reads and writes the app's chosen language code in the global "language_sett" preference and
 * maps it to positions in the langArr resource array, with langArray giving the matching display
 * labels. loadLocale seeds the preference from the device default on first use and makes it the
 * JVM default locale. needsLanguageFix compares the stored code with the system language at most
 * once an hour.
 */
package app.locale;

import android.content.Context;
import app.alarm2.BuildChecks;
import app.prefs.PrefsStore;
import timber.log.Timber;
import java.util.Locale;
import fenvevo.manager.R;

public class LanguageUtil
{
    private static int indexOf(String[] values, String value)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * Looks up the stored code, defaulting to "en", in langArr; a code that is not found yields
     * -1, which the ternary turns into 0, the first entry.
     */
    public static int languageIndex(Context context, PrefsStore prefs)
    {
        int i = indexOf(context.getResources().getStringArray(R.array.langArr), readLanguage(prefs, "en"));
        return (i != -1) ? i : i + 1;
    }

    /**
     * Indexes langArray with the position found in langArr, so both arrays must list languages in
     * the same order and langArray must be at least as long.
     */
    public static String languageLabel(Context context, PrefsStore prefs)
    {
        int index = languageIndex(context, prefs);
        return context.getResources().getStringArray(R.array.langArray)[index];
    }

    public static Locale loadLocale(Context context)
    {
        PrefsStore prefs = new PrefsStore(context);
        // An empty string here means no language has been saved yet.
        String lang = readLanguage(prefs, "");
        if (lang.isEmpty())
        {
            Locale locale = Locale.getDefault();
            lang = locale.getLanguage();
            // Storing the device language means later calls skip this branch and keep that
            // language even if the device setting changes.
            prefs.putGlobalString("language_sett", lang);
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        return locale;
    }

    public static String readLanguage(PrefsStore prefs, String def)
    {
        return prefs.getGlobalString("language_sett", def);
    }

    public static String systemLanguage(Context context)
    {
        if (context != null)
        {
            try
            {
                // From Android 7.0 the configuration holds a locale list, whose first entry is the
                // primary language; older releases expose a single locale field.
                if (BuildChecks.isAtLeastNougat())
                    return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
                else
                    return context.getResources().getConfiguration().locale.getLanguage();
            }
            catch (Exception ex)
            {
                Timber.e(ex);
            }
        }
        // Reached with a null context or after a logged failure, so callers get an empty code
        // rather than an exception.
        return "";
    }

    public static boolean needsLanguageFix(PrefsStore prefs, Context context)
    {
        long lastSync = prefs.getGlobalLong("GLOBAL_lastLanguageFixMoment", 0L);
        long now = System.currentTimeMillis();
        // Runs the check at most once per hour (3,600,000 ms). The timestamp is written before
        // comparing, so a mismatch is reported once and then not again until the next hour.
        if (now - lastSync > (1000L * 60 * 60))
        {
            prefs.putGlobalLong("GLOBAL_lastLanguageFixMoment", now);

            String savedLang = readLanguage(prefs, "");
            String osLang = systemLanguage(context);

            return !savedLang.equals(osLang);
        }
        return false;
    }

    public static void saveLanguageIndex(Context context, PrefsStore prefs, int value)
    {
        String language = "en";
        String[] items = context.getResources().getStringArray(R.array.langArr);
        // An index at or beyond the array length keeps the "en" fallback.
        if (items.length > value)
            language = items[value];

        prefs.putGlobalString("language_sett", language);

        onLanguageSaved(context, prefs);
    }

    /**
     * Hook with an empty body that saveLanguageIndex calls after every save.
     */
    @Deprecated
    public static void onLanguageSaved(Context context, PrefsStore prefs)
    {
    }
}
