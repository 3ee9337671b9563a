/*
 * Stand-in (test and demo use only): the camera module on the LAN port. It answers the PIN check (FE01) and the channel
 * names (FF01 with 0x3508), and on the stream start (FF01 with 0x4003 "000c") writes stream packets for that channel:
 * small H.264 pictures this file builds itself (SPS, PPS and an IDR slice of I_PCM macroblocks whose brightness moves
 * with the frame count), each in one stream packet.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class CameraHandler {
    private static final int MBS_WIDE = 2;
    private static final int MBS_HIGH = 2;
    private final ServerState state;
    private final PanelHandler panel;

    CameraHandler(ServerState state, PanelHandler panel) {
        this.state = state;
        this.panel = panel;
    }

    static boolean isCameraCommand(String cmd) {
        return cmd.equals("FE01") || cmd.equals("FF01");
    }

    /** Answers one camera frame; returns the channel to stream when the frame starts a stream, else -1. */
    int handle(ServerState.PanelSystem s, KFrame f, OutputStream out) throws IOException {
        if (f.cmd.equals("FE01")) {
            boolean pinOk = KFrame.hex(f.data).equalsIgnoreCase(s.pin);
            out.write(panel.seal(f.reply(pinOk ? KFrame.utf8("OK") : KFrame.err(0x0F))));
            return -1;
        }
        int command = f.data.length >= 6 ? ((f.data[2] & 0xFF) << 8) | (f.data[3] & 0xFF) : -1;
        if (command == 0x3508) {
            StringBuilder names = new StringBuilder();
            for (int c = 0; c < 4; c++) {
                names.append(c == 0 ? "" : " ").append("C").append(c + 1).append("NAME=\"")
                        .append(c < s.cameras.size() ? s.cameras.get(c) : "").append('"');
            }
            out.write(panel.seal(f.reply(packet(0x3509, names.toString().getBytes(StandardCharsets.US_ASCII)))));
            return -1;
        }
        if (command == 0x4003 && f.data.length >= 10) {
            return Integer.parseInt(new String(f.data, 6, 4, StandardCharsets.US_ASCII).trim());
        }
        out.write(panel.seal(f.reply(KFrame.err(1))));
        return -1;
    }

    /** Writes stream packets for one channel until the app closes the socket or the time is up. */
    void stream(ServerState.PanelSystem s, int channel, OutputStream out) throws IOException {
        if (channel < 0 || channel >= s.cameras.size() || s.cameras.get(channel).isEmpty()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(channel >> 8);
            body.write(channel);
            body.write(0x42);
            body.write(0x40);
            out.write(packet(0x400F, body.toByteArray()));
            return;
        }
        long end = System.currentTimeMillis() + 10 * 60 * 1000;
        for (int n = 0; System.currentTimeMillis() < end; n++) {
            byte[] frame = picture(n, channel);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(1);                       // parts
            body.write(0);                       // part index
            body.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
            body.write(channel >> 8);
            body.write(channel);
            body.write(new byte[4], 0, 4);       // reserved
            int size = frame.length;
            body.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size}, 0, 4);
            body.write(frame, 0, frame.length);
            out.write(packet(0x4004, body.toByteArray()));
            out.flush();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A packet of the camera's own protocol: 28 18, the command, the length with the 6-byte header. */
    static byte[] packet(int command, byte[] payload) {
        int len = 6 + payload.length;
        byte[] head = {0x28, 0x18, (byte) (command >> 8), (byte) command, (byte) (len >> 8), (byte) len};
        return KFrame.concat(head, payload);
    }

    /** SPS, PPS and one IDR picture, each NAL unit behind a 4-byte start code. */
    static byte[] picture(int n, int channel) {
        Bits sps = new Bits();
        sps.u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(MBS_WIDE - 1).ue(MBS_HIGH - 1)
                .u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
        Bits pps = new Bits();
        pps.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing();
        Bits slice = new Bits();
        slice.ue(0).ue(7).ue(0).u(4, 0).ue(n & 1).u(1, 0).u(1, 0).se(0).ue(1);
        for (int mb = 0; mb < MBS_WIDE * MBS_HIGH; mb++) {
            slice.ue(25).align();
            int luma = 40 + (n * 7 + mb * 40 + channel * 30) % 180;
            for (int i = 0; i < 256; i++) slice.u(8, luma + (i % 16 < 8 ? 0 : 20));
            for (int i = 0; i < 128; i++) slice.u(8, 128);
        }
        slice.trailing();
        return KFrame.concat(nal(0x67, sps.bytes()), nal(0x68, pps.bytes()), nal(0x65, slice.bytes()));
    }

    /** A NAL unit with a start code, header byte and emulation prevention. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 1, (byte) header}, 0, 5);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** An MSB-first bit writer with the Exp-Golomb codes H.264 headers use. */
    static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            return u(len, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) u(1, 0);
            return this;
        }

        Bits trailing() {
            u(1, 1);
            return align();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
