/*
 * Wraps a raw event byte array and decodes its date from offset 3, and its text through
 * EventDecoder, only when first asked, caching each result. RecordFactory only builds it from at
 * least 8 bytes.
 */
package app.model3;

import app.util.DateUtils;
import java.util.Calendar;
import fenvevo.Log.events.EventDecoder;

public class EncodedRecord implements TimedRecord
{
    private byte[] data;
    private String text;
    private Calendar date;

    public EncodedRecord(byte type, byte[] data)
    {
        this.data = data;
    }

    @Override
    public Calendar getDate()
    {
        if (date == null)
        {
            date = DateUtils.decodeTimestamp(data, 3);
        }
        return date;
    }

    @Override
    public String getText()
    {
        if (text == null)
        {
            text = EventDecoder.toEventCode(true, data);
        }
        return text;
    }
}
