package app.tunnel.payload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.tunnel.handler.InputPacket;
import app.tunnel.handler.PacketReader;
import app.util.ByteUtils;

/** Tunnel payloads: registration (0601) and panel commands wrapped for the cloud 5100 command. */
@RunWith(RobolectricTestRunner.class)
public class TunnelFrameBuildTest {

    @Test
    public void registrationAndCommandFramesCarryUuidPrefixAndKFrame() throws Exception {
        SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 5);
        store.putGlobalString("GLOBAL_UUID", "0123456789ABCDEF");
        store.setBi("77");
        store.setModuleType("GSV5");
        store.setSeqId(5);

        byte[] reg = new RegistrationPayload(store).build();
        byte[] uuid = ByteUtils.hexToBytes("0123456789ABCDEF");
        assertArrayEquals(uuid, Arrays.copyOfRange(reg, 0, 8));
        InputPacket regPacket = PacketReader.decode(store, Arrays.copyOfRange(reg, 16, reg.length), true);
        assertEquals("0601", regPacket.getCmd());
        assertEquals(5, ByteUtils.leBytesToInt(regPacket.seqId));
        byte[] name = "NoName".getBytes("UTF-16BE");
        byte[] expected = ByteUtils.concatBytes(ByteUtils.concatBytes(
                ByteUtils.concatBytes(new byte[]{9, 0, 0}, uuid),
                ByteUtils.concatBytes(new byte[]{(byte) (name.length + 1), 0, 1}, name)),
                new byte[]{2, 0, 5, 0});
        assertArrayEquals(expected, regPacket.data);

        store.setUserEncKey(new byte[]{1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8});
        byte[] cmd = new TunnelPayload(store, "0301").build();
        InputPacket cmdPacket = PacketReader.decode(store, Arrays.copyOfRange(cmd, 16, cmd.length), true);
        assertEquals("0301", cmdPacket.getCmd());
        assertEquals(6, ByteUtils.leBytesToInt(cmdPacket.seqId));
        assertEquals(7, store.getSeqId());
    }
}
