/*
 * Extracts fields from decoded command payloads. getSeqMessage scans a counted list of id-tagged
 * records for one id. The other three methods scan type-tagged fields and copy the first field
 * whose type matches. They differ only in how they return it: as reversed hex, as raw bytes, or as
 * a single 2-byte id picked by index. getSeqMessage, getUserIdList and getUserList return empty
 * results when nothing matches.
 */
package app.tunnel.handler;

import app.util.ByteUtils;
import app.util.Strings;
import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

public class PacketUtils {

    // Records follow a 2-byte count as [id:2][len:2][payload], little endian.
    public static byte[] getSeqMessage(byte[] buffer, int seqId) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Buffers under 6 bytes cannot hold the count plus one record header, so they yield an
        // empty array.
        if (buffer.length < 6) {
            return data.toByteArray();
        }
        int index = 2;
        short lenId = (short) ((buffer[1] << 8) | (buffer[0] & 0xff));
        // Scanning continues while at least 5 bytes remain from index; the count only has to be
        // positive.
        while (lenId > 0 && index + 4 < buffer.length) {
            int id = (buffer[index + 1] & 0xff) << 8 | buffer[index] & 0xff;
            index += 2;
            int len = (buffer[index + 1] & 0xff) << 8 | buffer[index] & 0xff;
            index += 2;
            // For example, 01 00 05 00 02 00 AA BB with seqId 5 reads id 5 and len 2 at index 6,
            // and 6 + 2 <= 8, so AA BB is returned. A payload that would run past the end is not
            // copied.
            if (id == seqId && index + len <= buffer.length) {
                data.write(buffer, index, len);
                break;
            }
            index += len;
        }
        return data.toByteArray();
    }

    // Fields are laid out as [len:2][type:1][value].
    public static String getUserIdList(byte[] packetData, byte field) {
        ByteArrayOutputStream userIds = new ByteArrayOutputStream();
        int index = 0;
        // l counts the type byte plus the value, so a match copies l - 1 bytes and a miss jumps l
        // + 2 to the next field. For example, 03 00 07 AA BB with field 7 copies AA BB and returns
        // "BBAA". A field starting in the last 3 bytes is never read.
        while (index < packetData.length - 3) {
            int l = (packetData[index] & 0xff) + (packetData[index + 1] & 0xff) * 256;
            if (packetData[index + 2] == field) {

                int length = l + index - 1;
                index += 3;
                while (index < length + 3 && index < packetData.length) {
                    userIds.write(packetData[index]);
                    index++;
                }
                // Setting index to the end stops the scan after the first matching field.
                index = packetData.length;
            } else {
                index += l + 2;
            }
        }
        return ByteUtils.bytesToHex(ByteUtils.reverseBytes(userIds.toByteArray()));
    }

    public static byte[] getUserList(byte[] packetData, byte field) {
        ByteArrayOutputStream seqIds = new ByteArrayOutputStream();
        int index = 0;
        while (index < packetData.length - 3) {
            int l = (packetData[index] & 0xff) + (packetData[index + 1] & 0xff) * 256;
            if (packetData[index + 2] == field) {

                int length = l + index - 1;
                index += 3;
                while (index < length + 3 && index < packetData.length) {
                    seqIds.write(packetData[index]);
                    index++;
                }
                index = packetData.length;
            } else {
                index += l + 2;
            }

        }
        return seqIds.toByteArray();
    }

    public static String getUserSeqId(byte[] packetData, byte field, int userIndex) {
        ByteArrayOutputStream seqIds = new ByteArrayOutputStream();
        int index = 0;
        while (index < packetData.length - 3) {
            int l = (packetData[index] & 0xff) + (packetData[index + 1] & 0xff) * 256;
            if (packetData[index + 2] == field) {

                int length = l + index - 1;
                index += 3;
                while (index < length + 3 && index < packetData.length) {
                    seqIds.write(packetData[index]);
                    index++;
                }
                index = packetData.length;
            } else {
                index += l + 2;
            }

        }

        // The value is byte-reversed, turned into hex, split into 4-character pieces, and the
        // piece list is reversed. So AA BB CC DD yields BBAA and then DDCC, each id as a
        // little-endian 16-bit value.
        String[] ids = Strings.splitIntoChunks(ByteUtils.bytesToHex(ByteUtils.reverseBytes(seqIds.toByteArray())),  4);
        Collections.reverse(Arrays.asList(ids));
        Timber.d(
                "User seqIds: %s", 
                ByteUtils.bytesToHex(ByteUtils.reverseBytes( seqIds.toByteArray())) );
        
        Timber.d(
                "User id: %s with seqID: %s", 
                ByteUtils.bytesToHex( seqIds.toByteArray()).substring(userIndex, userIndex + 4), ids[userIndex]);
        
        // userIndex counts ids, not bytes; an index past the last id throws
        // ArrayIndexOutOfBoundsException.
        return ids[userIndex];
    }

}
