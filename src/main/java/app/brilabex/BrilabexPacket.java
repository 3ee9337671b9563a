/*
 * Plain holder that BrilabexPacketReader fills while decoding and BrilabexPacketWriter fills
 * before calling toBytes. Only protocol, command, length and payload reach the wire through
 * toBytes. Channel, flags, type, subtype, timestamp and sequence are set only by the reader, so on
 * an outgoing packet they keep their defaults.
 */
package app.brilabex;

import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One brilabex message: a 6-byte header of big-endian protocol, command and length, then an optional
 * payload. Stream and error packets carry extra fields that BrilabexPacketReader fills.
 */
public class BrilabexPacket {

    public short getChannel() {
        return channel;
    }

    public short getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    public short getFlags() {
        return flags;
    }

    public byte getType() {
        return type;
    }

    public byte getSubtype() {
        return subtype;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public short getProtocol() {
        return protocol;
    }

    /**
     * Declared total size from the header, header included. BrilabexPacketReader and
     * BrilabexResponseReader compare it against the bytes actually present.
     */
    public short getLength() {
        return length;
    }

    private short channel;

    private short command;     // command
    private byte[] payload;
    private short flags;
    private byte type;
    private byte subtype;
    private int timestamp;
    private short protocol; // protocol
    private short length; // length
    /**
     * Filled only for stream packets, from the four bytes after type and subtype.
     */
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setReserved1(short data) {

    }

    public void setReserved2(short data) {

    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setSubtype(byte subtype) {
        this.subtype = subtype;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setProtocol(short protocol) {
        this.protocol = protocol;
    }

    public void setLength(short length) {
        this.length = length;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * The size passed in is only a capacity hint: 6 header bytes plus the payload. The length
     * field is written exactly as stored and is not recomputed from the payload. A caller building
     * a packet by hand must set it itself, as BrilabexPacketWriter does with 6 plus the payload
     * length.
     */
    public byte[] toBytes() {
        int size = 6;
        if (payload != null) {
            size += payload.length;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // DataOutputStream writes each short as two big-endian bytes, giving the 6-byte header
            // before the payload.
            dos.writeShort(protocol);
            dos.writeShort(command);
            dos.writeShort(length);
            if (payload != null) {
                dos.write(payload);
            }
            dos.flush();
        } catch (IOException e) {
            // The stream writes into a ByteArrayOutputStream, so this path only logs. Whatever was
            // written so far is still returned.
            Timber.e(e);
        }
        return baos.toByteArray();
    }

}
