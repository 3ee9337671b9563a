/*
 * Holds one event to be notified: its code, log unit, event type, notification type, sound URI
 * string and enabled flag. The sound starts empty and NotificationHelper fills it from
 * AlarmSounds; enabled starts true.
 */
package app.notification;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.events.LogEventType;

public class NotificationInfo {

    private String code;
    private LogUnit2 unit;
    private LogEventType eventType;
    private NotificationType type = NotificationType.NOTIFICATION_TYPE_UNKNOWN;

    private boolean enabled;
    private String sound;

    public NotificationInfo(String code, LogUnit2 unit, LogEventType eventType, NotificationType type) {
        this.code = code;
        this.unit = unit;
        this.eventType = eventType;
        this.enabled = true;
        this.sound = "";
        this.type = type;
    }

    /**
     * Uses NOTIFICATION_TYPE_UNKNOWN, so text is built from the object and unit rather than from
     * server string resources.
     */
    public NotificationInfo(String code, LogUnit2 unit, LogEventType eventType) {
        this(code, unit, eventType, NotificationType.NOTIFICATION_TYPE_UNKNOWN);
    }

    public String getCode() {
        return code;
    }

    public LogEventType getEventType() {
        return eventType;
    }

    public LogUnit2 getUnit() {
        return unit;
    }

    public NotificationType getType() {
        return type;
    }

    public String getSound() {
        return sound;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEventType(LogEventType eventType) {
        this.eventType = eventType;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
