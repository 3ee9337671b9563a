/*
 * Turns stored car log rows into LogEntry objects. The event text is parsed into a timed record,
 * and the status and GPS JSON go to their parsers. A row is dropped when it is null or its event
 * text does not parse.
 */
package fenvevo.Log.unit;

import java.util.ArrayList;
import java.util.List;

import app.model3.GeoPoint;
import app.model3.StatusInfo;
import app.model3.TimedRecord;
import app.parse.CoordinateParser;
import app.parse.RecordFactory;
import app.parse.StatsParser;
import fenvevo.Log.db.CarLogUnitTest1;

public class LogUnitMapper
{

    public static LogEntry toLogEntry(CarLogUnitTest1 logUnit)
    {
        if (logUnit != null)
        {
            String objectKey = logUnit.getObjectKey();
            // A missing object key becomes an empty string for the entry's name.
            if (objectKey == null)
                objectKey = "";
            TimedRecord timedRecord = RecordFactory.parse(logUnit.getLogEvent());
            // Only a parsed event yields an entry, while status and coordinates pass on whatever
            // their parsers return.
            if (timedRecord != null)
            {
                String logUnitBytes = logUnit.getLogEvent();
                GeoPoint geopoint = CoordinateParser.parse(logUnit.getGpsJson());
                StatusInfo source = StatsParser.parse(logUnit.getStatusJson());
                // The row's event id and its Sugar ORM row id become the entry's event id and
                // timestamp.
                return new LogEntry(
                        timedRecord,
                        source,
                        geopoint,
                        objectKey,
                        logUnitBytes,
                        logUnit.getEventId(),
                        logUnit.getId()
                );
            }
        }
        return null;
    }

    public static List<LogEntry> toLogEntries(List<CarLogUnitTest1> logUnits)
    {
        if (logUnits != null)
        {
            List<LogEntry> detailedLogUnits = new ArrayList<LogEntry>(logUnits.size());
            for (CarLogUnitTest1 logUnit : logUnits)
            {
                LogEntry dlu = LogUnitMapper.toLogEntry(logUnit);
                // Rows that map to null are skipped, so the result can be shorter than the input.
                if (dlu != null)
                    detailedLogUnits.add(dlu);
            }
            return detailedLogUnits;
        }
        return null;
    }

}
