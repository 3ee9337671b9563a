/*
 * Turns a received byte array into a BrilabexPacket in two passes over the same array. readHeader
 * checks the size and the protocol value and reads the 6-byte common header. readPacket then reads
 * again past the header and pulls extra fields for two command values. Every byte left after that
 * becomes the payload. A bad header throws IOException, while a stream or error packet that is too
 * short is logged and returns null, so callers must handle both.
 */
package app.brilabex;

import timber.log.Timber;
import app.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BrilabexPacketReader {

    public static BrilabexPacket readPacket(byte[] data) throws IOException {

        // readHeader throws on null or fewer than 6 bytes, so the skip below always has a full
        // header to pass over.
        BrilabexPacket packet = readHeader(data);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        dis.skipBytes(6); // skip header
        short command = packet.getCommand();
        switch (command) {
            // stream packet
            case 16388:
                // 14 is 6 header bytes plus type (1), subtype (1), sequence (4) and channel (2).
                if (data.length < 14) {
                    Timber.e(new Exception("BRILABEX stream header length too short"));
                    return null;
                }
                // Only a shortfall is rejected. Bytes beyond the declared length are kept and end
                // up in the payload.
                if (data.length < packet.getLength()) {
                    Timber.e(new Exception("BRILABEX stream buffer too short"));
                    return null;
                }
                packet.setType(dis.readByte());
                packet.setSubtype(dis.readByte());
                packet.setSequence(dis.readInt());
                packet.setChannel(dis.readShort());
                // Subtype 0 carries 8 more bytes, ending at offset 22. Only 14 bytes were checked
                // above, so a shorter buffer makes these reads throw EOFException, which reaches
                // the caller as an IOException.
                if (packet.getSubtype() == 0) {
                    packet.setReserved1(dis.readShort());
                    packet.setReserved2(dis.readShort());
                    packet.setTimestamp(dis.readInt());
                }
                break;

            // error header
            case 16399:
                // 10 is 6 header bytes plus channel and flags, 2 bytes each.
                if (data.length < 10) {
                    Timber.e(new Exception("BRILABEX error header length too short"));
                    return null;
                }
                packet.setChannel(dis.readShort());
                packet.setFlags(dis.readShort());
                break;
        }

        // ByteArrayInputStream reports exactly the unread bytes. For a 20-byte packet with any
        // other command, the payload is bytes 6 to 19, which is 14 bytes. When nothing remains,
        // the payload stays null.
        if (dis.available() > 0) {
            byte[] buffer = new byte[dis.available()];
            dis.readFully(buffer, 0, buffer.length);
            packet.setPayload(buffer);
        }
        return packet;
    }


    public static BrilabexPacket readHeader(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("Input buffer is null");
        }

        if (data.length < 6) {
            throw new IOException("Input buffer size smaller than header size (6)");
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        BrilabexPacket packet = new BrilabexPacket();
        packet.setProtocol(dis.readShort());
        // On a protocol mismatch, the whole buffer is logged as hex and the read is rejected
        // before command or length are read.
        if (packet.getProtocol() != 10264) {
            String m = "BRILABEX bad common header protocol :" + ByteUtils.bytesToHex(data);
            Timber.w(new Exception(m));
            throw new IOException(m);
        }

        packet.setCommand(dis.readShort());
        // The length is stored but not checked here; each caller checks it against its own buffer.
        packet.setLength(dis.readShort());

        return packet;
    }

}
