package app.tunnel.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;

/** K-frame codec: PacketBuilder.encode and PacketReader.decode / PacketStreamReader.readPacket. */
@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {
    private SystemObjectStore store;
    private final byte[] payload = "{\"a\":1}".getBytes();

    @Before
    public void setUp() {
        store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 1);
        store.setBi("123456");
        store.setUserEncKey(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        store.setAssignedId(3);
    }

    @Test
    public void plainFrameLayoutAndRoundTrip() throws IOException {
        byte[] frame = PacketBuilder.encode(store, payload, "5100", 0x0102, 0);
        assertEquals(25 + payload.length, frame.length);
        assertEquals('K', frame[0]);
        // BI 123456 = 0x0001E240 little endian, then the fixed SN 0x77777777
        assertArrayEquals(new byte[]{0x40, (byte) 0xE2, 0x01, 0x00, 0x77, 0x77, 0x77, 0x77},
                java.util.Arrays.copyOfRange(frame, 2, 10));
        InputPacket packet = PacketReader.decode(store, frame, true);
        assertEquals("5100", packet.getCmd());
        assertArrayEquals(new byte[]{0x02, 0x01}, packet.seqId);
        assertEquals(8, packet.cs); // the byte sum of the payload
        assertArrayEquals(payload, packet.data);
    }

    @Test
    public void encryptedModesRoundTrip() throws IOException {
        for (int mode : new int[]{1, 2, 4}) {
            byte[] frame = PacketBuilder.encode(store, payload, "4A00", 9, mode);
            assertEquals("mode " + mode, 0, (frame.length - 16) % 16);
            InputPacket packet = PacketReader.decode(store, frame, true);
            assertEquals("4A00", packet.getCmd());
            assertArrayEquals("mode " + mode, payload, packet.data);
        }
    }

    @Test
    public void wrongKeyFailsChecksum() throws IOException {
        byte[] frame = PacketBuilder.encode(store, payload, "4A00", 9, 2);
        store.setUserEncKey(new byte[16]);
        assertNull(PacketReader.decode(store, frame, true));
    }

    @Test
    public void streamReaderReadsWholeFrameAndRejectsHugeSize() throws IOException {
        byte[] frame = PacketBuilder.encode(store, payload, "4A00", 9, 2);
        byte[] read = PacketStreamReader.readPacket(new DataInputStream(new ByteArrayInputStream(frame)), 3).getData();
        assertArrayEquals(frame, read);

        frame[15] = 0x7F; // length > 0xFFFFFF
        try {
            PacketStreamReader.readPacket(new DataInputStream(new ByteArrayInputStream(frame)), 3);
            org.junit.Assert.fail();
        } catch (IOException expected) {
        }
    }
}
