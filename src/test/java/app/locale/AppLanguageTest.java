package app.locale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;

/** App language: the chosen spinner entry is stored, read back as a locale and applied to a context. */
@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    @Test
    public void savedLanguageBecomesTheContextLocale() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(app);
        String[] codes = app.getResources().getStringArray(fenvevo.manager.R.array.langArr);
        String[] labels = app.getResources().getStringArray(fenvevo.manager.R.array.langArray);
        assertEquals(codes.length, labels.length);

        LanguageUtil.saveLanguageIndex(app, prefs, 1);
        assertEquals(1, LanguageUtil.languageIndex(app, prefs));
        assertEquals(labels[1], LanguageUtil.languageLabel(app, prefs));

        Locale locale = LanguageUtil.loadLocale(app);
        assertEquals(codes[1], locale.getLanguage());
        Context wrapped = LocaleWrapper.wrap(app, locale);
        assertEquals(codes[1], wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // an index past the list falls back to English
        LanguageUtil.saveLanguageIndex(app, prefs, 99);
        assertEquals("en", LanguageUtil.readLanguage(prefs, ""));
    }
}
