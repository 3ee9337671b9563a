/*
 * Produces the complete byte array to send for one tunnel payload.
 */
package app.tunnel.payload;

public interface PayloadBuilder {

    byte[] build();

}
