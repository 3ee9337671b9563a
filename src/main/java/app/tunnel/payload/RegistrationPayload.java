/*
 * Builds the registration message as a chain of TunnelFrames: frame 0 holds the global UUID in an
 * 8-byte buffer, frame 1 the username, frames 2 and 3 the public key halves, and frame 5 a single
 * zero byte. The chain is encoded with command code0601 and the current sequence id. The stored
 * sequence id is then incremented and the result wrapped in an auth frame. When keys are sent,
 * each build generates a new key pair and overwrites the private key stored on the connection.
 */
package app.tunnel.payload;

import app.crypto.EcdhKeyExchange;
import app.lan.CommandCodes;
import app.lan.LanConfig;
import timber.log.Timber;
import app.prefs.SystemObjectStore;
import app.tunnel.TunnelFrames;
import app.tunnel.handler.PacketBuilder;
import app.util.AppUtils;
import app.util.ByteUtils;

import java.nio.ByteBuffer;

public class RegistrationPayload implements PayloadBuilder {

    private SystemObjectStore connection;


    public RegistrationPayload(SystemObjectStore connection) {
        this.connection = connection;
    }

    @Override
    public byte[] build() {
        //  Registration packet
        ByteBuffer b = ByteBuffer.allocate(8);
        byte[] bb = LanConfig.getGlobalUuidBytes(connection);
        b.put(bb);

        byte[] username = AppUtils.getUsernameBytes(connection);
        byte[] data = new byte[]{};
        data = TunnelFrames.buildFrame(data, 0, b.array());
        data = TunnelFrames.buildFrame(data, 1, username);

        // The module type is compared in lower case, so any capitalization of these three names
        // skips the key frames, and the chain goes straight from frame 1 to frame 5.
        if (connection.getModuleType().toLowerCase().equals("gsv5") ||
                connection.getModuleType().toLowerCase().equals("gsv7") ||
                connection.getModuleType().toLowerCase().equals("gsw-can")) {
            // do not send keys
        } else {
            EcdhKeyExchange key = new EcdhKeyExchange();
            key.generateKeyPair();

            String s = key.getPrivateKeyHex();
            byte[] privateKey = ByteUtils.hexToBytes(s);
            connection.setMyPrivateKey(privateKey);
            Timber.d("ENCKEY SETTING MY PRIV");

            // Each public key half is placed in a fixed 24-byte slot, so a shorter value is
            // zero-padded at the end.
            b = ByteBuffer.allocate(24);
            s = key.getPublicKeyXHex();
            b.put(ByteUtils.hexToBytes(s));
            Timber.d("ENCKEY SETTING MY PUB X: %s", s);
            data = TunnelFrames.buildFrame(data, 2, b.array());

            b = ByteBuffer.allocate(24);
            s = key.getPublicKeyYHex();
            b.put(ByteUtils.hexToBytes(s));
            Timber.d("ENCKEY SETTING MY PUB Y: %s", s);
            data = TunnelFrames.buildFrame(data, 3, b.array());
        }

        data = TunnelFrames.buildFrame(data, 5, new byte[]{0});

        // Builds the frame
        int v = connection.getSeqId();
        // Encoding argument 0 here, whereas TunnelPayload passes 2 or 4.
        data = PacketBuilder.encode(connection, data, CommandCodes.code0601(), v, 0);
        // The id used for encoding is the one read before the increment: with a stored id of 7,
        // the frame carries 7 and the store then holds 8.
        connection.setSeqId(++v);
        data = TunnelFrames.buildAuthFrame(connection, data);

        // The hex copy is for debugging only; any failure to store it is swallowed so the message
        // is still returned.
        try {
            connection.putObjectString("DebugTcpUserRegistrationDataSend", ByteUtils.bytesToHex(data));
        } catch (Exception e) {
            // ignored
        }

        return data;
    }
}
