package app.alarm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.prefs.SystemObjectStore;

@RunWith(RobolectricTestRunner.class)
public class SmsSendTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onFailure(SystemObjectStore store, String text) {
            results.add("fail");
        }

        @Override
        public void onSuccess(SystemObjectStore store, String text) {
            results.add("ok");
        }
    };

    private SystemObjectStore carWithCalendar() {
        SystemObjectStore store = new SystemObjectStore(context, 1);
        store.putObjectString("SC_pin", "1234");
        store.putObjectString("SC_typ", "car");
        store.putObjectBoolean("CANRemEngStart", true);
        store.putObjectBoolean("CANTempEngStart", true);
        store.putObjectBoolean("CANVolEngStart", true);
        store.putObjectBoolean("CANCalendar", true);
        store.putObjectBoolean("SC_connectedToGsm", true);
        store.putObjectBoolean("SC_onlyBySMS", true);
        store.putObjectString("SC_tel", "+37060000000");
        store.putGlobalString("SC_my_phone", "37061111111");
        return store;
    }

    @Test
    public void longStartCommandIsSentInTwoPartsEachReportedOnce() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        SystemObjectStore store = carWithCalendar();

        String command = SmsMessages.buildCanStartCommand(context, store);
        assertTrue(command.contains("CUTINHALF"));
        assertTrue(command.startsWith("*SN0*37061111111*SSKD:15*SSPE:1*SSPP:8*SSPD:15"));

        SmsMessages.sendMessageParts(context, store, "37060000000", command, callback);

        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+37060000000", last.getDestinationAddress());
        assertTrue(last.getText().startsWith("*SSCE:1"));
        assertFalse(last.getText().contains("CUTINHALF"));
        // The first part went out before it: each part has its own result receiver.
        assertEquals(2, shadowOf(context).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().countActions() > 0 && w.getIntentFilter().getAction(0).startsWith("SMS_SENT")).count());

        // The result of the second part reaches its own receiver only.
        last.getSentIntent().send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
    }

    @Test
    public void sendWithoutPermissionReportsFailure() {
        shadowOf(context).denyPermissions(Manifest.permission.SEND_SMS);
        SystemObjectStore store = carWithCalendar();

        SmsMessages.sendToConfiguredNumber(context, store, "*V*#", callback);

        assertEquals(1, results.size());
        assertEquals("fail", results.get(0));
    }
}
