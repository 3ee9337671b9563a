/*
 * Converts a hex string to bytes and wraps them as an EncodedRecord. It returns null when
 * conversion gives no array or fewer than 8 bytes, and passes the first byte on as the type.
 */
package app.parse;

import app.model3.EncodedRecord;
import app.model3.TimedRecord;
import app.util.ByteUtils;

public class RecordFactory
{
    public static TimedRecord parse(String hex)
    {
        byte[] data = ByteUtils.hexToBytes(hex);
        if (data == null || data.length < 8)
            return null;

        byte type = data[0];
        return new EncodedRecord(type, data);
    }
}
