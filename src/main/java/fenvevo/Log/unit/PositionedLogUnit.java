/*
 * A basic log unit that also carries rank and route position.
 */
package fenvevo.Log.unit;

public interface PositionedLogUnit
        extends LogUnitBase, PositionedEvent
{

}
