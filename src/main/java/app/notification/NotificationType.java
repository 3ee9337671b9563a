/*
 * Origin of a notification; SERVER selects fixed string-resource texts when the text is built.
 */
package app.notification;

public enum NotificationType {
    NOTIFICATION_TYPE_UNKNOWN,
    NOTIFICATION_TYPE_SYSTEM,
    NOTIFICATION_TYPE_SMS,
    NOTIFICATION_TYPE_SERVER,
    NOTIFICATION_TYPE_APP_LOCAL,
}
