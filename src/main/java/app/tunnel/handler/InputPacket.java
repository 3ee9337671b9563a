/*
 * Holds one tunnel frame as raw byte fields: a 16-byte header (protocol, version, bi, sn, a 2-byte
 * encryption field, 4-byte length) and a body of reserved, seqId, cs, cmd and data. PacketBuilder
 * fills it before encoding, and PacketReader fills it while decoding. The accessors turn the
 * little-endian length and the two encryption bytes into numbers. toBytes and toString emit the
 * body fields only when the mode byte is 0, because for other modes buildFrame puts those fields
 * inside the ciphertext.
 */
package app.tunnel.handler;

import app.util.ByteUtils;
import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class InputPacket {

    public byte[] sn;
    public byte protocol;
    public byte version;
    public byte[] bi;
    public byte[] encryption;
    /**
     * Little-endian 4-byte count of data bytes only; it excludes the 9 fixed body bytes and any
     * padding.
     */
    public byte[] length;
    public byte[] reserved;
    public byte[] seqId;
    public byte cs;
    public byte[] cmd;
    public byte[] data;

    public String getCmd() {
        String result = ByteUtils.bytesToHex(cmd);
        return result;
    }

    public int getPacketSize() {
        // Counts the bytes that follow a 25-byte read (16 header bytes plus the 9 fixed body
        // bytes); for length 10 and padding 6 this gives 16.
        int result = getLength() + getPadding();
        return result;
    }

    public int getLength() {
        int result = ByteUtils.leBytesToInt(length);
        return result;
    }


    /**
     * Byte 1 of the encryption field is the mode, and 0 means plaintext; a null or one-byte field
     * also reads as 0.
     */
    public byte getEncryption() {
        
        if(encryption != null && encryption.length > 1) {
            return encryption[1];
        }
        
        return 0;

    }


    /**
     * Byte 0 of the encryption field is the count of pad bytes added to the encrypted body.
     */
    public byte getPadding() {

        if(encryption != null && encryption.length > 0) {
            return encryption[0];
        }
        
        return 0;
    }

    public byte[] toBytes() {
        // 25 is the fixed size of the header plus reserved, seqId, cs and cmd; data adds its own
        // length to that.
        int size = 25;
        if (data != null) {
            size += data.length;
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream(size);
        try {
            result.write(protocol);
            result.write(version);
            result.write(bi);
            result.write(sn);
            result.write(encryption);
            result.write(length);
            // Indexes encryption directly, so unlike getEncryption this needs a field of at least
            // two bytes.
            if (encryption[1] == 0) {
                result.write(reserved);
                result.write(seqId);
                result.write(cs);
                result.write(cmd);
            }
            if (data != null) {
                result.write(data);
            }

        } catch (IOException e) {
            Timber.e(e);
        }
        return result.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder lOut = new StringBuilder();
        lOut.append(", InputPacket [Protocol=");
        lOut.append(protocol);
        
        lOut.append(", Version=");
        lOut.append(version);
        
        lOut.append(", BI=");
        lOut.append(ByteUtils.bytesToHex(bi));
        lOut.append("(");
        lOut.append(ByteUtils.leBytesToInt(bi));
        lOut.append(")");

        lOut.append(", SN=");
        lOut.append(ByteUtils.bytesToHex(sn));
        lOut.append(", Encryption=");
        lOut.append(ByteUtils.bytesToHex(encryption));
        lOut.append(", Length=");
        lOut.append(ByteUtils.bytesToHex(length));

        if (encryption[1] == 0) {
            lOut.append(", Reserved=");
            lOut.append(ByteUtils.bytesToHex(reserved));
            lOut.append(", SeqId=");
            lOut.append(ByteUtils.bytesToHex(seqId));
            lOut.append(", CS=");
            lOut.append(cs);
            lOut.append(", Cmd=");
            lOut.append(getCmd());
        }

        if (data != null) {
            lOut.append(", Data=");
            lOut.append(ByteUtils.bytesToHex(data));
        }

        lOut.append("]");
        return lOut.toString();

    }

}
