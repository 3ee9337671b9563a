package crypto.aes;

import i.a.a;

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
            a.p(e);
        }
        return null;
    }

    public static byte[] decrypt(byte[] inData, byte[] keyBytes) {
        return crypt(Cipher.DECRYPT_MODE, inData, keyBytes);
    }

    public static byte[] encrypt(byte[] inData, byte[] keyBytes) {
        return crypt(Cipher.ENCRYPT_MODE, inData, keyBytes);
    }
}
