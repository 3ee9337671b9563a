/*
 * Draws one icon marker and a filled circle around a second position on a Google map, and frames
 * the camera around them. The marker position is kept in previousPosition, and the circle centre
 * and radius in position and radius. showPosition stores these even before a map exists, and
 * attachMap or show redraws them once one arrives. showMarker recentres on the marker until the
 * user drags the map. fitBounds runs after each circle is drawn and widens the view to contain
 * both points unless they already fit.
 */
package app.map;

import android.content.Context;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import fenvevo.GswCan.Position.builder.DistanceCalculator;
import fenvevo.manager.R;

public class LocationMarkerFeature extends MapFeature
{
    /**
     * Circle centre set by showPosition; null until the first call.
     */
    private LatLng position;
    private Circle circle;
    private Marker marker;
    /**
     * Extra semi-transparent pin marking the circle centre, present only when the centre lies far
     * from the marker.
     */
    private Marker centrePin;

    /**
     * Last marker position. attachMap clears it, so fitBounds frames the circle alone until the
     * next showMarker.
     */
    private LatLng previousPosition;
    private String title;
    /**
     * Set by a user gesture on the map so showMarker stops snapping the camera back; show resets
     * it.
     */
    private boolean userMoved;
    /**
     * Circle radius, passed to CircleOptions.radius and therefore in metres.
     */
    private int radius;

    public LocationMarkerFeature(Context context, int zoomLevel)
    {
        super(context, zoomLevel);
    }

    private void moveCamera(CameraUpdate update)
    {
        map.animateCamera(update);
    }

    private void removeCircle()
    {
        if (circle != null)
        {
            circle.remove();
            circle = null;
        }
    }

    private void removeMarker()
    {
        if (marker != null)
        {
            marker.remove();
            marker = null;
        }
    }

    // ---------

    public void attachMap(GoogleMap m)
    {
        this.map = m;
        previousPosition = null;
        if (m != null)
        {
            MapsInitializer.initialize(context);
            if (position != null)
            {
                // Jumps without animation to zoom 15 on the stored circle before redrawing it, so
                // a map attached after showPosition still shows the circle.
                m.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                showPosition(position, radius);
            }
        }
    }

    // ---------

    public void show(GoogleMap map, LatLng position, String title, int iconResId, float may_log10_angle)
    {
        this.map = map;
        this.previousPosition = position;
        this.title = title;
        this.userMoved = false;

        if (map != null)
        {
            map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener()
            {
                @Override
                public void onCameraMoveStarted(int reason)
                {
                    // Only gestures count; camera moves made through the API leave userMoved
                    // false.
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                        userMoved = true;
                }
            });
            showMarker(position, iconResId, may_log10_angle);

            // Redrawing the circle after the marker lets the centre pin and fitBounds take the new
            // marker position into account.
            if (this.position != null)
                showPosition(this.position, this.radius);
        }
    }

    public void showMarker(LatLng position, int iconResId, float may_log10_angle)
    {
        // Recorded even without a map, so a later fitBounds still includes it.
        previousPosition = position;
        if (map != null)
        {
            MapsInitializer.initialize(context);
            if (position != null)
            {
                if (!userMoved)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

                MarkerOptions marker = new MarkerOptions();
                marker.position(position);
                if (title != null && !title.isEmpty())
                    marker.title(title);
                // A zero resource id selects the default truck icon.
                if (iconResId != 0)
                    marker.icon(BitmapDescriptorFactory.fromResource(iconResId));
                else
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_truck_marker));
                float angle = 0f;
                // Only a positive angle rotates the icon, which is then anchored at its centre so
                // it turns in place. Zero or a negative value leaves the default anchor and no
                // rotation.
                if (may_log10_angle > 0)
                {
                    angle = may_log10_angle;
                    marker.rotation(angle);
                    marker.anchor(.5f, .5f);
                }
                // Removing the old marker first keeps at most one marker on the map.
                removeMarker();
                this.marker = map.addMarker(marker);
                // Forces the normal map type whenever a marker is drawn.
                if (map.getMapType() != GoogleMap.MAP_TYPE_NORMAL)
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                enableLocation();
            }
        }
    }

    public void showPosition(LatLng p, int diff)
    {
        // Stored before the map check, so attachMap and show can draw the circle later.
        this.position = p;
        this.radius = diff;

        if (map != null)
        {
            if (p != null)
            {
                CircleOptions options = new CircleOptions();
                options.center(position);
                options.radius(radius);
                options.strokeWidth(1f);
                options.strokeColor(ContextCompat.getColor(context, R.color.fenvevoOrange));
                options.fillColor(ContextCompat.getColor(context, R.color.fenvevoAccentOrangeMapCircle));

                // The centre pin is rebuilt on each call, so a stale one never outlives a moved
                // circle.
                if (centrePin != null)
                {
                    centrePin.remove();
                    centrePin = null;
                }
                // Far means more than one degree apart in latitude or longitude. For example, a
                // marker at 50.0, 14.0 and a centre at 51.5, 14.0 differ by 1.5 degrees of
                // latitude, so the pin is added.
                if (previousPosition != null && (
                        Math.abs(previousPosition.latitude - this.position.latitude) > 1
                                ||
                                Math.abs(previousPosition.longitude - this.position.longitude) > 1)
                )
                {
                    //pin the circle centre when it is far from the marker
                    MarkerOptions options_pin = new MarkerOptions();
                    options_pin.position(this.position);
                    options_pin.alpha(0.7f);
                    options_pin.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_circle));
                    options_pin.anchor(0.5f, 0.5f);
                    centrePin = map.addMarker(options_pin);
                }

                removeCircle();
                circle = map.addCircle(options);
                fitBounds();
            }
        }
    }

    public void fitBounds()
    {
        if (map != null && position != null)
        {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            if (previousPosition != null)
                bounds.include(previousPosition);
            bounds.include(position);

            // radius in metres converted to degrees
            double diff = radius;
            // One degree of latitude is taken as 111,111 m, and a degree of longitude shrinks with
            // the cosine of the latitude. For radius 1000 at latitude 60 this gives dLat of about
            // 0.009 and dLong of about 0.018.
            double dLat = diff / 111111.0;
            double dLong = diff / 111111.0 / Math.cos(Math.toRadians(position.latitude));
            if (previousPosition != null)
            {
                // With a marker to frame as well, the circle margin is halved, since the bounds
                // also stretch to include the marker.
                dLat *= 0.5;
                dLong *= 0.5;
            }
            LatLng to_north = new LatLng(position.latitude + dLat, position.longitude + dLong);
            LatLng to_swss = new LatLng(position.latitude - dLat, position.longitude - dLong);
            bounds.include(to_north);
            bounds.include(to_swss);

            boolean doBoundsZoom = true;

            // Compares the marker distance with twice the distance from the centre to the
            // north-east corner; when the marker lies inside that span, the current camera is
            // kept.
            if (position != null && previousPosition != null)
            {
                DistanceCalculator geo = new DistanceCalculator();
                float distance = geo.distanceBetween(
                        position.latitude,
                        position.longitude,
                        previousPosition.latitude,
                        previousPosition.longitude);
                float currentRadius = geo.distanceBetween(
                        position.latitude,
                        position.longitude,
                        to_north.latitude,
                        to_north.longitude
                );

                // both points already fit in the area, no bounds zoom
                if ((currentRadius * 2) > distance)
                {
                    doBoundsZoom = false;
                }
            }
            if (doBoundsZoom)
            {
                LatLngBounds lableBounds = bounds.build();
                //move camera
                final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                        lableBounds,
                        (int) mapPadding);
                // The camera update runs from the map-loaded callback, with mapPadding pixels
                // around the bounds.
                map.setOnMapLoadedCallback(() -> moveCamera(update));
            }
        }
    }
}
