/*
 * Holds one route from RouteBuilder: its points, start and end times, average and maximum speed,
 * and summed path distance in meters. The average speed is NaN when no point carried a speed.
 */
package fenvevo.GswCan.Position.route;

import java.util.Calendar;
import java.util.List;

public class RouteSegment
{
	/**
	 * Points run in reverse order of the log list they came from, so the list's later entry comes
	 * first.
	 */
	private List<RoutePoint> points;
	private Calendar startTime;
	private Calendar endTime;
	private double averageSpeed;
	private double maxSpeed;
	private float distance;
	
	public RouteSegment(int id, Calendar startTime, Calendar endTime, 
			double averageSpeed, double maxSpeed,
			float distance, List<RoutePoint> points)
	{
		this.startTime = startTime;
		this.endTime = endTime;
		this.averageSpeed = averageSpeed;
		this.maxSpeed = maxSpeed;
		this.distance = distance;
		this.points = points;
	}

	public double getAverageSpeed()
	{
		return averageSpeed;
	}

	public float getDistance()
	{
		return distance;
	}

	public Calendar getEndTime()
	{
		return endTime;
	}

	public double getMaxSpeed()
	{
		return maxSpeed;
	}

	public List<RoutePoint> getPoints()
	{
		return points;
	}

	public Calendar getStartTime()
	{
		return startTime;
	}
}
