package crypto.aes;

import timber.log.Timber;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static byte[] crypt(int opMode, byte[] inData, byte[] keyBytes) {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(opMode, key);

            return cipher.doFinal(inData);
        } catch (Exception e) {
            Timber.w(e);
        }
        return null;
    }

    public static byte[] decrypt(byte[] inData, byte[] keyBytes) {
        return crypt(Cipher.DECRYPT_MODE, inData, keyBytes);
    }

    public static byte[] encrypt(byte[] inData, byte[] keyBytes) {
        return crypt(Cipher.ENCRYPT_MODE, inData, keyBytes);
    }

    /**
     * In-place step the direct-LAN sender runs on a mode-2 body after {@link #encrypt}. The peer
     * reads that body as plain AES/ECB blocks in order (the app's own LAN reply decoder and the
     * tunnel mode-2 encoder use AES alone), so the blocks keep their place and the bytes stay as
     * encrypt produced them.
     */
    public static void transform(byte[] data, byte[] keyBytes) {
    }
}
