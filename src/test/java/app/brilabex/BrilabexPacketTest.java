package app.brilabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import app.prefs.SystemObjectStore;

@RunWith(RobolectricTestRunner.class)
public class BrilabexPacketTest {

    @Test
    public void channelNamesArriveFromTheRecorder() throws Exception {
        SystemObjectStore connection = new SystemObjectStore(RuntimeEnvironment.getApplication(), 1);
        byte[] packet = BrilabexPacketWriter.buildPacket(connection, (short) 13577,
                "C1NAME=\"Gate\" C2NAME=\"Yard\"".getBytes());
        assertEquals(0x28, packet[0]);
        assertEquals(0x18, packet[1]);
        assertEquals(packet.length, packet[5]);

        byte[] received = BrilabexResponseReader.readResponse(new DataInputStream(new ByteArrayInputStream(packet)), 100, 100).getData();
        assertArrayEquals(packet, received);

        assertEquals(true, BrilabexNameParser.parseNames(connection, received));
        assertEquals("Gate", connection.getStringSafe("vidnetC0Name", ""));
        assertEquals("Yard", connection.getStringSafe("vidnetC1Name", ""));
        assertEquals("", connection.getStringSafe("vidnetC2Name", "-"));
    }

    @Test
    public void streamAndErrorHeaders() throws Exception {
        byte[] stream = {0x28, 0x18, 0x40, 0x04, 0, 16, 2, 1, 0, 0, 0, 9, 0, 3, 0x55, 0x66};
        BrilabexPacket packet = BrilabexPacketReader.readPacket(stream);
        assertEquals(9, packet.getSequence());
        assertEquals(3, packet.getChannel());
        assertArrayEquals(new byte[]{0x55, 0x66}, packet.getPayload());

        assertNull(BrilabexPacketReader.readPacket(new byte[]{0x28, 0x18, 0x40, 0x0F, 0, 6}));
        assertFalse(BrilabexNameParser.parseNames(new SystemObjectStore(RuntimeEnvironment.getApplication(), 1),
                new byte[]{0x12, 0x34, 0x35, 0x09, 0, 6}));
    }
}
