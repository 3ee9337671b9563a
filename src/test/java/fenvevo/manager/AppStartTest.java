package fenvevo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import fenvevo.ServerStandIn;
import fenvevo.application.FenvevoApplication;
import fenvevo.application.prTabai;
import fenvevo.wizard.Wizard000Fragment;
import fenvevo.wizard.WizardFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static {
        // Crashlytics wraps the default handler and needs one to exist
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("uncaught in " + t.getName() + ": " + e));
        }
    }

    private Intent splashNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutSavedSystemSplashOpensWizardAtLanguageStep() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FenvevoApplication);
        Intent next = splashNext();
        assertEquals(WizardFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("nr", 0));
        assertTrue(next.getBooleanExtra("startWithZero", false));

        WizardFragmentActivity wizard = Robolectric.buildActivity(WizardFragmentActivity.class, next).setup().get();
        Fragment step = wizard.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(step instanceof Wizard000Fragment);
    }

    @Test
    public void withSavedSystemSplashOpensMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the manifest's FirebaseInitProvider does when the app process starts (Robolectric creates no providers)
        FirebaseApp.initializeApp(app);
        AppStart.saveOne(app, false);
        Intent next = splashNext();
        assertEquals(prTabai.class.getName(), next.getComponent().getClassName());

        prTabai main = Robolectric.buildActivity(prTabai.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.mainPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(!main.isFinishing());
        // the house menu shows
        assertEquals(View.VISIBLE, main.findViewById(R.id.arm).getVisibility());

        // the chosen tab is kept app-wide, where the main screen and the status screens read it
        new SystemObjectStore(app, 2).setScOb("Cottage");
        main = Robolectric.buildActivity(prTabai.class, next).setup().get();
        pager = main.findViewById(R.id.mainPager);
        pager.setCurrentItem(1);
        assertEquals(1, new PrefsStore(app).getGlobalInt("Selected", 0));
    }

    @Test
    public void savedSystemAgainstTheStandInShowsWhatTheWizardLeaves() throws Exception {
        ServerStandIn.start();
        try {
            ServerStandIn.handPushToken("start-token");
            AppStart.saveOne(RuntimeEnvironment.getApplication(), true);
            prTabai main = Robolectric.buildActivity(prTabai.class, splashNext()).setup().get();
            // once the session's status (4A00) is in: the tab's arming icon and the remote controls left
            ImageView icon = main.findViewById(R.id.ob);
            TextView tip = main.findViewById(R.id.tipTextView);
            String left = main.getString(R.string.ControlLeft) + ": 100";
            assertTrue(ServerStandIn.await(() -> icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.spanner000
                    && left.equals(tip.getText().toString()), 20000));
        } finally {
            ServerStandIn.stop();
        }
    }
}
