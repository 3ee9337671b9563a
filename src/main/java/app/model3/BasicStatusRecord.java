/*
 * Status record for the short form: flagged is tested on bit 0 of bitsC, and limited on bit 7 of
 * flags.
 */
package app.model3;

import app.util.ByteUtils;

public class BasicStatusRecord extends StatusRecord implements StatusInfo
{
    public BasicStatusRecord(int stat1, long input1, long alarm1, String updated)
    {
        super(stat1, input1, alarm1, updated);
    }

    @Override
    public boolean isFlagged()
    {
        return ByteUtils.isLongBitSet(bitsC, 0);
    }

    @Override
    public boolean isLimited()
    {
        return ByteUtils.isLongBitSet(flags, 7);
    }
}
