/*
 * Wraps a parsed car log record: a timed header, status and coordinates. The event text and dates
 * come from the header on first use and are then cached. LogUnitMapper builds it from a stored
 * row, using the row id as the timestamp, and equality goes by that timestamp alone.
 */
package fenvevo.Log.unit;

import android.os.Build;

import app.model3.GeoPoint;
import app.model3.StatusInfo;
import app.model3.TimedRecord;
import app.util.DateUtils;
import fenvevo.GswCan.Position.route.RoutePointType;

import java.util.Arrays;

public class LogEntry
        implements PositionedLogUnit
{
    private StatusInfo source;
    private GeoPoint meta;
    private String eventBytes;
    private TimedRecord header;
    private long timestamp;
    private long eventId;
    private String fullDate;
    private String event;
    private String date;
    private String objectName;
    private RoutePointType position;

    public LogEntry(TimedRecord header, StatusInfo source, GeoPoint meta, String objectName, String eventBytes, long eventId, long timestamp)
    {
        this.header = header;
        this.source = source;
        this.meta = meta;
        this.objectName = objectName;
        this.eventBytes = eventBytes;
        this.eventId = eventId;
        this.timestamp = timestamp;
    }

    @Override
    public String getEventBytes()
    {
        return eventBytes;
    }

    @Override
    public String getDate()
    {
        // Cached after the first call; for example "yyyy-MM-dd HH:mm:ss" loses its last three
        // characters to become "yyyy-MM-dd HH:mm", and a full date of three or fewer characters
        // gives "".
        if (date == null)
        {
            // full date without the trailing ":ss"
            String fullDate = getFullDate();
            if (fullDate.length() > 3)
                date = fullDate.substring(0, fullDate.length() - 3);
            else
                date = "";
        }
        return date;
    }

    public TimedRecord getHeader()
    {
        return header;
    }


    public GeoPoint getMeta()
    {
        return meta;
    }

    public StatusInfo getSource()
    {
        return source;
    }

    public void setPosition(RoutePointType position)
    {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Entries of the same class are equal when their timestamps match, whatever their other
        // fields hold.
        return !(obj == null || getClass() != obj.getClass()) && timestamp == ((LogEntry) obj).timestamp;
    }

    @Override
    public long getEventId()
    {
        return eventId;
    }

    @Override
    public int hashCode()
    {
        // From KitKat on, the hash comes from the timestamp alone; on earlier releases Object's
        // identity hash is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Arrays.hashCode(new Object[]{timestamp});
        } else {
            return super.hashCode();
        }
    }

    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public String getFullDate()
    {
        if (fullDate == null)
        {
            // Formatted once from the header's calendar and cached, so header must not be null.
            fullDate = DateUtils.formatCalendar(header.getDate(), "yyyy-MM-dd HH:mm:ss");
        }
        return fullDate;
    }

    @Override
    public String getEvent()
    {
        if (event == null)
        {
            // The header text is read once and cached; later changes to it are not picked up.
            event = header.getText();
        }
        return event;
    }

    @Override
    public String getObjectName()
    {
        return objectName;
    }

    @Override
    public RoutePointType getPosition()
    {
        // Null until setPosition is called, with no default here.
        return position;
    }

    @Override
    public boolean isWithVideo()
    {
        return false;
    }

    @Override
    public long getRank()
    {
        return 0;
    }

    @Override
    public String getSourceType()
    {
        // Every entry reports tcp_car as its source.
        return "tcp_car";
    }
}
