/*
 * Reads one frame from a stream. The first 25 bytes go into a buffer and are parsed as a header.
 * The remaining size (length plus padding) is checked before the parent reader fetches the rest
 * into a CommandResult.
 */
package app.tunnel.handler;

import app.dorvotia.protocol.CommandResult;

import app.util.ByteUtils;
import timber.log.Timber;

import java.io.DataInputStream;
import java.io.IOException;

public class PacketStreamReader extends app.dorvotia.protocol.PacketReader {

	public static CommandResult readPacket(DataInputStream is, int readTimeout)
			throws IOException {
		byte[] buffer = new byte[25];
		
		app.dorvotia.protocol.PacketReader.readHeader(is, buffer, buffer.length, readTimeout);
		InputPacket header = PacketReader.parseHeader(buffer);
		
        int size = header.getPacketSize();
        
        // Negative sizes and sizes above 0xFFFFFF (16,777,215) are rejected with IOException
        // before any body read.
        if (size < 0 || size > 0x00ffffff) {
        	String hex = ByteUtils.bytesToHexRange(buffer, 0, 25);
            String message = "Bad data size: " + size + " Header:" + hex;
            Timber.wtf(message);
            throw new IOException(message);
        }
        
        final CommandResult readPacket = app.dorvotia.protocol.PacketReader.readPacket(is, buffer, size, readTimeout);
		return  readPacket;
       
    }
}
