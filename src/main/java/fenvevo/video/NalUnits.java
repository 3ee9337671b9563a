/*
 * Locates and cuts H.264 NAL units in a byte array delimited by 4-byte Annex B start codes, where
 * the low five bits of the byte after each start code are the NAL unit type.
 */
package fenvevo.video;

import app.util.ByteUtils;

public class NalUnits {
    public static final byte[] startCode = new byte[]{0, 0, 0, 1};

    public static boolean isNalType(byte[] frame, int type) {
        // Only the type byte right after offset 4 is checked; the code does not verify that the
        // frame really begins with a start code.
        return frame != null && frame.length > startCode.length && (frame[startCode.length] & 31) == type;
    }

    public static byte[] extractNalUnit(byte[] frame, int type) {
        if (frame != null) {
            int start = findStartCode(frame, 0, type);

            if (start != -1) {
                int end = findStartCode(frame, start + startCode.length, 0xff);

                return ByteUtils.copyRange(frame, start, (end == -1 ? frame.length : end));
            }
        }
        return null;
    }

    // type 0xff matches any NAL unit type
    public static int findStartCode(byte[] frame, int i, int type) {
        int startIndex = -1;
        if (frame != null && frame.length > i) {
            byte[] buffer = frame;
            // When no further start code exists, the loop condition itself stores -1, so -1 is
            // returned. A start code in the last four bytes has no type byte and is skipped.
            for (int offset = i; (startIndex = ByteUtils.indexOfBytes(buffer, offset, startCode)) != -1; offset = startIndex + startCode.length) {
                // check output limits
                if (frame.length > startIndex + startCode.length) {
                    int fType = frame[startIndex + startCode.length] & 31;
                    if (type == 0xff || fType == type) {
                        break;
                    }
                }
                // continue searching at startIndex + startCode.length
            }
        }
        return startIndex;
    }
}
