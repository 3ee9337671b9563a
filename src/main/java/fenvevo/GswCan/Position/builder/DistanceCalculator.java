/*
 * Returns the distance in meters between two coordinate pairs through Android Location.distanceTo,
 * and reuses the same two Location objects on every call.
 */
package fenvevo.GswCan.Position.builder;

import android.location.Location;

public class DistanceCalculator
{
	private Location from = new Location("");
	private Location to = new Location("");
	
	public float distanceBetween(double fromLat, double fromLon, double toLat, double toLon)
	{
		from.setLatitude(fromLat);
		from.setLongitude(fromLon);
		to.setLatitude(toLat);
		to.setLongitude(toLon);
		return from.distanceTo(to);
	}

}
