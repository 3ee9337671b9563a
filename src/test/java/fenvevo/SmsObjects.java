package fenvevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.prefs.SystemObjectStore;

/**
 * Test set-up shared by the job tests: an object reached only by SMS (a house or a car), an object
 * known to the alarm server, the SMS that was sent last, the next request to the network service,
 * a host activity for dialog fragments and the fragment it shows, and AsyncTasks run at once.
 */
public final class SmsObjects {
    private SmsObjects() {
    }

    public static SystemObjectStore smsOnlyObject(int nr, String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        SystemObjectStore store = new SystemObjectStore(app, nr);
        store.setScOb(name);
        store.setScPin("1234");
        store.putObjectString("SC_tel", "37060000001");
        store.putObjectBoolean("SC_onlyBySMS", true);
        store.putObjectBoolean("SC_connectedToGsm", true);
        return store;
    }

    public static SystemObjectStore smsOnlyCar(int nr, String module) {
        SystemObjectStore store = smsOnlyObject(nr, "Car");
        store.putObjectString("SC_typ", "car");
        store.putObjectString("SC_gsw_type", module);
        return store;
    }

    public static SystemObjectStore serverObject(int nr, String name, String bi) {
        SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), nr);
        store.putObjectString("SC_ob", name);
        store.setBi(bi);
        store.putObjectString("DorvoTiaLogin", "user@example.com");
        store.putObjectString("DorvoTiaPassword", "secret");
        store.putObjectBoolean("SC_smsAndGsm", true);
        return store;
    }

    /** The next started network service request carrying the given command (any command for null). */
    public static Intent nextServerRequest(String command) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String cmd = intent.getStringExtra("NETWOR_SERVICE_CMD");
            if (cmd != null && (command == null || command.equals(cmd))) return intent;
        }
        return null;
    }

    /** AsyncTask work runs at once on the test thread; its result comes with the next idle of the main looper. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static String lastSms() {
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return p == null ? null : p.getText();
    }

    public static FragmentActivity show(DialogFragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment.show(host.getSupportFragmentManager(), "test");
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** Shows object 1's house main menu, clicks the given button and opens the screen the click started. */
    public static <T extends android.app.Activity> T openFromHouseMenu(Class<T> type, int buttonId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(fenvevo.manager.R.style.AppTheme);
        fenvevo.mainscreen.ObjectHomeFragment page = fenvevo.mainscreen.ObjectHomeFragment.newInstance(new SystemObjectStore(host, 1));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(buttonId).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the click started " + started);
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    public static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}
