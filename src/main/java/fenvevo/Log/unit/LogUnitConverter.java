/*
 * Copies any LogUnitBase into a DetailedLogUnit field by field, either one unit or a whole list,
 * and tags each copy with the caller's unit type. The positioned variant also carries over the
 * route position.
 */
package fenvevo.Log.unit;

import java.util.ArrayList;
import java.util.List;

import fenvevo.Log.events.LogUnitType;

public class LogUnitConverter
{

    public static DetailedLogUnit toDetailed(LogUnitBase logUnit, LogUnitType logUnitType)
    {
        // A home TCP unit with video becomes the home-with-video type, and any other type is kept
        // as passed; logUnitType must not be null because equals is called on it.
        if (logUnitType.equals(LogUnitType.LOG_UNIT_TYPE_HOME_TCP) && logUnit.isWithVideo())
            logUnitType = LogUnitType.LOG_UNIT_TYPE_HOME_WITH_VIDEO;
        return new DetailedLogUnit(
                logUnit.getDate(),
                logUnit.getObjectName(),
                logUnit.getEvent(),
                logUnit.getFullDate(),
                logUnit.getSourceType(),
                logUnit.getEventBytes(),
                logUnit.getEventId(),
                logUnit.isWithVideo(),
                logUnit.getTimestamp(),
                logUnitType
        );
    }

    public static List<DetailedLogUnit> toDetailedList(List<? extends LogUnitBase> logUnits, LogUnitType logUnitType)
    {
        // A null list yields null, while an empty list yields an empty result.
        if (logUnits != null)
        {
            List<DetailedLogUnit> detailedLogUnits = new ArrayList<DetailedLogUnit>(logUnits.size());
            for (LogUnitBase logUnit : logUnits)
            {
                DetailedLogUnit dlu = toDetailed(logUnit, logUnitType);
                detailedLogUnits.add(dlu);
            }
            return detailedLogUnits;
        }
        return null;
    }

    public static List<DetailedLogUnit> toPositionedList(List<? extends PositionedLogUnit> logUnits, LogUnitType logUnitType)
    {
        if (logUnits != null)
        {
            List<DetailedLogUnit> detailedLogUnits = new ArrayList<DetailedLogUnit>(logUnits.size());
            for (PositionedLogUnit logUnit : logUnits)
            {
                DetailedLogUnit dlu = toDetailed(logUnit, logUnitType);
                // toDetailed does not copy the position, so it is set here; a null position reads
                // back later as ROUTE_POINT_TYPE_NONE.
                dlu.setPosition(logUnit.getPosition());
                detailedLogUnits.add(dlu);
            }
            return detailedLogUnits;
        }
        return null;
    }


}
