/*
 * Adds a settable description to the basic log unit.
 */
package fenvevo.Log.unit;

public interface MutableLogUnit
        extends LogUnitBase
{
    void isExtendedFormat(String createFormatDescription);

    String getDescription();
}
