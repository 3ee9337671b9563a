/*
 * Event id plus a rank and a route point type.
 */
package fenvevo.Log.unit;

import fenvevo.GswCan.Position.route.RoutePointType;

public interface PositionedEvent
        extends HasEventId
{

    long getRank();

    RoutePointType getPosition();
}
