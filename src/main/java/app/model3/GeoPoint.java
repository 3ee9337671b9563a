/*
 * Position and speed as boxed Doubles, so implementations may return null.
 */
package app.model3;

public interface GeoPoint
{
    Double getSpeed();

    Double getLatitude();

    Double getLongitude();
}
