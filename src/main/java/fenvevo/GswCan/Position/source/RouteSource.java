/*
 * Loads route segments beyond a given log event id, in either direction.
 */
package fenvevo.GswCan.Position.source;

import java.util.List;

import fenvevo.GswCan.Position.route.RouteSegment;

public interface RouteSource
{
	List<RouteSegment> loadOlder(long time);
	List<RouteSegment> loadNewer(long time);
}
