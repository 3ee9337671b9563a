/*
 * Draws a route segment on a Google map: a geodesic polyline through the points, a marker per
 * point with time and speed shown in a custom info window, and start and end icons. drawRoute does
 * the work and is run by both onMapReady and setRoute. It returns early until both a map and a
 * route are present, so either may come first. Each run clears the map and redraws everything. It
 * jumps to the last point on the first run only, then animates the camera to the route bounds once
 * the map has loaded.
 */
package app.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import app.util.ByteUtils;
import app.util.DateUtils;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import fenvevo.GswCan.Position.builder.DistanceCalculator;
import fenvevo.GswCan.Position.route.RoutePoint;
import fenvevo.GswCan.Position.route.RoutePointType;
import fenvevo.GswCan.Position.route.RouteSegment;
import fenvevo.manager.R;

public class RouteMapFeature extends MapFeature
{
    private RouteSegment route;
    private DistanceCalculator geoCalculator;
    /**
     * Set after the first camera jump, so later redraws do not snap the view back to the last
     * point.
     */
    private boolean routeFitted;

    public RouteMapFeature(Context context, int zoomLevel)
    {
        super(context, zoomLevel);
        geoCalculator = new DistanceCalculator();
    }

    private void drawRoute()
    {
        if (map != null && route != null)
        {
            MapsInitializer.initialize(context);

            //show polyline
            PolylineOptions line = new PolylineOptions();
            line.width(15);
            line.color(ContextCompat.getColor(context, R.color.fenvevoAccentOrange));
            line.geodesic(true);
            line.jointType(2);

            // Clearing removes every previous marker, polyline and circle, so repeated calls leave
            // only the current route.
            map.clear();

            LatLng point_last = null;
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            int point_index = 0;
            for (RoutePoint p : route.getPoints())
            {
                // Points without a position are skipped and do not advance point_index, so the
                // first point that has one gets the start icon.
                if (p.getPosition() == null)
                    continue;
                //marker
                LatLng position = new LatLng(ByteUtils.unboxDoubleOrZero(p.getPosition().getLatitude()), ByteUtils.unboxDoubleOrZero(p.getPosition().getLongitude()));
                point_last = position;
                //polyline point
                line.add(position);
                //calculate bounds
                bounds.include(position);

                MarkerOptions marker = new MarkerOptions();
                marker.position(position);
                if (p.getLocation() != null && p.getPosition() != null)
                {
                    // The title is the point's time as hours, minutes and seconds; an empty result
                    // leaves no title.
                    String time = DateUtils.formatCalendar(p.getLocation().getDate(), "HH:mm:ss");
                    if (!time.isEmpty())
                    {
                        marker.title(time);
                    }
                    Double speed = p.getPosition().getSpeed();
                    // Speed is rounded to whole units: for example, 42.6 prints as "43" followed
                    // by the km/h unit string. A null speed gives no snippet.
                    String speedStr = speed != null ? String.format("%.0f %s", speed, context.getString(R.string.UnitKmh)) : "";
                    if (!speedStr.isEmpty())
                    {
                        marker.snippet(context.getString(R.string.Speed) + ": " + speedStr);
                    }
                }

                // The first drawn point always gets the start icon, even if its type is END. Later
                // END points get the stop icon, and the rest get a centred dot.
                if (point_index == 0)
                {
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_start_green));
                }
                else if (p.getType().equals(RoutePointType.ROUTE_POINT_TYPE_END))
                {
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_stop_red));
                }
                else
                {
                    marker.anchor(.5f, .5f);
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_circle_speed_0));
                }

                point_index++;
                map.addMarker(marker);
            }

            //custom marker
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
            {
                @Override
                public View getInfoWindow(Marker marker)
                {
                    // A fresh route_snippet view is inflated for each marker and filled with its
                    // title and snippet; since a view is returned here, getInfoContents is not
                    // consulted.
                    View view = View.inflate(context, R.layout.route_snippet, null);
                    ((TextView) view.findViewById(R.id.titleId))
                            .setText(marker.getTitle());
                    ((TextView) view.findViewById(R.id.snippetId))
                            .setText(marker.getSnippet());
                    return view;
                }

                @Override
                public View getInfoContents(Marker marker)
                {
                    return null;
                }
            });


            //move camera once to the last point
            if (!routeFitted && point_last != null)
            {
                // Set together with the jump so it happens only once per feature instance.
                routeFitted = true;
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(point_last, 15));
            }

            if (point_last != null)
            {
                // Reached only when at least one point had a position, which build requires.
                LatLngBounds lableBounds = bounds.build();
                double diff_lat = geoCalculator.distanceBetween(
                        lableBounds.northeast.latitude,
                        0D,
                        lableBounds.southwest.latitude,
                        0D);
                double diff_lon = geoCalculator.distanceBetween(
                        0D,
                        lableBounds.northeast.longitude,
                        0D,
                        lableBounds.southwest.longitude);
                // Padding is four times mapPadding; for example, 70 gives 280 pixels.
                int padding;
                if (diff_lat > diff_lon)
                    padding = mapPadding * 4;
                else
                    padding = mapPadding * 4;

                //move camera
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                        lableBounds,
                        padding);
                // The bounds animation waits for the map-loaded callback and is queued on every
                // redraw, unlike the one-time jump above.
                map.setOnMapLoadedCallback(() -> animateCamera(update));
            }
            //show polyline
            map.addPolyline(line);

            //when route draws - switch location
            enableLocation();
        }
    }

    private void animateCamera(CameraUpdate update)
    {
        // Animates over 500 ms with no completion callback.
        map.animateCamera(update,
                500,
                null
        );
    }

    public void onMapReady(GoogleMap map)
    {
        this.map = map;
        drawRoute();
    }

    public void setRoute(RouteSegment route)
    {
        this.route = route;
        drawRoute();
    }
}
