/*
 * Stores a log event as a Sugar ORM row and exposes it through LogUnitBase so LogUnitConverter can
 * turn it into a DetailedLogUnit. The string getters return an empty string in place of null, and
 * the row id serves as the timestamp.
 */
package fenvevo.Log.db;

import com.orm.SugarRecord;

import fenvevo.Log.unit.LogUnitBase;
import fenvevo.Log.events.EventTextBuilder;

public class LogUnit2
    extends SugarRecord
    implements LogUnitBase
{
    private String date;
    private String objName;
    private String fullDate;
    private String event;
    private String rawEvent;
    private String receivedFrom;
    private String eventBytes;
    private long eventId;
    private boolean withVideo;

    @Override
    public String getEventBytes()
    {
        if (eventBytes != null)
            return eventBytes;
        else
            return "";
    }

    @Override
    public String getDate()
    {
        if (date != null)
            return date;
        else
            return  "";
    }

    @Override
    public boolean isWithVideo()
    {
        return withVideo;
    }

    @Override
    public long getEventId()
    {
        return eventId;
    }


    @Override
    public long getTimestamp()
    {
        // The timestamp is the Sugar ORM row id, which exists only once the record is saved or
        // loaded; on an unsaved record getId() gives null and unboxing it throws.
        return this.getId();
    }

    @Override
    public String getFullDate()
    {
        if (fullDate != null)
            return fullDate;
        else
            return "";
    }

    @Override
    public String toString()
    {
        // Reads the raw fields rather than the getters, so a null name, event or source prints as
        // "null".
        return "Date: " + getFullDate() + " Name: " + objName + " Event: " + event + " Is it cid: " + EventTextBuilder.containsEventCode(event) +
                " Received from: " + receivedFrom;
    }

    @Override
    public String getEvent()
    {
        if (event != null) {
            // Newlines are removed so a multi-line event reads as one line, e.g. "Alarm\nZone 1"
            // becomes "AlarmZone 1".
            String s = event.replaceAll("\n", "");
            return s;
        }
        return "";
    }

    @Override
    public String getObjectName()
    {
        if (objName != null) {
            return objName;
        } else {
            return "";
        }
    }


    @Override
    public String getSourceType()
    {
        if (receivedFrom != null)
            return receivedFrom;
        else
            return "";
    }

    public LogUnit2(String name, String event, String date, String fullDate, String homeServer, String jsonLogUnit, long eventId, boolean withVideo)
    {
        this.eventBytes = jsonLogUnit;
        this.receivedFrom = homeServer;
        this.objName = name;
        this.event = event;
        this.date = date;
        // Joins date, name and event, e.g. date "10:15", name "Gate" and event "Open" give "10:15
        // Gate->Open".
        this.rawEvent = date + " " + name + "->" + event;
        this.fullDate = fullDate;
        this.eventId = eventId;
        this.withVideo = withVideo;
    }

    /**
     * Empty constructor that Sugar ORM uses when it loads rows.
     */
    public LogUnit2()
    {
    }


}
