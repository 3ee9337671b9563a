/*
 * Picks which log requests LogSyncHelper.syncLogs sends: old, GPS, or both.
 */
package fenvevo.Log.events;

public enum LogComMode {
    LOG_COM_OLD,
    LOG_COM_GPS,
    LOG_COM_BOTH
}
