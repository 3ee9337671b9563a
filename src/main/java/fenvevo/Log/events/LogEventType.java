/*
 * Enumerates the categories a log event can be classed as, from alarms and arming to location and
 * partition status.
 */
package fenvevo.Log.events;

public enum LogEventType {
    ALARM,
    ALARM_RESTORE,
    CLEARALARM,
    TROUBLE,
    TROUBLE_RESTORE,
    ARM,
    DISARM,
    ARM_INFO,
    DISARM_INFO,
    SYSTEM,
    RESTART,
    CONTROL,
    BYPASS,
    UNBYPASS,
    MONITOR,
    OTHER,
    SUPERVISORY,
    CAN_LOCATION_GSM,
    CAN_LOCATION_GPS,
    SMS_PARTITION_STATUS,
    DUMMY
}
