/*
 * States that classifyPoint assigns, where each one decides the next.
 */
package fenvevo.GswCan.Position.route;

public enum RoutePointType
{
	ROUTE_POINT_TYPE_NONE,
	ROUTE_POINT_TYPE_MIDDLE_MOVING,
	ROUTE_POINT_TYPE_MIDDLE_STOP,
	ROUTE_POINT_TYPE_START,
	ROUTE_POINT_TYPE_END,
}
