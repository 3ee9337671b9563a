/*
 * Stores one raw car log record as a Sugar ORM row: event text, object key, status and GPS JSON,
 * insert time and raw bytes, keyed by event id.
 */
package fenvevo.Log.db;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class CarLogUnitTest1
        extends SugarRecord
{
    /**
     * Sugar ORM puts a unique constraint on this column, so at most one stored row can hold a
     * given event id.
     */
    @Unique
    private long eventId;
    private String logEvent;
    private String objectKey;
    private String statusJson;
    private String gpsJson;
    private String insertTime;
    private byte[] rawData;

    /**
     * Sugar ORM needs this empty constructor to build instances when it loads rows.
     */
    public CarLogUnitTest1()
    {
    }

    public String getGpsJson()
    {
        return gpsJson;
    }

    public String getLogEvent()
    {
        return logEvent;
    }

    public String getObjectKey()
    {
        return objectKey;
    }

    public String getStatusJson()
    {
        return statusJson;
    }

    public long getEventId()
    {
        return eventId;
    }

    public CarLogUnitTest1(String objectKey, String logEvent, String statusJson, String gpsJson, String insertTime, byte[] rawData, long eventId)
    {
        this.objectKey = objectKey;
        this.logEvent = logEvent;
        this.statusJson = statusJson;
        this.gpsJson = gpsJson;
        this.insertTime = insertTime;
        this.rawData = rawData;
        this.eventId = eventId;
    }
}
