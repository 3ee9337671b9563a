/*
 * Builds the wire bytes for an outgoing brilabex command with protocol 10264. A null payload is
 * treated as empty, and the length is set to 6 plus the payload size, so 10 data bytes give a
 * length of 16.
 */
package app.brilabex;

import timber.log.Timber;
import app.prefs.SystemObjectStore;

public class BrilabexPacketWriter {

    public static byte[] buildPacket(SystemObjectStore connection, short command, byte[] data) {

        if (data == null) {
            data = new byte[0];
        }

        BrilabexPacket packet = new BrilabexPacket();
        // common data protocol
        packet.setProtocol((short) 10264);
        packet.setCommand(command);
        packet.setLength((short) (6 + data.length));
        packet.setPayload(data);

        Timber.v("Brilabex packet %s", packet);
        return packet.toBytes();
    }

}
