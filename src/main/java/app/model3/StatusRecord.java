/*
 * Holds the raw numbers StatsParser decodes from the "s", "c"/"c2" and "a"/"a2" keys, in
 * package-private fields that the two subclasses test bit by bit.
 */
package app.model3;

public class StatusRecord
{
    int flags;
    long bitsC;
    long bitsA;
    String updated;

    public StatusRecord(int stat1, long input1, long alarm1, String updated)
    {
        this.flags = stat1;
        this.bitsC = input1;
        this.bitsA = alarm1;
        this.updated = updated;
    }

    public String getUpdated()
    {
        return updated;
    }
}
