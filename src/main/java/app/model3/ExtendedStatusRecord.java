/*
 * Status record for the extended form: flagged if bit 0 is set in either bitsC or bitsA, and
 * limited on bit 15 of flags rather than bit 7.
 */
package app.model3;

import app.util.ByteUtils;

public class ExtendedStatusRecord extends StatusRecord implements StatusInfo
{
    public ExtendedStatusRecord(int stat1, long input1, long alarm1, String updated)
    {
        super(stat1, input1, alarm1, updated);
    }

    @Override
    public boolean isFlagged()
    {
        return ByteUtils.isLongBitSet(bitsC, 0) || ByteUtils.isLongBitSet(bitsA, 0);
    }

    @Override
    public boolean isLimited()
    {
        return ByteUtils.isLongBitSet(flags, 15);
    }
}
