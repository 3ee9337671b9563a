/*
 * Builds byte frames for the tunnel. buildFrame lays out a header, a two-byte little-endian
 * length, a one-byte code and the payload. buildAuthFrame puts a 16-byte prefix in front of the
 * data, made from the object's UUID bytes and the tunnel serial for the current communication
 * root.
 */
package app.tunnel;

import app.lan.LanConfig;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.ObjectStatus;

import java.nio.ByteBuffer;

public class TunnelFrames {

    /**
     * Example: a 4-byte header with a 3-byte payload gives 10 bytes, with the length field 0x04
     * 0x00 at offsets 4 and 5 and the code at offset 6. Only the low 16 bits of the length and the
     * low 8 bits of commandCode are written.
     */
    public static byte[] buildFrame(byte[] header, int commandCode, byte[] payload) {
        // header, PL PH (payload length + 1), Code, payload
        byte[] dst = new byte[header.length + 1 + 2 + payload.length];
        int i = 0;
        int headerSize = payload.length + 1;

        System.arraycopy(header, 0, dst, i, header.length);
        i += header.length;

        dst[i] = (byte)headerSize;
        dst[i+1] = (byte)(headerSize >> 8);
        i += 2;
        dst[i] = (byte)commandCode;
        i += 1;
        System.arraycopy(payload, 0, dst, i, payload.length);
        return dst;
    }

    public static byte[] buildAuthFrame(SystemObjectStore store, byte[] data){

        // 16-byte key: 8 bytes of object UUID followed by 8 bytes of tunnel serial
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.put(LanConfig.getGlobalUuidBytes(store));
        ByteBuffer bb2 = ByteBuffer.allocate(8);
        String sn;
        // CAN and GSM roots both use the GSM serial. LAN uses the LAN serial.
        switch (ObjectStatus.getCommunicationRoot(store)) {
            case COMM_ROOT_ENUM_TUNNEL_CAN:
            case COMM_ROOT_ENUM_TUNNEL_GSM:
                sn = store.getTunnelGsmSn();
                break;
            case COMM_ROOT_ENUM_TUNNEL_LAN:
                sn = store.getTunnelLanSn();
                break;
            default:
                sn = "";
                break;
        }
        // At most 8 serial bytes are taken; a shorter serial leaves the rest of bb2 zero.
        bb2.put(ByteUtils.copyRange(ByteUtils.hexToBytes(sn), 0, 8));
        byte[] des = new byte[16];
        System.arraycopy(bb.array(), 0, des, 0, bb.array().length);
        System.arraycopy(bb2.array(), 0, des, 8, bb2.array().length);
        return ByteUtils.concatBytes(des, data);
    }
}
