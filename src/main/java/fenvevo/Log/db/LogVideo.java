/*
 * Stores one video clip as a Sugar ORM row with the event id and object key of its log event, plus
 * camera name, channel and video date; DetailedLogUnit.addVideo attaches such records.
 */
package fenvevo.Log.db;

import com.orm.SugarRecord;

public class LogVideo
        extends SugarRecord
{

    private long eventId;
    private String objectKey;
    private String camName;
    private int chanId;
    private String vDate;
    private String file;

    public String getCamName()
    {
        return camName;
    }

    public int getChanId()
    {
        return chanId;
    }

    public String getFile()
    {
        return file;
    }

    public String getObjectKey()
    {
        return objectKey;
    }

    public String getVDate()
    {
        return vDate;
    }

    public long getEventId()
    {
        return eventId;
    }

    @Override
    public String toString()
    {
        // Builds one debug line from the getters, so null fields print as "null".
        return "ObjectKey:" + getObjectKey() + " EventId:" + getEventId() + " File:" + getFile() + " CamName:" + getCamName() + " ChanId:" + getChanId() + " VDate:" + getVDate();
    }

    public LogVideo(String objectKey, long eventId, String file, String camName, int chanId, String vDate)
    {
        this.objectKey = objectKey;
        this.eventId = eventId;
        this.file = file;
        this.camName = camName;
        this.chanId = chanId;
        this.vDate = vDate;
    }

    /**
     * Empty constructor that Sugar ORM uses when it loads rows.
     */
    public LogVideo()
    {
    }
}
