/*
 * Entry activity that shows nothing itself. It applies the saved locale, then opens the main
 * activity if AppUtils.hasAnySlots reports slots, or the wizard otherwise, and finishes.
 */
package fenvevo.manager;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm2.BuildChecks;
import app.locale.LanguageUtil;
import app.locale.LocaleWrapper;
import app.util.AppUtils;
import androidx.multidex.MultiDex;

public class SplashActivity extends AppCompatActivity {
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleWrapper.wrap(newBase, LanguageUtil.loadLocale(newBase)));

		// MultiDex.install runs only when BuildChecks.isSupportedBuild is false, after the locale
		// wrap.
		if (!BuildChecks.isSupportedBuild()) {
			MultiDex.install(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppUtils.hasAnySlots(this)) {
			AppUtils.launchMainActivity(this, null, false);
		} else {
			AppUtils.launchWizardActivity(this, false);
		}

		finish();
	}
}
