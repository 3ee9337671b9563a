/*
 * Holds byte-level crypto helpers: a bit-rotating XOR block cipher keyed by an 8-entry table, its
 * inverse, and wrappers that apply them in 16-byte blocks. It also gives an uppercase SHA-1 hex
 * digest, key builders, a digit-code encoder and storage of a 16-byte LAN secret. encryptBlock and
 * decryptBlock must stay exact inverses for the same key.
 */
package app.crypto;

import android.util.Base64;

import app.prefs.SystemObjectStore;
import app.util.ByteUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class CryptoUtils {

    /* ENCRYPT */
    public static void encryptBlock(byte[] data, int n, byte[] key) {
        // Runs n*8 rounds. Each round rotates the n-byte block left one bit, picks from key[0..7]
        // by the low three bits of the last byte, and XORs that key byte into every other byte.
        // Leaving the last byte unmixed lets decryptBlock find the same key index.
        for (int m = 1; m <= n * 8; m++) {
            byte carryBit = (byte) (0x80 & data[0]); // vor shift out bit

            for (int j = 0; j < n - 1; j++) {
                data[j] = (byte) ((data[j] << 1) & 0xfe);
                data[j] |= (byte) ((data[j + 1] >> 7) & 0x01);
            }
            // The bit shifted out of data[0] re-enters at the bottom of the last byte, which makes
            // the shift a rotation.
            data[n - 1] = (byte) (((carryBit >> 7) & 0x01) | ((data[n - 1] << 1) & 0xfe));

            byte keyByte = (byte) ((data[n - 1] & 0x07));
            keyByte = key[keyByte];

            for (int j = 0; j < n - 1; j++) {
                data[j] ^= keyByte;
            }
        }
    }

    public static byte[] encrypt(byte[] command, final int dataSize, byte[] key) {
        if (command == null || command.length == 0) return command;

        ByteBuffer resultEncrypted = ByteBuffer.allocate(command.length);

        // Only dataSize/16 whole blocks are processed, and later result bytes stay zero from
        // allocate. So 40 bytes with dataSize 40 return bytes 32-39 as zero.
        for (int i = 0; i < (dataSize / 16); i++) {
            int j = i * 16;
            int width = ((j + 0x10) < command.length) ? 0x10 : command.length - j;
            byte[] block = ByteUtils.copyRange(command, j, j + width);
            encryptBlock(block, width, key);
            resultEncrypted.put(block, 0, block.length);
        }

        return resultEncrypted.array();
    }

    /* DECRYPT */
    public static void decryptBlock(byte[] data, int n, byte[] key) {
        // Undoes one encryptBlock round in reverse order. The untouched last byte still gives the
        // key index, so the XOR comes first, then the block rotates right with the last byte's low
        // bit returning to the top of data[0].
        for (int m = 1; m <= n * 8; m++) {
            byte keyByte = (byte) (data[n - 1] & 0x07);
            keyByte = key[keyByte];

            for (int i = 0; i < n - 1; i++) {
                data[i] ^= keyByte;
            }

            byte carryBit = (byte) (data[n - 1] & 0x01); // vor shift out bit
            for (int i = n - 1; i > 0; i--) {
                data[i] = (byte) ((data[i] >> 1) & 0x7f);
                data[i] |= (byte) ((data[i - 1] << 7) & 0x80);
            }

            data[0] = (byte) (((data[0] >> 1) & 0x7f) | ((carryBit << 7) & 0x80));
        }
    }

    public static byte[] decrypt(byte[] command, final int dataSize, byte[] key) {
        if (command == null || command.length == 0) return command;

        ByteBuffer resultEncrypted = ByteBuffer.allocate(command.length);

        for (int i = 0; i < (dataSize / 16); i++) {
            int j = i * 16;
            int width = ((j + 0x10) < command.length) ? 0x10 : command.length - j;
            byte[] block = ByteUtils.copyRange(command, j, j + width);
            decryptBlock(block, width, key);
            resultEncrypted.put(block, 0, block.length);
        }

        return resultEncrypted.array();
    }

    public static String sha1Hex(String input) throws NoSuchAlgorithmException {
        // getBytes() uses the platform default charset; the loop hashes once, giving 40 uppercase
        // hex characters.
        byte[] in = input.getBytes();

        for (int i = 0; i < 1; i++) {
            byte[] tempHash = sha1Digest(in);
            input = toHexString(tempHash);
        }
        return input;
    }

    private static byte[] sha1Digest(byte[] body) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.reset();
        byte[] hash = null;
        digest.update(body);
        hash = digest.digest();
        return hash;
    }

    private static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] buildKey(long baseId, long serialNumber, byte code) {
        return buildKeyFromBytes(ByteUtils.longToBytes4(baseId), ByteUtils.longToBytes4(serialNumber), code);
    }

    public static byte[] buildKeyFromBytes(byte[] baseId, byte[] serialNumber, byte code) {
        byte[] key = new byte[baseId.length + serialNumber.length + 8];
        System.arraycopy(baseId, 0, key, 0, baseId.length);
        // Serial bytes are copied from index baseId.length - 4, which is 0 for the 4-byte arrays
        // buildKey passes. The 8 trailing bytes are code + i*120 cut to a byte, so code 5 gives 5,
        // 125, then 0xF5.
        System.arraycopy(serialNumber, baseId.length - 4, key, baseId.length, (baseId.length + serialNumber.length) - baseId.length);

        for (int i = 0; i < 8; i++) {
            key[baseId.length + serialNumber.length + i] = (byte)(code + (i * 120));
        }
        timber.log.Timber.d("GENERATE STATIC KEY: "
                .concat("BI:").concat(ByteUtils.bytesToHex(baseId))
                .concat("SN:").concat(ByteUtils.bytesToHex(serialNumber)));
        return key;
    }

    public static String encodeKey(String SN, String rsdK) {
        if (rsdK.isEmpty() || SN.isEmpty()) return "";
        // the low four bytes of the serial number, twice, form the key
        byte[] keys = new byte[8];
        long serial = Long.parseLong(SN);
        keys[3] = (byte) (serial >> 24);
        keys[2] = (byte) (serial >> 16);
        keys[1] = (byte) (serial >> 8);
        keys[0] = (byte) (serial >> 0);
        keys[7] = (byte) (serial >> 24);
        keys[6] = (byte) (serial >> 16);
        keys[5] = (byte) (serial >> 8);
        keys[4] = (byte) (serial >> 0);

        // digits packed as nibbles, padded with 0xF
        Integer val = 0;
        char[] chars = rsdK.toCharArray();
        int i;
        for (i = 0; i < chars.length; i++) {
            int value = (int) (chars[i]) - 0x30;
            // The first digit fills the top nibble, so "1234" becomes 0x1234FFFF after the padding
            // loop. Long.parseLong above throws NumberFormatException when SN is not decimal.
            val |= (value & 0x0f) << (28 - i * 4);
        }
        for (; i < 8; i++) {
            int value = 0x0f;
            val |= (value & 0x0f) << (28 - i * 4);
        }
        byte[] res = new byte[]{(byte) (val >>> 24), (byte) (val >>> 16), (byte) (val >>> 8),
                (byte) (val >>> 0)};
        // The packed bytes pass through the inverse cipher under the serial key and are returned
        // as hex.
        decryptBlock(res, 4, keys);
        return ByteUtils.bytesToHex(res);
    }

    public static void storeSecretKey(SystemObjectStore config, byte[] data) {
        byte[] source = data;
        // A leading zero is dropped only from inputs over 24 bytes, which aligns a 25-byte value
        // with a 24-byte one. Bytes 2 to 17 of the result, 16 in all, are stored Base64-encoded.
        if (data[0] == 0 && data.length > 24) {
            source = ByteUtils.copyRange(data, 1, data.length);
        }

        byte[] secretBase64 = ByteUtils.copyRange(source, 2, 18);
        config.putObjectString("LANSecretKey", Base64.encodeToString(secretBase64, Base64.DEFAULT));
    }
}
