package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives a context whose resources use the chosen locale (the language picked in the settings).
 */
public class LocaleWrapper {

    public static Context wrap(Context context, Locale locale) {
        return wrap(context, locale, false);
    }

    /**
     * With updateBase the resources of the given context are switched too, for callers (services,
     * receivers) that also hand the original context on.
     */
    public static Context wrap(Context context, Locale locale, boolean updateBase) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        if (updateBase) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context.createConfigurationContext(configuration);
    }
}
