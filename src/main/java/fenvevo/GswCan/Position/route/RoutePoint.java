/*
 * Holds one classified route point built by RouteBuilder: its position, its header record, its
 * RoutePointType, and the log event id passed as id, which getTime returns and LogRouteSource
 * hands to the view.
 */
package fenvevo.GswCan.Position.route;

import app.model3.GeoPoint;
import app.model3.StatusInfo;
import app.model3.TimedRecord;

public class RoutePoint
{
	private GeoPoint position;
	private TimedRecord location;
	private RoutePointType type;
	private long time;
	
	public RoutePoint(GeoPoint position, StatusInfo source, TimedRecord location, RoutePointType type, long id)
	{
		this.position = position;
		this.location = location;
		this.type = type;
		this.time = id;
	}

	public long getTime()
	{
		return time;
	}

	public TimedRecord getLocation()
	{
		return location;
	}

	public GeoPoint getPosition()
	{
		return position;
	}

	public RoutePointType getType()
	{
		return type;
	}
}
