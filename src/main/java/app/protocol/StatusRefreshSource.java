/*
 * Three constants naming the origin of a status refresh.
 */
package app.protocol;

public enum StatusRefreshSource {
    STATUS_REFRESH_FROM_SMS_COMMAND,
    STATUS_REFRESH_FROM_TCP_COMMAND,
    STATUS_REFRESH_FROM_INCOMING_MESSAGE
}
