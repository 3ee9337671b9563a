/*
 * Static helpers for converting between numbers, byte arrays, hex text and charset strings, and
 * for framing command bytes. Most methods absorb bad input: null arrays yield empty results or
 * pass the other argument through, and parse or charset failures are logged through Timber and
 * replaced by zero, an empty value or the input itself. Hex encoding (bytesToHex, bytesToHexRange)
 * and decoding (hexToBytes, hexToBytesLenient) underlie stringToHex and packHexWithType. Some
 * methods modify the array they are given (clearBits, mergeInto), while reverseBytes and copyRange
 * always build a new one.
 */
package app.util;

import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Random;

public class ByteUtils {

    /**
     * Gives the four-byte little-endian form of the low 32 bits, e.g. 0x01020304 gives {04, 03,
     * 02, 01}.
     */
    public static byte[] longToBytes4(long x) {
        return longToLeBytes(x, 4);
    }

    /**
     * Writes the lowest count bytes of x, least significant first, and drops the higher bytes: x =
     * 0x1234 with count 2 gives {0x34, 0x12}, and with count 1 gives {0x34}.
     */
    public static byte[] longToLeBytes(long x, int count) {
        byte[] buffer = new byte[count];

        for (int i = 0; i < count; i++) {
            buffer[i] = (byte) (x >>> 8 * i);
        }
        return buffer;
    }

    /**
     * Produces the same bytes as longToLeBytes in reverse order, most significant first: x =
     * 0x1234 with count 2 gives {0x12, 0x34}.
     */
    public static byte[] longToBeBytes(long x, int count) {
        byte[] buffer = new byte[count];

        for (int i = 0; i < count; i++) {
            buffer[count - 1 - i] = (byte) ((x >> (8 * i)) & 0x00FF);
        }
        return buffer;
    }

    /**
     * Frames the payload as a two-byte little-endian length, then the type byte, then the payload;
     * the length also counts the type byte. "0A0B" gives {03, 00, type, 0A, 0B}, and null or empty
     * hex gives {01, 00, type}.
     */
    public static byte[] packHexWithType(byte type, String commandHex) {
        byte[] commandBytes = hexToBytes(commandHex);
        ByteBuffer bb;
        bb = ByteBuffer.allocate(commandBytes.length + 3);
        bb.put(longToLeBytes(commandBytes.length + 1, 2));
        bb.put(type);
        bb.put(commandBytes);
        return bb.array();
    }

    /**
     * Uses the same framing as packHexWithType for bytes already in hand; commandBytes must not be
     * null.
     */
    public static byte[] packBytesWithType(byte type, byte[] commandBytes) {
        ByteBuffer bb;
        bb = ByteBuffer.allocate(commandBytes.length + 3);
        bb.put(longToLeBytes(commandBytes.length + 1, 2));
        bb.put(type);
        bb.put(commandBytes);
        return bb.array();
    }

    public static byte[] concatBytes(byte[] BlockToConvert1, byte[] BlockToConvert2) {
        // When one side is null, the other array itself is returned rather than a copy, and two
        // nulls give null.
        if (BlockToConvert1 == null) {
            return BlockToConvert2;
        }
        if (BlockToConvert2 == null) {
            return BlockToConvert1;
        }

        byte[] result = new byte[BlockToConvert1.length + BlockToConvert2.length];
        System.arraycopy(BlockToConvert1, 0, result, 0, BlockToConvert1.length);
        System.arraycopy(BlockToConvert2, 0, result, BlockToConvert1.length, BlockToConvert2.length);
        return result;
    }

    public static double unboxDoubleOrZero(Double value) {
        return value != null ? value : 0;
    }

    /**
     * Clears in place every bit that is set in the mask at the same index, so 0xFF with mask 0x0F
     * leaves 0xF0. Bytes past the mask's length stay untouched, and the same array is returned.
     */
    public static byte[] clearBits(byte[] bytesToClear, byte[] bitsToClear) {
        if (bytesToClear == null || bitsToClear == null) {
            return bytesToClear;
        }

        for (int i = 0; i < bytesToClear.length && i < bitsToClear.length; i++) {
            byte clearedBits = bitsToClear[i];
            bytesToClear[i] &= ~clearedBits;
        }
        return bytesToClear;
    }

    public static String reverseHexPairs(String value) {
        String result = "";

        // Reverses the order of two-character groups, so "A1B2C3" becomes "C3B2A1"; with an odd
        // length the last single character is dropped.
        for (int i = 0; i < value.length() / 2; i++) {
            String nextNibblePair = value.substring(i * 2, i * 2 + 2);
            result = nextNibblePair + result;
        }
        return result;
    }

    public static String stringToHex(String asciiString) {
        return stringToHexInCharset(asciiString, false);
    }

    /**
     * Encodes the text as UTF-8 or US-ASCII and hex-encodes the bytes. If the charset is
     * unsupported, the original text is returned unchanged.
     */
    public static String stringToHexInCharset(String asciiString, boolean isUnicode) {
        try {
            return bytesToHex(asciiString.getBytes(isUnicode ? "UTF-8" : "US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
            return asciiString;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or out-of-range text, so each
     * of these yields 0.
     */
    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Works the same way for long: null, empty or unparsable text gives 0.
     */
    public static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Byte i lands at bits 8*i, so {0x34, 0x12} gives 0x1234. Java masks int shift counts to five
     * bits, so a fifth byte would be added at bit 0 again.
     */
    public static int leBytesToInt(byte[] data) {
        int result = 0;
        for (int i = 0; i < data.length; i++) {
            result += ((data[i] & 0xFF) << (8 * i));
        }
        return result;
    }

    /**
     * The last byte is the least significant: {0x12, 0x34} gives 0x1234.
     */
    public static int beBytesToInt(byte[] data) {
        int result = 0;
        for (int i = 0; i < data.length; i++) {
            result += ((data[data.length - i - 1] & 0xFF) << (8 * i));
        }
        return result;
    }

    public static byte[] asciiBytes(String value) {
        byte[] valueBytes;
        try {
            valueBytes = value.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
            // This fallback encodes with the platform default charset.
            valueBytes = value.getBytes();
        }
        return valueBytes;
    }

    public static String bytesToHex(byte[] sourceData) {
        // A null array gives "".
        if (sourceData != null) {
            return bytesToHexRange(sourceData, 0, sourceData.length);
        }
        return "";
    }

    /**
     * from is inclusive and to is exclusive; a range that is empty or reaches outside the array
     * gives "". {0x0A, 0xFF} over 0..2 gives "0AFF", in upper case.
     */
    public static String bytesToHexRange(byte[] sourceData, int from, int to) {
        String output = "";
        if (sourceData != null) {
            final char[] hexArray = "0123456789ABCDEF".toCharArray();
            if (from >= 0 && from < sourceData.length && to <= sourceData.length && from < to) {
                char[] hexChars = new char[(to - from) * 2];
                for (int i = from, j = 0; i < to; i++, j++) {
                    // Masking with 0xFF turns the signed byte into 0..255, so the shift takes its
                    // high nibble rather than sign bits.
                    int v = sourceData[i] & 0xFF;
                    hexChars[j * 2] = hexArray[v >>> 4];
                    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
                }
                output = new String(hexChars);
            }
        }
        return output;
    }

    public static int readLeInt4(byte[] source) {
        return readLeIntAt(source, 0, 4);
    }

    /**
     * Reads up to min(length, 4) bytes from startIndex, least significant first, and stops at the
     * end of the array: {01, 02, 03, 04, 05} from index 1 with length 4 gives 0x05040302. A null
     * array gives 0.
     */
    public static int readLeIntAt(byte[] source, int startIndex, int length) {
        int intValue = 0;
        if (source != null) {
            for (int i = 0; i < 4; i++) {
                if (startIndex + i >= source.length || i >= source.length) {
                    break;
                }
                if (i >= length) {
                    break;
                }
                intValue |= (source[startIndex + i] & 0xFF) << (i * 8);
            }
        }
        return intValue;
    }

    public static String asciiString(byte[] bytes) {
        String result = "";
        if (bytes != null) {
            try {
                result = new String(bytes, "ASCII");
            } catch (UnsupportedEncodingException e) {
                Timber.e(e);
            }
        }
        return result;
    }

    public static String utf16String(byte[] bytes) {
        String str = "";
        try {
            // Java's UTF-16 decoder honours a byte-order mark and reads big-endian when there is
            // none.
            str = new String(bytes, "UTF-16");
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
        }
        return str;
    }

    public static String utf8String(byte[] bytes) {
        String str = "";
        try {
            str = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
        }
        return str;
    }

    // sum of the unsigned byte values, truncated to 8 bits
    public static byte checksumByte(byte[] array) {
        int checksum = 0;
        if (array != null) {
            for (byte b : array) {
                checksum += b & 0xFF;
            }
        }
        // For example, {0xFF, 0x02} sums to 0x101, and the cast returns 0x01.
        return (byte) checksum;
    }

    public static byte[] joinBytesNullable(byte[] header, byte[] data) {
        if (header == null || data == null) {
            // Like concatBytes, this returns the non-null argument itself, or null when both are
            // null.
            return header != null ? header : data;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(header.length + data.length);
        try {
            byteArrayOutputStream.write(header);
            byteArrayOutputStream.write(data);
        } catch (Exception e) {
            Timber.e(e);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] copyRange(byte[] sourceData, int sourceFrom, int sourceTo) {
        if (sourceData == null) {
            return new byte[0];
        }

        int len = sourceData.length;
        // A sourceTo past the end is clamped to the length, and an end before the start gives an
        // empty array. sourceFrom must still lie in 0..length, or arraycopy throws.
        if (sourceTo > len) {
            sourceTo = len;
        }
        int nlen = (sourceTo >= sourceFrom) ? (sourceTo - sourceFrom) : 0;

        byte[] result = new byte[nlen];
        System.arraycopy(sourceData, sourceFrom, result, 0, nlen);
        return result;
    }

    public static byte[] hexToBytes(String encoded) {
        byte[] result = new byte[0];

        if (encoded != null && !encoded.isEmpty()) {
            String encodedLocal = encoded;
            try {
                // An odd length is only logged; the length / 2 sizing below later drops the lone
                // trailing digit.
                if (encodedLocal.length() % 2 != 0) {
                    Timber.w(new Exception("Wrong HEX length : " + encodedLocal));
                }

                // clearing non-hex characters
                encodedLocal = encodedLocal.replaceAll("[^A-Fa-f0-9]", "");
                // "0A:1b" is stripped to "0A1b", logged as a warning, and decodes to {0x0A, 0x1B}.
                if (!encoded.equals(encodedLocal)) {
                    Exception e = new Exception("Not HEX string : encoded:" + encoded + " encodedLocal:" + encodedLocal);
                    Timber.w(e);
                    encoded = encodedLocal;
                }

                result = new byte[encodedLocal.length() / 2];
                char[] ch = encodedLocal.toCharArray();
                for (int i = 0; i < ch.length / 2; i++) {
                    result[i] = (byte) Integer.parseInt(new StringBuilder(2).append(ch[i * 2]).append(ch[i * 2 + 1]).toString(), 16);
                }
            } catch (Exception e) {
                Timber.e(e, "%s", encoded != null ? encoded : "");
                // Any failure returns an empty array rather than a partly filled one.
                result = new byte[0];
            }
        }

        return result;
    }

    public static String randomHexString(int size) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        // Each nextInt becomes four to eight upper-case hex digits, because %X prints a negative
        // int in its unsigned 32-bit form. Chunks are therefore appended until the text is long
        // enough and then cut to size.
        while (builder.length() < size) {
            builder.append(String.format("%04X", random.nextInt()));
        }
        return builder.toString().substring(0, size);
    }

    public static String valueAfterKey(String body, String searchedValue) {
        return valueAfterDelimitedKey(body, searchedValue, " ");
    }

    /**
     * body.split treats the delimiter as a regular expression. The method returns the text after
     * the key within the first token that contains it: body "id=5 name=x" with key "name=" gives
     * "x". No match, or a null input (caught), gives "".
     */
    public static String valueAfterDelimitedKey(String body, String searchedValue, String delimiter) {
        try {
            String[] values = body.split(delimiter);

            for (int i = 0; i < values.length; i++) {
                final String item = values[i];
                if (item.contains(searchedValue)) {
                    return item.substring(item.indexOf(searchedValue) + searchedValue.length());
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return "";
    }

    /**
     * Unlike hexToBytes, this logs the cleaned text when its length is odd, and a null input gives
     * an empty array through the caught exception. Stripping leaves only hex digits, so
     * Character.digit never returns -1 here.
     */
    public static byte[] hexToBytesLenient(String encoded) {
        byte[] binary = new byte[0];
        try {
            encoded = encoded.replaceAll("[^A-Fa-f0-9]", "");
            int len = encoded.length();

            if (len > 0) {
                if (len % 2 != 0) {
                    Timber.w(encoded);
                }

                binary = new byte[ len / 2 ];
                // The condition i + 1 < len stops before a lone trailing digit.
                for (int i = 0; i + 1 < len; i += 2) {
                    binary[i/2] = (byte) ((Character.digit(encoded.charAt(i), 16) << 4) + Character.digit(encoded.charAt(i+1), 16));
                }
            }
        } catch (Exception e) {
            Timber.e(e, encoded);
        }
        return binary;
    }

    public static int hexToIntOrZero(String value) {
        int longResult = 0;
        try {
            // intValue keeps only the low 32 bits, so "1FFFFFFFF" gives -1; null or non-hex text
            // gives 0.
            BigInteger bigInteger = new BigInteger(value, 16);
            longResult = bigInteger.intValue();
        } catch (Exception e) {
            Timber.e(e);
        }
        return longResult;
    }

    public static long hexToLongOrZero(String value) {
        long longResult = 0;
        try {
            BigInteger bigInteger = new BigInteger(value, 16);
            // longValue keeps the low 64 bits in the same way.
            longResult = bigInteger.longValue();
        } catch (Exception e) {
            Timber.e(e);
        }
        return longResult;
    }

    //find @subBytesToFind in @bytesToFindIn starting at @start index
    public static int indexOfBytes(byte[] bytesToFindIn, int start, byte[] subBytesToFind) {
        // Scans for the first index at or after start where every byte matches, and returns -1 if
        // there is none. An empty pattern matches at start itself when start is within range.
        // Neither array may be null, and start must not be negative.
        for (int i = start; i < bytesToFindIn.length - subBytesToFind.length + 1; i++) {
            boolean found = true;
            for (int j = 0; j < subBytesToFind.length; j++) {
                if (bytesToFindIn[i + j] != subBytesToFind[j]) {
                    found = false;
                    break;
                }
            }
            if (found)
                return i;
        }
        return -1;
    }

    public static byte[] intToLeBytes(int input, int length) {
        // The int is sign-extended first, so -1 with length 6 gives six 0xFF bytes.
        return longToLeBytes(input, length);
    }

    public static byte[] reverseBytes(byte[] bytes) {
        if (bytes == null) {
            // A null array is treated as empty, and a new array is always returned.
            bytes = new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
        if (bytes.length != 0) {
            for (int i = bytes.length - 1; i >= 0; i--) {
                byteArrayOutputStream.write(bytes[i]);
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static boolean isBitSet(byte[] bytes, int bitAddress) {
        if (bytes == null) {
            return false;
        }
        if (bytes.length * 8 <= bitAddress) {
            return false;
        }
        // Bit 0 is the least significant bit of bytes[0]; bitAddress 9 tests bit 1 of bytes[1].
        // Addresses at or beyond length * 8 give false.
        return (bytes[bitAddress / 8] & (1 << (bitAddress % 8) & 0xff)) != 0;
    }

    public static boolean hasNonZeroByte(byte[] bytes) {
        if (bytes != null) {
            for(byte b : bytes) {
                if (b != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLongBitSet(long input, int bit) {
        // The arithmetic shift means bit 63 is set exactly when input is negative.
        return ((input >> bit) & 1) > 0;
    }

    // ORs src into dst byte by byte, over the length both arrays share.
    public static void mergeInto(byte[] dst, byte[] src) {
        if (dst == null || src == null) {
            return;
        }
        for (int i = 0; i < dst.length && i < src.length; i++) {
            dst[i] |= src[i];
        }
    }

    // Unpacks GSM 7-bit packed user data into one septet per byte, least significant bits first.
    // When the octets hold exactly 7 spare bits, a trailing zero septet is filler and is dropped.
    public static byte[] unpackUserData(byte[] packed) {
        if (packed == null) {
            return new byte[0];
        }
        // Seven packed octets hold 56 bits, which gives 8 septets; if the eighth septet (the top
        // seven bits of the last octet) is zero, it is filler and the count drops to 7.
        int count = packed.length * 8 / 7;
        if (count > 0 && packed.length * 8 % 7 == 0 && ((packed[packed.length - 1] & 0xff) >> 1) == 0) {
            count--;
        }
        byte[] septets = new byte[count];
        for (int i = 0; i < count; i++) {
            int bit = i * 7;
            // Septet i starts at bit 7*i. Septet 1, for example, starts at bit 7: it takes bit 7
            // of packed[0] and, because bit % 8 is 7, the low six bits of packed[1] shifted up by
            // one.
            int value = (packed[bit / 8] & 0xff) >> (bit % 8);
            // When the offset within the octet is 0 or 1, all seven bits fit in that octet, so no
            // second octet is read; the length check avoids reading past the last octet.
            if (bit % 8 > 1 && bit / 8 + 1 < packed.length) {
                value |= (packed[bit / 8 + 1] & 0xff) << (8 - bit % 8);
            }
            // The mask drops any bits borrowed beyond the seventh.
            septets[i] = (byte) (value & 0x7f);
        }
        return septets;
    }
}
