/*
 * Encodes a tagged payload with the connection's current sequence id, advances that id, and wraps
 * the result in an auth frame.
 */
package app.tunnel.payload;

import app.log.DlwLogger;
import app.prefs.SystemObjectStore;
import app.tunnel.TunnelFrames;
import app.tunnel.handler.PacketBuilder;

public class TunnelPayload implements PayloadBuilder {

    private SystemObjectStore connection;
    private String tag;
    private byte[] data;

    private DlwLogger logger;

    public TunnelPayload(SystemObjectStore connection, String tag) {
        this(connection, tag, null);
    }

    public TunnelPayload(SystemObjectStore connection, String tag, byte[] data) {
        this.connection = connection;
        this.tag = tag;
        this.data = data;
        this.logger = new DlwLogger(connection.getObjectId(), 0);
    }

    @Override
    public byte[] build() {
        // build replaces the data field with the encoded bytes, so a second build call encodes the
        // already framed output again.
        if (data == null)
            data = new byte[0];

        // Encode
        int encoding = 2;
        if (connection.getEncAlgorithm() == 4)
            encoding = 4;

        int v = connection.getSeqId();
        data = PacketBuilder.encode(connection, data, tag, v, encoding);
        // The log shows the id after the increment: encoding with 7 logs SEQ: 8.
        logger.logCommand(tag, data, "TUNEL prepare data SEQ: " + (v + 1));
        connection.setSeqId(++v);

        // Build frame
        data = TunnelFrames.buildAuthFrame(connection, data);
        return data;
    }
}
