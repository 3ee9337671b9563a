/*
 * Chooses a map marker drawable and a heading value from an item's parked, vehicle and GPS flags
 * and its speed.
 */
package fenvevo.Status.map;

import fenvevo.manager.R;

public class MarkerIcons {


    public static int getMarkerIcon(boolean parkedMode, boolean isVehicle, boolean hasGpsData, boolean validGpsData, double speed) {

        // Vehicles get a car icon whatever their GPS state, so the GPS checks below apply only to
        // other items.
        if (isVehicle)
            return parkedMode ? R.drawable.map_marker_car_parked : R.drawable.map_marker_car;

        if (hasGpsData)
            if (validGpsData && speed >= 1.0)
                return parkedMode ? R.drawable.map_marker_moving_parked : R.drawable.map_marker_moving;
            else
                return parkedMode ? R.drawable.map_marker_stopped_parked : R.drawable.map_marker_stopped;

        return parkedMode ? R.drawable.map_marker_parked : R.drawable.map_marker_nogps;
    }


    public static double getMovingValue(boolean parkedMode, boolean isVehicle, boolean hasGpsData, boolean validGpsData, double speed, double direction) {
        // Only a non-parked vehicle with valid GPS at speed 1.0 or more yields its direction; for
        // example, speed 3 and direction 90 give 90, and any other case gives 0.
        if (parkedMode)
            return 0;
        else if (!isVehicle)
            return 0;
        else if (hasGpsData && validGpsData && speed >= 1.0)
            return direction;
        else
            return 0;
    }


}
