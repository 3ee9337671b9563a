/*
 * One step of a tunnel batch: a command code plus a builder for its payload.
 */
package app.tunnel.queue;

import app.tunnel.payload.PayloadBuilder;

public class TunnelItem {
    private String key;
    PayloadBuilder payload;

    public TunnelItem(String key, PayloadBuilder payload) {
        this.key = key;
        this.payload = payload;
    }

    public String getKey() {
        return key;
    }

    /**
     * The payload is built again on every call. A null builder, as with the 5400 header item,
     * sends no data.
     */
    public byte[] getPayloadBytes() {
        return payload != null ? payload.build() : null;
    }
}
