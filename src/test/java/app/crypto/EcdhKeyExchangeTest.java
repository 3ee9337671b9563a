package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.math.ec.ECCurve;

import app.prefs.SystemObjectStore;
import app.util.ByteUtils;

@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void lanKeyMatchesThePanelsAlsoWhenTheSecretStartsWithZero() {
        ECCurve curve = NISTNamedCurves.getByName("P-192").getCurve();
        EcdhKeyExchange app = new EcdhKeyExchange();
        app.generateKeyPair();
        EcdhKeyExchange panel;
        do {
            panel = new EcdhKeyExchange();
            panel.generateKeyPair();
        } while (curve.createPoint(new BigInteger(app.getPublicKeyXHex(), 16), new BigInteger(app.getPublicKeyYHex(), 16))
                .multiply(new BigInteger(panel.getPrivateKeyHex(), 16)).normalize().getAffineXCoord().toBigInteger().bitLength() > 184);

        // the panel's 0601 reply: its X, its Y and the user id, each after a 3-byte TLV head
        byte[] reply = new byte[61];
        System.arraycopy(ByteUtils.hexToBytes(panel.getPublicKeyXHex()), 0, reply, 3, 24);
        System.arraycopy(ByteUtils.hexToBytes(panel.getPublicKeyYHex()), 0, reply, 30, 24);
        SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 5);
        app.setPeerPublicKey(store, reply);
        app.deriveKey(store);

        byte[] panelSide = EcdhKeyExchange.computeSharedSecret(ByteUtils.hexToBytes(app.getPublicKeyXHex()),
                ByteUtils.hexToBytes(app.getPublicKeyYHex()), ByteUtils.hexToBytes(panel.getPrivateKeyHex()));
        assertArrayEquals(panelSide, Base64.decode(store.getStringSafe("LANSecretKey", ""), Base64.DEFAULT));
    }
}
