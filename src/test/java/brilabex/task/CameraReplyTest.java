package brilabex.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.brilabex.BrilabexPacket;
import app.brilabex.BrilabexPacketWriter;
import app.dorvotia.protocol.CommandResult;
import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;

/** Camera replies: the adapter parses the raw reply and reports success, or failure for none / error 16399. */
@RunWith(RobolectricTestRunner.class)
public class CameraReplyTest {
    private final List<String> results = new ArrayList<>();

    private final BrilabexListener listener = new BrilabexListener() {
        @Override
        public void onSuccess(SystemObjectStore system, BrilabexPacket packet) { results.add("ok " + packet.getCommand()); }

        @Override
        public void onFailure(SystemObjectStore system, BrilabexPacket packet) { results.add("fail"); }
    };

    private void deliver(SystemObjectStore system, byte[] data) {
        CommandResult result = new CommandResult();
        result.setData(data);
        SmsObjects.runTasksInline();
        new BrilabexListenerAdapter(listener).deliver(system, result, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repliesAreParsedAndErrorsReported() throws Exception {
        SystemObjectStore system = new SystemObjectStore(RuntimeEnvironment.getApplication(), 14);
        deliver(system, BrilabexPacketWriter.buildPacket(system, (short) 0x1001, new byte[]{1, 2}));
        deliver(system, BrilabexPacketWriter.buildPacket(system, (short) 16399, new byte[0]));
        deliver(system, null);
        assertEquals("ok " + 0x1001, results.get(0));
        assertEquals("fail", results.get(1));
        assertEquals("fail", results.get(2));
    }
}
