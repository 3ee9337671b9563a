/*
 * Turns an outgoing command into a wire frame. encode fills an InputPacket from the store and its
 * arguments. For mode 0 it returns the plain toBytes form; for any other mode it passes the packet
 * to buildFrame. buildFrame writes the header itself, pads the 9-byte body prefix plus data to a
 * multiple of 16, and encrypts it with a key chosen by mode. Any exception during framing is
 * logged and becomes a null return, so callers must check for null.
 */
package app.tunnel.handler;

import crypto.aes.AesCipher;
import app.prefs.SystemObjectStore;
import app.crypto.CryptoUtils;
import app.util.ByteUtils;
import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PacketBuilder {

    public static byte[] encode(SystemObjectStore store,
			byte[] data, String cmd, int seqId, int encryption) {
        
        // A null payload becomes empty, so length is 0 and the body holds only the 9 fixed bytes.
        if (data == null) {
            data = new byte[0];
        }

        InputPacket packet = new InputPacket();
        packet.protocol = (byte) 'K'; // 0x4B
        packet.version = 3;
        packet.bi = ByteUtils.longToBytes4(ByteUtils.parseLongOrZero(store.getBi()));
   
        // Modes 2 and 4 carry the assigned id in sn, and mode 5 carries the stored asEncAppId.
        // Every other mode carries the fixed default, which PacketReader's default key path also
        // uses.
        switch(encryption) {
            case 2:
            case 4: {
                packet.sn = ByteUtils.intToLeBytes(store.getAssignedId(), 4);
                break;
            }
            case 5: {
                packet.sn = ByteUtils.intToLeBytes(store.getGlobalInt("asEncAppId", 2004318071), 4);
                break;
            }
            default: {
                packet.sn = ByteUtils.intToLeBytes(2004318071, 4);
                break;
            }
        }

        // Padding starts at 0 here; buildFrame computes the real value and writes it in place of
        // this byte.
        packet.encryption = new byte[] { 0, (byte) encryption };
        packet.length = ByteUtils.intToLeBytes(data.length, 4);
        packet.reserved = ByteUtils.hexToBytes("10000000");
        packet.seqId = ByteUtils.intToLeBytes(seqId, 2);
        // The checksum covers only data, not cmd or seqId; PacketReader recomputes it the same way
        // after decrypting.
        packet.cs = ByteUtils.checksumByte(data);

        packet.cmd = ByteUtils.hexToBytes(cmd);
        packet.data = data;

        if (packet.getEncryption() == 0) {
            Timber.v("InputPacket %s", packet);
            return packet.toBytes();
        }

        try {

            return buildFrame(store, packet);

        } catch (Exception e) {
            try {
                String pData = "";
                if (data != null) {
                    pData = ByteUtils.bytesToHex(data);
                }
                Timber.e(e, "CMD: %s Encryption:%d DataHex: %s", cmd, encryption, pData);
            } catch (Exception ex) {
                Timber.w(e);
            }
        }
        return null;
    }

    private static byte[] buildFrame(SystemObjectStore store,
			InputPacket packect) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream(100);
        result.write(packect.protocol);
        result.write(packect.version);
        result.write(packect.bi);
        result.write(packect.sn);
        // Pad the encrypted body (reserved, seqId, cs, cmd, data) to a multiple of 16.
        byte padding = (byte) ((16 - (packect.getLength() + 9) % 16) % 16);

        result.write(padding);
        result.write(packect.getEncryption());
        result.write(packect.length);

        // Offsets 0-3 stay zero, seqId goes at 4-5, cs at 6, cmd at 7-8 and data from 9, with the
        // trailing pad bytes left zero. cmd must decode to at least two bytes, or arraycopy throws
        // and encode returns null.
        byte[] data = new byte[packect.getLength() + 9 + padding];

        System.arraycopy(packect.seqId, 0, data, 4, 2);
        data[6] = packect.cs;
        System.arraycopy(packect.cmd, 0, data, 7, 2);
        System.arraycopy(packect.data, 0, data, 9, packect.data.length);

        
        Timber.v("Original: %s", ByteUtils.bytesToHex(data));        
        byte enc = packect.getEncryption();
        boolean  isDecoded = false;
        byte[] dst = null;
        byte[] key = null;
        
        // Mode 4 uses the first 8 bytes of the user key with CryptoUtils, and mode 2 uses the full
        // user key with AES. Mode 5 uses the hex asEncKey from global settings with AES, and any
        // other mode uses a key derived from bi, sn and padding.
        switch(enc) {
        
            case 4: {
                isDecoded = true;

                byte[] userKey = store.getUserEncKey();
                if (userKey.length == 0) {
                    Timber.wtf(new Exception("ENCKEY ERROR: ENCRYPTION_X16_8BKEY user encryption key length = 0"));
                } else {
                    Timber.v("ENCKEY ENCRYPTION_X16_8BKEY: %d bytes", userKey.length);
                }
                
                key = ByteUtils.copyRange(userKey, 0, 8);
                break;
            }
            
            case 2: {
                byte[] userKey = store.getUserEncKey();
                
                if (userKey.length == 0) {
                    Timber.w("%s TCP user registration data SENT: %s", "ENCKEY ERROR: ",
                            store.getStringSafe("DebugTcpUserRegistrationDataSend", ""));
                    Timber.w("%s TCP user registration data RECEIVED: %s", "ENCKEY ERROR: ",
                            store.getStringSafe("DebugTcpUserRegistrationDataReceive", ""));
                    if (packect.cmd != null) {
                        Timber.w("%s CMD: %s", "ENCKEY ERROR: ", ByteUtils.bytesToHex(packect.cmd));
                    }
                    Timber.wtf(new Exception("ENCKEY ERROR: ENCRYPTION_AES128_PUBP_PRIV user encryption key length = 0 "));
                    // With no user key, mode 2 ends framing with null instead of encrypting with
                    // an empty key; encode passes that null on to its caller.
                    return null;
                }
                Timber.v("ENCKEY ENCRYPTION_AES128_PUBP_PRIV: %d bytes", userKey.length);
                
                key = userKey;
                break;
            }
            
            case 5: {
                String assKey = store.getGlobalString("asEncKey", "");
                byte[] userKey = ByteUtils.hexToBytes(assKey);
                
                if (userKey.length == 0) {
                    Timber.wtf(new Exception("ENCKEY ERROR: ENCRYPTION_AS_KEY user encryption key length = 0 KEY:" + (assKey == null ? "null" : assKey.length() + " chars")));
                    store.putGlobalBoolean("GLOBAL_AsEncValid", true);
                } else {
                    Timber.v("ENCKEY ENCRYPTION_AS_KEY: %d bytes", userKey.length);
                }
                
                key = userKey;
                break;
            }
         
            default: {
                key = CryptoUtils.buildKeyFromBytes(packect.bi, packect.sn, padding);
                Timber.d("ENCKEY GENERATED FROM BI SN");
                break;
            }
        }
        
               
        // Mode 4 produces its wire bytes with CryptoUtils.decrypt, mirroring PacketReader, which
        // decodes mode 4 with CryptoUtils.encrypt.
        if(isDecoded){
            dst = CryptoUtils.decrypt(data, data.length, key);
            Timber.v("encryptd: %s", ByteUtils.bytesToHex(dst));
            
            // The reverse call only feeds the log; dst alone is written to the frame.
            byte[] c = CryptoUtils.encrypt(dst, dst.length, key);
            Timber.v("decrypted: %s", ByteUtils.bytesToHex(c));
            
        } else {

            dst = AesCipher.encrypt(data, key);
            Timber.v("encryptd: %s", ByteUtils.bytesToHex(dst));

            byte[] c = AesCipher.decrypt(dst, key);
            Timber.v("decrypted: %s", ByteUtils.bytesToHex(c));

        }

        // The ciphertext follows the 16 header bytes directly.
        result.write(dst);

        Timber.v("INPUT: %s", packect);
        return result.toByteArray();
    }

}
