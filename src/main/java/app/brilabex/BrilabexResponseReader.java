/*
 * Reads one brilabex response from a stream. The inherited readHeader fills 6 header bytes,
 * BrilabexPacketReader checks the protocol, and the inherited readPacket reads a body of the
 * declared length minus 6.
 */
package app.brilabex;

import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.PacketReader;

import java.io.DataInputStream;
import java.io.IOException;

public class BrilabexResponseReader extends PacketReader {

    // read packet with header and data
    public static CommandResult readResponse(DataInputStream in, int bufferSize, int secFlags) throws IOException {
        byte[] header = new byte[6];
        readHeader(in, header, 6, bufferSize);
        BrilabexPacket packet = BrilabexPacketReader.readHeader(header);

        // A length below 6 would give a negative body size. A length of exactly 6 passes a body
        // size of 0.
        if (packet.getLength() < 6) {
            throw new IOException("Bad data length (" + packet.getLength() + ") should be more than a header length (6)");
        }

        return readPacket(in, header, (short) (packet.getLength() - 6), secFlags);
    }

}
