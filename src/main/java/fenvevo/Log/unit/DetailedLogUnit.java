/*
 * Holds one log event as a FullLogUnit, built by LogUnitConverter from any LogUnitBase and then
 * filled in place with rank, route position, description and videos. Getters return fields as
 * given, except that description and position fall back to defaults. Adding a video switches the
 * unit type to the home-with-video type.
 */
package fenvevo.Log.unit;

import java.util.ArrayList;
import java.util.List;

import fenvevo.GswCan.Position.route.RoutePointType;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.events.LogUnitType;

public class DetailedLogUnit
        implements FullLogUnit
{

    private LogUnitType logUnitType;
    private String date;
    private String objectName;
    private String event;
    private String fullDate;
    private String sourceType;
    private String eventBytes;
    private long eventId;
    private boolean withVideo;
    private String description;
    /**
     * Stays 0 until setRank is called; the constructor does not set it.
     */
    private long rank;
    /**
     * Null until the first addVideo, so getVideos returns null for a unit with no attached clip
     * even when withVideo is true.
     */
    private List<LogVideo> videos;
    private RoutePointType position;
    private long timestamp;

    public DetailedLogUnit(String date, String objectName, String event, String fullDate, String sourceType, String jsonLogUnit, long eventId, boolean withVideo, long timestamp, LogUnitType logUnitType)
    {
        this.logUnitType = logUnitType;
        this.date = date;
        this.objectName = objectName;
        this.event = event;
        this.fullDate = fullDate;
        this.sourceType = sourceType;
        this.eventBytes = jsonLogUnit;
        this.eventId = eventId;
        this.withVideo = withVideo;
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
        return date;
    }

    public LogUnitType getLogUnitType()
    {
        return logUnitType;
    }


    public void setRank(long rank)
    {
        this.rank = rank;
    }

    public void setPosition(RoutePointType position)
    {
        this.position = position;
    }

    @Override
    public boolean isWithVideo()
    {
        return withVideo;
    }

    @Override
    public List<LogVideo> getVideos()
    {
        return videos;
    }


    @Override
    public long getEventId()
    {
        return eventId;
    }


    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Stores the given text as the description that getDescription returns.
     */
    @Override
    public void isExtendedFormat(String createFormatDescription)
    {
        this.description = createFormatDescription;
    }

    @Override
    public String getDescription()
    {
        // A null description is replaced by an empty string and kept, so later calls return the
        // same value.
        if (description == null)
        {
            description = "";
        }
        return description;
    }


    @Override
    public void addVideo(LogVideo video)
    {
        // The list is created on the first video.
        if (this.videos == null)
            this.videos = new ArrayList<LogVideo>();
        this.videos.add(video);
        // Any attached video sets the home-with-video type, whatever type the unit was built with;
        // withVideo is left unchanged.
        this.logUnitType = LogUnitType.LOG_UNIT_TYPE_HOME_WITH_VIDEO;
    }

    @Override
    public String getFullDate()
    {
        return this.fullDate;
    }

    @Override
    public String getEvent()
    {
        return this.event;
    }

    @Override
    public String getObjectName()
    {
        return this.objectName;
    }

    @Override
    public long getRank()
    {
        return rank;
    }

    @Override
    public RoutePointType getPosition()
    {
        // A unit never given a position reports ROUTE_POINT_TYPE_NONE instead of null, and that
        // default is stored.
        if (position == null)
            position = RoutePointType.ROUTE_POINT_TYPE_NONE;
        return position;
    }

    @Override
    public String getSourceType()
    {
        return sourceType;
    }
}
