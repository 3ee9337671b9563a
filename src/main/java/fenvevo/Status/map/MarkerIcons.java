package fenvevo.Status.map;

import fenvevo.manager.R;

/**
 * Picks a map marker resource ID; parked mode chooses between paired icons in every branch.
 */
public class MarkerIcons {


    public static int getMarkerIcon(boolean parkedMode, boolean isVehicle, boolean hasGpsData, boolean validGpsData, double speed) {

        if (isVehicle)
            return parkedMode ? 2131231030 : 2131231028;

        // Speeds below 1.0 count as stationary, and fixes that are not valid are treated the same
        // way.
        if (hasGpsData)
            if (validGpsData && speed >= 1.0)
                return parkedMode ? 2131231021 : 2131231026;
            else
                return parkedMode ? 2131231022 : 2131231027;

        return parkedMode ? R.drawable.map_marker_parked : 2131231029;
    }


    /**
     * Only a moving vehicle, not parked, with valid GPS gets its direction; a returned 0 can mean
     * either no heading or a heading of 0.
     */
    public static double getMovingValue(boolean parkedMode, boolean isVehicle, boolean hasGpsData, boolean validGpsData, double speed, double direction) {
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
