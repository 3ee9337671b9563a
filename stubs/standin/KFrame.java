/*
 * Stand-in (test and demo use only): the K-frame codec and the ciphers of the alarm-server stand-in. It reads and
 * writes the frames the app's PacketBuilder/PacketReader make (plain mode 0, AES modes 2 and 5, X16 mode 4), does the
 * P-192 ECDH the app's key exchanges expect, packs TLV lists and rebuilds the app's encoded PIN for the login check.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.math.ec.ECPoint;

final class KFrame {
    /** Gives the key for a received frame: by mode and serial number (app id or user id). */
    interface Keys {
        byte[] key(KFrame header);
    }

    static final int DEFAULT_SN = 0x77777777;

    long bi;
    int sn = DEFAULT_SN;
    int mode;
    int seq;
    String cmd;
    byte[] data = new byte[0];

    KFrame() {
    }

    KFrame(long bi, int sn, int mode, int seq, String cmd, byte[] data) {
        this.bi = bi;
        this.sn = sn;
        this.mode = mode;
        this.seq = seq;
        this.cmd = cmd;
        this.data = data == null ? new byte[0] : data;
    }

    /** A reply to this frame: same BI, serial, mode and sequence, echoing the command. */
    KFrame reply(byte[] body) {
        return new KFrame(bi, sn, mode, seq, cmd, body);
    }

    String text() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Reads one frame; null at the end of the stream. Encrypted bodies are opened with the key that keys gives. */
    static KFrame read(InputStream stream, Keys keys) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] head = new byte[16];
        int first = in.read();
        if (first < 0) return null;
        head[0] = (byte) first;
        in.readFully(head, 1, 15);
        if (head[0] != 'K') throw new IOException("not a K-frame: " + hex(head));
        KFrame f = new KFrame();
        f.bi = le(head, 2, 4) & 0xFFFFFFFFL;
        f.sn = (int) le(head, 6, 4);
        int pad = head[10] & 0xFF;
        f.mode = head[11] & 0xFF;
        int len = (int) le(head, 12, 4);
        if (len < 0 || len > 0xFFFFFF) throw new IOException("bad length " + len);
        byte[] body = new byte[9 + len + (f.mode == 0 ? 0 : pad)];
        in.readFully(body);
        if (f.mode != 0) {
            byte[] key = keys == null ? null : keys.key(f);
            if (key == null) throw new KeyException(f);
            body = f.mode == 4 ? x16Open(body, key) : aes(Cipher.DECRYPT_MODE, body, key);
            if (body == null) throw new KeyException(f);
        }
        f.seq = (int) le(body, 4, 2);
        f.cmd = hex(Arrays.copyOfRange(body, 7, 9));
        f.data = Arrays.copyOfRange(body, 9, 9 + len);
        if (f.mode != 0 && (byte) sum(f.data) != body[6]) throw new KeyException(f);
        return f;
    }

    /** The frame as the app reads it; key for modes other than 0 (AES-128, or 8 bytes used by X16). */
    byte[] encode(byte[] key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('K');
        out.write(3);
        writeLe(out, bi, 4);
        writeLe(out, sn, 4);
        int pad = mode == 0 ? 0 : (16 - (data.length + 9) % 16) % 16;
        out.write(pad);
        out.write(mode);
        writeLe(out, data.length, 4);
        byte[] body = new byte[9 + data.length + pad];
        if (mode == 0) body[0] = 0x10;
        body[4] = (byte) seq;
        body[5] = (byte) (seq >> 8);
        body[6] = (byte) sum(data);
        byte[] c = unhex(cmd);
        body[7] = c[0];
        body[8] = c[1];
        System.arraycopy(data, 0, body, 9, data.length);
        if (mode != 0) body = mode == 4 ? x16Seal(body, key) : aes(Cipher.ENCRYPT_MODE, body, key);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Thrown when a frame cannot be opened: no such key, or a wrong checksum. */
    static final class KeyException extends IOException {
        final KFrame frame;

        KeyException(KFrame frame) {
            super("cannot open frame " + frame.cmd + " mode " + frame.mode + " sn " + frame.sn);
            this.frame = frame;
        }
    }

    // ---- ciphers

    static byte[] aes(int op, byte[] body, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(op, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(body);
        } catch (Exception e) {
            return null;
        }
    }

    /** X16, per 16-byte block: the app seals with its decrypt rounds, so the stand-in opens with the forward rounds. */
    static byte[] x16Open(byte[] body, byte[] key) {
        byte[] out = body.clone();
        for (int i = 0; i + 16 <= out.length; i += 16) x16Forward(out, i, 16, key);
        return out;
    }

    static byte[] x16Seal(byte[] body, byte[] key) {
        byte[] out = body.clone();
        for (int i = 0; i + 16 <= out.length; i += 16) x16Backward(out, i, 16, key);
        return out;
    }

    /** n*8 rounds: rotate the block left by one bit, then xor all but the last byte with key[last & 7]. */
    static void x16Forward(byte[] b, int off, int n, byte[] key) {
        for (int round = 0; round < n * 8; round++) {
            int carry = (b[off] >> 7) & 1;
            for (int j = 0; j < n - 1; j++) {
                b[off + j] = (byte) ((b[off + j] << 1) | ((b[off + j + 1] >> 7) & 1));
            }
            b[off + n - 1] = (byte) ((b[off + n - 1] << 1) | carry);
            byte k = key[b[off + n - 1] & 7];
            for (int j = 0; j < n - 1; j++) b[off + j] ^= k;
        }
    }

    /** The inverse of x16Forward. */
    static void x16Backward(byte[] b, int off, int n, byte[] key) {
        for (int round = 0; round < n * 8; round++) {
            byte k = key[b[off + n - 1] & 7];
            for (int j = 0; j < n - 1; j++) b[off + j] ^= k;
            int carry = b[off + n - 1] & 1;
            for (int j = n - 1; j > 0; j--) {
                b[off + j] = (byte) (((b[off + j] & 0xFF) >> 1) | ((b[off + j - 1] & 1) << 7));
            }
            b[off] = (byte) (((b[off] & 0xFF) >> 1) | (carry << 7));
        }
    }

    /** The 8 hex digits the app sends as "password" at login: the PIN as nibbles (F-padded), sealed with the BI. */
    static String encodePin(String bi, String pin) {
        if (bi.isEmpty() || pin.isEmpty()) return "";
        long serial = Long.parseLong(bi);
        byte[] key = new byte[8];
        for (int i = 0; i < 4; i++) {
            key[i] = (byte) (serial >> (8 * i));
            key[i + 4] = key[i];
        }
        int v = 0;
        for (int i = 0; i < 8; i++) {
            int nibble = i < pin.length() ? (pin.charAt(i) - '0') & 0xF : 0xF;
            v |= nibble << (28 - 4 * i);
        }
        byte[] b = {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
        x16Backward(b, 0, 4, key);
        return hex(b);
    }

    static String sha1Upper(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- P-192 ECDH

    static final X9ECParameters P192 = NISTNamedCurves.getByName("P-192");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A key pair: the private scalar and the public point's X and Y, 24 bytes each. */
    static final class EcKey {
        final BigInteger d;
        final byte[] x;
        final byte[] y;

        EcKey() {
            BigInteger n = P192.getN();
            BigInteger k;
            do {
                k = new BigInteger(n.bitLength(), RANDOM);
            } while (k.signum() == 0 || k.compareTo(n) >= 0);
            d = k;
            ECPoint q = P192.getG().multiply(d).normalize();
            x = fixed(q.getAffineXCoord().toBigInteger(), 24);
            y = fixed(q.getAffineYCoord().toBigInteger(), 24);
        }

        /** The X coordinate of d times the peer's point. */
        BigInteger shared(byte[] peerX, byte[] peerY) {
            ECPoint p = P192.getCurve().createPoint(new BigInteger(1, peerX), new BigInteger(1, peerY));
            return p.multiply(d).normalize().getAffineXCoord().toBigInteger();
        }
    }

    /** The key the app derives on every route: bytes 2..18 of the 24-byte X. */
    static byte[] keyFromFixedX(BigInteger x) {
        return Arrays.copyOfRange(fixed(x, 24), 2, 18);
    }

    static byte[] fixed(BigInteger v, int size) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[size];
        int n = Math.min(size, b.length);
        System.arraycopy(b, b.length - n, out, size - n, n);
        return out;
    }

    // ---- TLV lists: [len u16 LE = 1 + n][type][n bytes]

    static byte[] tlv(int type, byte[] value) {
        byte[] out = new byte[3 + value.length];
        out[0] = (byte) (value.length + 1);
        out[1] = (byte) ((value.length + 1) >> 8);
        out[2] = (byte) type;
        System.arraycopy(value, 0, out, 3, value.length);
        return out;
    }

    static byte[] tlvValue(byte[] list, int type) {
        int i = 0;
        while (i + 3 <= list.length) {
            int len = (list[i] & 0xFF) | (list[i + 1] & 0xFF) << 8;
            if (list[i + 2] == type) return Arrays.copyOfRange(list, i + 3, Math.min(list.length, i + 2 + len));
            i += 2 + len;
        }
        return new byte[0];
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    // ---- bytes

    static long le(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }

    static byte[] leBytes(long v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }

    static void writeLe(ByteArrayOutputStream out, long v, int n) {
        byte[] b = leBytes(v, n);
        out.write(b, 0, n);
    }

    static int sum(byte[] data) {
        int s = 0;
        for (byte b : data) s += b & 0xFF;
        return s & 0xFF;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** An error reply the app's parser knows: "ERR" and a 3-byte code. */
    static byte[] err(int code) {
        return new byte[]{'E', 'R', 'R', (byte) (code >> 16), (byte) (code >> 8), (byte) code};
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
