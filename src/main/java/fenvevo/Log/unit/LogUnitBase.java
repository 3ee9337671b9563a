package fenvevo.Log.unit;

/**
 * Read-only view of one log event, shared by all log unit kinds.
 */
public interface LogUnitBase
        extends HasEventId, VideoFlagged
{
    String getEventBytes();

    String getDate();

    long getTimestamp();

    String getFullDate();

    String getEvent();

    String getObjectName();

    // from which application component this event was transferred, e.g. tcp_car
    String getSourceType();

}
