package fenvevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.prefs.SystemObjectStore;
import fenvevo.application.prTabai;
import fenvevo.manager.SettingsDefaults;
import fenvevo.manager.SplashActivity;

/**
 * The stand-in's systems saved as object 1 the way the wizard's server route leaves them (account, BI, PIN, data
 * channel; a car also its type and defaults), the main screen's session for it, and the screens its buttons open.
 */
public final class ServerSystems {
    private ServerSystems() {
    }

    public static SystemObjectStore house() {
        return saved("Home", "1234567890", "demo@example.com", "Demo1234", "1234");
    }

    public static SystemObjectStore car() {
        SystemObjectStore car = saved("Car", "2000000001", "driver@example.com", "Drive1234", "5678");
        car.putObjectString("SC_typ", "car");
        SettingsDefaults.initDefaults(car, true);
        return car;
    }

    private static SystemObjectStore saved(String name, String bi, String email, String password, String pin) {
        SystemObjectStore store = SmsObjects.serverObject(1, name, bi);
        store.putObjectString("DorvoTiaLogin", email);
        store.putObjectString("DorvoTiaPassword", password);
        store.setScPin(pin);
        ServerStandIn.handPushToken("token-1");
        return store;
    }

    /** The app's start up to the main screen, and its server session until the system's settings arrived. */
    public static ActivityController<prTabai> mainScreen(SystemObjectStore store) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<prTabai> main = Robolectric.buildActivity(prTabai.class, next).setup();
        if (!ServerStandIn.await(store::isSettingsArrived, 20000)) throw new AssertionError("no session");
        return main;
    }

    /** Clicks the button on a screen and opens the screen the click started. */
    public static <T extends Activity> ActivityController<T> open(Activity from, int buttonId, Class<T> type) {
        View button = from.getWindow().getDecorView().findViewById(buttonId);
        button.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the click started " + started);
        }
        return Robolectric.buildActivity(type, started).setup();
    }
}
