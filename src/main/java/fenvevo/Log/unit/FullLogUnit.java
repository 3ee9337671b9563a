/*
 * Joins the mutable, video-carrying and positioned log unit contracts.
 */
package fenvevo.Log.unit;

public interface FullLogUnit
        extends MutableLogUnit, VideoCarrier, PositionedEvent
{


}
