/*
 * Parses incoming frames back into InputPacket. parseHeader checks the minimum size and the 'K'
 * protocol byte, then reads the 16 header bytes. decode reads the body from offset 16: directly
 * for mode 0, or otherwise by decrypting length + 9 + padding bytes with a key picked by mode and
 * transport. It then splits the plaintext and checks the checksum. decode returns null when
 * decryption yields nothing or the checksum fails, and throws IOException for a bad header.
 */
package app.tunnel.handler;

import crypto.aes.AesCipher;
import app.prefs.SystemObjectStore;
import app.crypto.CryptoUtils;
import app.lan.LanConfig;
import app.util.ByteStreamReader;
import app.util.ByteUtils;
import timber.log.Timber;

import java.io.IOException;
import java.util.Arrays;

public class PacketReader {

	public static InputPacket parseHeader(byte[] data) throws IOException {
	    if (data == null) {
	    	throw new IOException("Input buffer is null");
	    }
		
	    // 25 bytes is the header plus the 9 fixed body bytes, so an empty plaintext frame still
	    // passes, and a shorter buffer fails before any field is read.
	    if (data.length < 25) {
	    	throw new IOException("Input buffer size smaller than kras header size (25)");
	    }
	    
        ByteStreamReader lReader = new ByteStreamReader(data);
        InputPacket packet = new InputPacket();
		packet.protocol = lReader.readBytes(1)[0];
		
		if (packet.protocol != (byte) 'K') {
            String hexdata = ByteUtils.bytesToHex(data);
            Timber.wtf(new Exception("Bad Header protocol :" + hexdata));
            throw new IOException("Bad kras protocol");
		}
		
		packet.version = lReader.readBytes(1)[0];
		packet.bi = lReader.readBytes(4);
		// Reading stops after the length field at offset 16, leaving the body for decode.
		packet.sn = lReader.readBytes(4);
		packet.encryption = lReader.readBytes(2);
		packet.length = lReader.readBytes(4);
		return packet;
	}

    public static InputPacket decode(SystemObjectStore store, byte[] data, boolean isTsp) throws IOException {

        InputPacket packet = parseHeader(data);
        // parseHeader's reader is local to that method, so a second reader is needed; seeking to
        // 16 skips the header already parsed.
        ByteStreamReader reader = new ByteStreamReader(data);
        reader.seek(16);

        // Plaintext frames are read field by field, and their checksum is not verified.
        if (packet.getEncryption() == 0) {
            packet.reserved = reader.readBytes(4);
            packet.seqId = reader.readBytes(2);
            packet.cs = reader.readByte();
            packet.cmd = reader.readBytes(2);
            packet.data = reader.readBytes(packet.getLength());

        } else {
            byte padding = packet.getPadding();
            
            Timber.d("Length: %d InputPacketLenght: %s Padding: %s plus 9 = %d%d%s", 
            		packet.getLength(), 
            		Arrays.toString(packet.length),
            		padding,
            		packet.getLength(), 9, padding);

            
            
            // The block size mirrors PacketBuilder: for length 10 and padding 13 this reads 32
            // bytes.
            byte[] encrypted = reader.readBytes(packet.getLength() + 9 + padding);
            byte[] decoded;

            // isTsp selects the per-mode keys; otherwise every encrypted mode is decrypted with
            // AES and the LAN secret key.
            if (isTsp) {
                switch (packet.getEncryption()) {

                case 4: { // X16 cipher with an 8-byte user key
                    byte[] userKey = store.getUserEncKey();
                    
                    if (userKey.length == 0) {
                        Timber.e(new Exception("ENCKEY ERROR: ENCRYPTION_X16_8BKEY user encryption key length = 0"));
                    }
                    
                    byte[] key8Byte = ByteUtils.copyRange(userKey, 0, 8);
                    // Mode 4 is decoded with CryptoUtils.encrypt because PacketBuilder produces it
                    // with CryptoUtils.decrypt.
                    decoded = CryptoUtils.encrypt(encrypted, encrypted.length, key8Byte);
                        break;
                    }
                    
                case 5: { // AES with the stored AS key
                    byte[] userKey = ByteUtils.hexToBytes(store.getGlobalString("asEncKey", ""));
                    
                    if (userKey.length == 0) {
                        Timber.e(new Exception("ENCKEY ERROR: ENCRYPTION_AES128_PUBP_PRIV user encryption key length = 0"));
                    }
                    
                    decoded = AesCipher.decrypt(encrypted, userKey);
                    break;
                }
                
                case 2: { // AES with the user key
                    byte[] userKey = store.getUserEncKey();

                    if (userKey.length == 0) {
                        Timber.e(new Exception("ENCKEY ERROR: ENCRYPTION_AES128_PUBP_PRIV user encryption key length = 0"));
                    }
                    
                    decoded = AesCipher.decrypt(encrypted, userKey);
                    break;
                }
                
                default: {
                        // The fixed id is the value PacketBuilder writes into sn for these modes.
                        // It is combined with bi and the padding byte, the same inputs the builder
                        // uses for its key.
                        long assignedId = 2004318071L;
                        byte sn = packet.getPadding();
                        byte[] enckey = CryptoUtils.buildKey(ByteUtils.parseLongOrZero(store.getBi()),
                                assignedId, sn);
                        decoded = AesCipher.decrypt(encrypted, enckey);
                    }
                }
                
            } else {
                byte[] enckey = LanConfig.getLanSecretKey(store);
                decoded = AesCipher.decrypt(encrypted, enckey);
            }

            if (decoded == null) {
                Timber.e(new Exception("ENCKEY ERROR: data was not decrypted"));
                return null;
            }

            // The plaintext splits at the offsets buildFrame used: reserved at 0-3, seqId at 4-5,
            // cs at 6, cmd at 7-8, and data from 9 for length bytes, with the pad bytes dropped.
            packet.reserved = ByteUtils.copyRange(decoded, 0, 4);
            packet.seqId = ByteUtils.copyRange(decoded, 4, 6);
            packet.cs = ByteUtils.copyRange(decoded, 6, 7)[0];
            packet.cmd = ByteUtils.copyRange(decoded, 7, 9);
            packet.data = ByteUtils.copyRange(decoded, 9, 9 + packet.getLength());

            byte checksum = ByteUtils.checksumByte(packet.data);
            // The sender computed cs over data before encrypting, so a mismatch drops the frame
            // with null instead of returning the split fields.
            if (packet.cs != checksum) {
                Timber.w("Packet: %s", ByteUtils.bytesToHex(data));
                Timber.e(new Exception("ENCKEY ERROR: Wrong checksum"));
                return null;
            }
        }

        return packet;
    }

}
