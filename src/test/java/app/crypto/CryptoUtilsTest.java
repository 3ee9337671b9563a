package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;

import app.util.ByteUtils;

public class CryptoUtilsTest {

    @Test
    public void tunnelCipherRoundTrip() {
        byte[] key = CryptoUtils.buildKey(1234567890L, 42L, (byte) 3);
        assertEquals(16, key.length);
        byte[] plain = new byte[48];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7);

        byte[] coded = CryptoUtils.decrypt(plain.clone(), plain.length, key);
        assertFalse(Arrays.equals(plain, coded));
        assertArrayEquals(plain, CryptoUtils.encrypt(coded, coded.length, key));
    }

    @Test
    public void signatureIsThePinScrambledWithTheSerial() {
        String signature = CryptoUtils.encodeKey("1234567890", "1234");
        assertEquals(8, signature.length());

        byte[] serial = ByteUtils.longToLeBytes(1234567890L, 4);
        byte[] keys = new byte[8];
        System.arraycopy(serial, 0, keys, 0, 4);
        System.arraycopy(serial, 0, keys, 4, 4);
        byte[] packed = ByteUtils.hexToBytes(signature);
        CryptoUtils.encryptBlock(packed, 4, keys);
        assertEquals("1234FFFF", ByteUtils.bytesToHex(packed));
        assertEquals("", CryptoUtils.encodeKey("1234567890", ""));
    }

    @Test
    public void passwordHashIsUpperCaseSha1() throws Exception {
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", CryptoUtils.sha1Hex("abc"));
    }
}
