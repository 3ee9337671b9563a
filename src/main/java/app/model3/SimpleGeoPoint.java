/*
 * Immutable GeoPoint built either through its constructor or by Gson in CoordinateParser. Gson
 * fills the latitude, longitude and speed fields by name.
 */
package app.model3;

public class SimpleGeoPoint implements GeoPoint
{
    private final Double latitude;
    private final Double longitude;
    private final Double speed;

    public SimpleGeoPoint(double latitude, double longitude, double speed)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }

    @Override
    public Double getSpeed()
    {
        return speed;
    }

    @Override
    public Double getLatitude()
    {
        return latitude;
    }

    @Override
    public Double getLongitude()
    {
        return longitude;
    }
}
