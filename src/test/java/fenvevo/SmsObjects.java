package fenvevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SystemObjectStore;

/**
 * Test set-up shared by the area's job tests: an object reached only by SMS, the SMS that was
 * sent last, and a host activity for dialog fragments.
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
        store.putString3("SC_tel", "37060000001");
        store.putBoolean3("SC_onlyBySMS", true);
        store.putBoolean3("SC_connectedToGsm", true);
        return store;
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
}
