/*
 * Decodes a hex string and wraps the bytes as frame 0 of a new frame chain, with no encoding,
 * sequence id or auth frame.
 */
package app.tunnel.payload;

import app.tunnel.TunnelFrames;
import app.util.ByteUtils;

public class StringPayload implements PayloadBuilder {

    private String hex;

    public StringPayload(String hex) {
        this.hex = hex;
    }

    @Override
    public byte[] build() {
        byte[] bytes = ByteUtils.hexToBytes(hex);
        bytes = TunnelFrames.buildFrame(new byte[0], 0, bytes);
        return bytes;
    }

}
