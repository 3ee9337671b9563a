package app.command.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.dorvotia.protocol.CommandResult;
import app.prefs.SystemObjectStore;
import app.tunnel.handler.PacketBuilder;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class CommandReplyTest {

    private final SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 3);
    private final AtomicReference<String> outcome = new AtomicReference<>();

    private CommandResponse deliver(byte[] reply) throws Exception {
        AtomicReference<CommandResponse> response = new AtomicReference<>();
        CommandResult result = new CommandResult();
        result.setData(reply);
        SmsObjects.runTasksInline();
        new CommandSender(new CommandCallback() {
            @Override
            public void onSuccess(SystemObjectStore s, CommandResponse r) { outcome.set("ok"); response.set(r); }

            @Override
            public void onFailure(SystemObjectStore s, CommandResponse r) { outcome.set("fail"); response.set(r); }
        }).deliver(store, result, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return response.get();
    }

    @Test
    public void serverReplyIsDecodedIntoTheResult() throws Exception {
        store.setBi("1000");
        CommandResponse ok = deliver(PacketBuilder.encode(store, "OK".getBytes(), "5800", 1, 0));
        assertEquals("ok", outcome.get());
        assertEquals("OK", ok.getAckText());
    }

    @Test
    public void nestedPanelReplyDecidesTheOutcome() throws Exception {
        store.setBi("1000");
        byte[] panel = PacketBuilder.encode(store, new byte[]{'E', 'R', 'R', 0x01, 0x01, 0x00}, "0101", 2, 0);
        byte[] outer = new byte[16 + panel.length];
        System.arraycopy(panel, 0, outer, 16, panel.length);

        CommandResponse reply = deliver(PacketBuilder.encode(store, outer, "5100", 1, 0));
        assertEquals("fail", outcome.get());
        assertTrue(reply.isErrorCode(0x010100));
    }
}
