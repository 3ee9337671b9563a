package app.tunnel.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.tunnel.handler.TunnelPacketHandler.PacketType;

/** Reply parsing: TunnelPacketHandler.handlePacket on decoded cloud / LAN replies. */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlingTest {
    private SystemObjectStore store;

    @Before
    public void setUp() {
        store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 2);
        store.setBi("1000");
    }

    private InputPacket reply(String cmd, byte[] data) throws IOException {
        return PacketReader.decode(store, PacketBuilder.encode(store, data, cmd, 1, 0), true);
    }

    @Test
    public void statusAndLanAddressRepliesAreStored() throws IOException {
        TunnelPacketHandler.handlePacket(store, reply("4A00",
                "{\"Updated\":\"2024-01-02 03:04:05\",\"parts\":\"0101\",\"z_viol\":\"0400\",\"control_left\":7}".getBytes()),
                PacketType.ENUM_ALARM_SERVER);
        assertEquals("0101", store.getSysStatusParts());
        assertEquals("0400", store.getSysStatusZViol());
        assertEquals("UPDATED", store.getObjectStatusUpdateStatus());

        TunnelPacketHandler.handlePacket(store, reply("4700",
                "{\"global_ip\":\"127.0.0.1\",\"local_ip\":\"10.0.0.2\",\"port\":\"10578\"}".getBytes()),
                PacketType.ENUM_ALARM_SERVER);
        assertEquals("127.0.0.1", store.getStringSafe("SC_ip1", ""));
        assertEquals("10.0.0.2", store.getStringSafe("SC_ip1_local", ""));
        assertEquals("10578", store.getStringSafe("SC_port", ""));
    }

    @Test
    public void badChecksumErrorInvalidatesKeys() throws IOException {
        byte[] err3 = {'E', 'R', 'R', 0, 0, 3};
        store.putObjectString("LANSecretKey", "AAAA");
        store.putObjectString("LANSeqID", "AAA=");
        assertTrue(TunnelPacketHandler.handleDecodedPacket(store, reply("0101", err3), PacketType.ENUM_DIRECT_LAN));
        assertEquals("", store.getStringSafe("LANSecretKey", "x"));

        store.putGlobalBoolean("GLOBAL_AsEncValid", false);
        assertFalse(TunnelPacketHandler.handlePacket(store, reply("4A00", err3), PacketType.ENUM_ALARM_SERVER));
        assertTrue(store.getGlobalBoolean("GLOBAL_AsEncValid", false));
    }
}
