package app.lan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.prefs.SystemObjectStore;
import app.tunnel.handler.InputPacket;
import app.tunnel.handler.PacketBuilder;
import app.tunnel.handler.PacketReader;
import app.util.ByteUtils;
import fenvevo.SmsObjects;

/** Direct LAN command: CommandDispatcher.send against a panel played on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DirectLanCommandTest {
    private static final byte[] LAN_KEY = {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6};

    @Test
    public void encryptedCommandReachesPanelAndReplyIsDelivered() throws Exception {
        SystemObjectStore app = new SystemObjectStore(RuntimeEnvironment.getApplication(), 3);
        app.putObjectString("BI", "4660");
        app.putObjectString("SC_pin", "1234");
        app.putObjectString("LANSecretKey", Base64.encodeToString(LAN_KEY, Base64.DEFAULT));
        app.putObjectString("LANUserID", Base64.encodeToString(new byte[]{1, 0, 0, 0}, Base64.DEFAULT));
        LanConfig.setSeqId(app, new byte[]{0, 1});
        app.putObjectBoolean("RenewIp", false);

        // the panel: greeting (seq table user0=0x0010, user1=0x0123; connected to 1), then one reply
        SystemObjectStore panel = new SystemObjectStore(RuntimeEnvironment.getApplication(), 4);
        panel.setBi("4660");
        panel.setUserEncKey(LAN_KEY);
        byte[] greeting = {5, 0, 0, 0x10, 0x00, 0x23, 0x01, 2, 0, 1, 1};
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        app.putObjectString("SC_ip1", "127.0.0.1");
        app.putObjectString("SC_port", String.valueOf(server.getLocalPort()));
        AtomicReference<byte[]> sent = new AtomicReference<>();
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                OutputStream out = s.getOutputStream();
                out.write(PacketBuilder.encode(panel, greeting, "0001", 0, 0));
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] head = new byte[16];
                in.readFully(head);
                byte[] body = new byte[ByteUtils.readLeIntAt(head, 12, 4) + 9 + head[10]];
                in.readFully(body);
                sent.set(ByteUtils.concatBytes(head, body));
                out.write(PacketBuilder.encode(panel, "OK".getBytes(), "0101", 0x0200, 2));
                out.flush();
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        peer.start();

        AtomicReference<Boolean> result = new AtomicReference<>();
        SmsObjects.runTasksInline();
        new CommandDispatcher(RuntimeEnvironment.getApplication(), app).send("ARM", new CommandCallback() {
            @Override
            public void onSuccess(SystemObjectStore s, CommandResponse r) { result.set(true); }

            @Override
            public void onFailure(SystemObjectStore s, CommandResponse r) { result.set(false); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        peer.join(2000);
        server.close();

        assertEquals(Boolean.TRUE, result.get());
        assertNotNull(sent.get());
        // the panel decodes the frame as a mode-2 K-frame: text command with PIN, next seq id of user 1
        InputPacket cmd = PacketReader.decode(app, sent.get(), false);
        assertEquals("0101", cmd.getCmd());
        assertArrayEquals("1234ARM".getBytes(), cmd.data);
        assertEquals(0x0124, ByteUtils.leBytesToInt(cmd.seqId));
        assertEquals(1, app.getConnectedCp());
        // after the reply the next seq id is reply seq + 1 (0x0201), kept in two bytes
        assertArrayEquals(new byte[]{0x02, 0x01}, LanConfig.getSeqId(app));
        assertTrue(LanConfig.hasLanCredentials(app));
    }
}
