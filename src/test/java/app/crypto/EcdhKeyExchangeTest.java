package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.util.ByteUtils;

public class EcdhKeyExchangeTest {

    @Test
    public void bothSidesDeriveTheSameAppKey() {
        EcdhKeyExchange app = new EcdhKeyExchange();
        app.generateKeyPair();
        EcdhKeyExchange server = new EcdhKeyExchange();
        server.generateKeyPair();
        assertEquals(48, app.getPublicKeyXHex().length());
        assertEquals(48, app.getPublicKeyYHex().length());
        assertEquals(48, app.getPrivateKeyHex().length());

        byte[] appSide = EcdhKeyExchange.computeSharedSecret(ByteUtils.hexToBytes(server.getPublicKeyXHex()),
                ByteUtils.hexToBytes(server.getPublicKeyYHex()), ByteUtils.hexToBytes(app.getPrivateKeyHex()));
        byte[] serverSide = EcdhKeyExchange.computeSharedSecret(ByteUtils.hexToBytes(app.getPublicKeyXHex()),
                ByteUtils.hexToBytes(app.getPublicKeyYHex()), ByteUtils.hexToBytes(server.getPrivateKeyHex()));
        assertEquals(16, appSide.length);
        assertArrayEquals(appSide, serverSide);
    }
}
