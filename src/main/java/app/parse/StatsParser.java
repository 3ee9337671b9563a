/*
 * Decodes a JSON status string into a StatusInfo, choosing the basic or extended record by what
 * the input contains. Hex values under "s", "c" and "a" fill the fields, and "c2" and "a2" replace
 * the last two when present. Either of those keys, or a status longer than two hex digits, selects
 * the extended form. Empty input or invalid JSON gives null; missing keys leave zeros and a null
 * update string.
 */
package app.parse;

import app.model3.BasicStatusRecord;
import app.model3.ExtendedStatusRecord;
import app.model3.StatusInfo;
import app.util.ByteUtils;
import timber.log.Timber;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsParser
{
    public static StatusInfo parse(String str)
    {
        if (str == null || str.isEmpty())
            return null;

        JSONObject json;
        try
        {
            json = new JSONObject(str);
        }
        catch (JSONException ex)
        {
            Timber.e(ex, str);
            return null;
        }

        int stat1 = 0;
        long alarm1 = 0;
        long input1 = 0;
        boolean isBig = false;
        String updated = null;

        if (json.has("s"))
        {
            String last_status = json.optString("s");
            stat1 = ByteUtils.hexToIntOrZero(last_status);
            // For example, "s":"1A2" has three digits and forces the extended record, while "0F"
            // stays basic.
            if (last_status.length() > 2)
                isBig = true;
        }
        // the extended keys override the basic ones and mark the record as extended
        if (json.has("c"))
            input1 = ByteUtils.hexToLongOrZero(json.optString("c"));
        //
        if (json.has("c2"))
        {
            // Read after "c", so input holding both "c" and "c2" keeps the "c2" value.
            input1 = ByteUtils.hexToLongOrZero(json.optString("c2"));
            isBig = true;
        }
        //
        if (json.has("a"))
            alarm1 = ByteUtils.hexToLongOrZero(json.optString("a"));
        //
        if (json.has("a2"))
        {
            // Same override rule as c2: "a2" wins over "a" and also selects the extended record.
            alarm1 = ByteUtils.hexToLongOrZero(json.optString("a2"));
            isBig = true;
        }
        //
        if (json.has("updated"))
            updated = json.optString("updated");

        return create(isBig, stat1, input1, alarm1, updated);
    }

    public static StatusInfo create(boolean isBig, int stat1, long input1, long alarm1, String updated)
    {
        // The flag alone decides the class; the numbers are passed through unchanged.
        if (isBig)
            return new ExtendedStatusRecord(stat1, input1, alarm1, updated);
        else
            return new BasicStatusRecord(stat1, input1, alarm1, updated);
    }
}
