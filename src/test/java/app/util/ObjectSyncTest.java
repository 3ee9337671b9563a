package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class ObjectSyncTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> failures = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onFailure(SystemObjectStore store, String text) {
            failures.add(text);
        }

        @Override
        public void onSuccess(SystemObjectStore store, String text) {
        }
    };

    @Test
    public void smsRouteSendsTheHeaderToThePanel() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        store.putGlobalString("SC_my_phone", "37061111111");

        ObjectSync.sendCommand(context, store, callback);

        assertEquals("1234SN037061111111 SS1 SQ1 SI N", SmsObjects.lastSms());
        assertEquals(0, failures.size());
    }

    @Test
    public void dataOnlyObjectWithoutTunnelHasNoChannel() {
        SystemObjectStore store = new SystemObjectStore(context, 2);
        store.putObjectBoolean("SC_onlyByData", true);
        store.putObjectBoolean("SC_connectedToGsm", true);

        ObjectSync.sendCommand(context, store, callback);

        assertEquals(1, failures.size());
        assertEquals(context.getString(R.string.NoCommChannel), failures.get(0));
    }
}
