/*
 * Asks the server for log entries newer than the last one already stored. getComMode chooses a
 * mode from the object's state and the stored "UseLogWithGpsForCars" flag. syncLogs turns that
 * mode into one or two commands, each carrying a JSON query built from a stored last event id:
 * "lastEventId" for the old log, "lastCarUnitEventId" for the GPS log.
 */
package fenvevo.Log.events;

import app.prefs.SystemObjectStore;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.codes.CommandCodes;
import app.command.task.CommandCallback;
import app.util.ObjectStatus;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class LogSyncHelper {

    /**
     * With a null store or server nothing is sent and the callback is never invoked. In
     * LOG_COM_BOTH only the GPS request carries the callback. A null comMode throws at the switch.
     */
    public static void syncLogs(SystemObjectStore objectStore, DorvoTiaCommunication server, LogComMode comMode, CommandCallback callback) {
        if ((objectStore == null) || (server == null))
            return;

        switch(comMode) {
            case LOG_COM_OLD: {
                sendOldLog(objectStore, server, callback);
                break;
            }
            case LOG_COM_GPS: {
                sendGpsLog(objectStore, server, callback);
                break;
            }
            case LOG_COM_BOTH: {
                sendOldLog(objectStore, server, null);
                sendGpsLog(objectStore, server, callback);
                break;
            }
        }
    }

    /**
     * A nonzero lastId asks for entries after that id, e.g. 512 gives
     * {"LogType":"ID","Param":"512"}. Zero falls back to a "DaysWithMinCount" query with "10" and
     * "1000". If building the JSON fails, the result is an empty string.
     */
    private static String buildIdQueryJson(long lastId)
    {
        String query = "";
        JSONObject finalobj;

        try {
            if (lastId != 0) {
                finalobj = new JSONObject().put("LogType", "ID").put("Param", String.valueOf(lastId));
            }
            else {
                finalobj = new JSONObject().put("LogType", "DaysWithMinCount").put("Param", "10").put("Param2", "1000");
            }
            query = finalobj.toString();

        } catch (JSONException e) {
            Timber.e(e);
        }
        return query;
    }

    /**
     * Same shape as buildIdQueryJson, but the fallback is "2" and "200", and every query also
     * names the fields "ID, RAW_DATA, VIDEO".
     */
    private static String buildFieldsQueryJson(long lastId)
    {
        String query = "";
        JSONObject finalobj;

        try {
            if (lastId != 0) {
                finalobj = new JSONObject().put("LogType", "ID").put("Param", String.valueOf(lastId));
            }
            else {
                finalobj = new JSONObject().put("LogType", "DaysWithMinCount").put("Param", "2").put("Param2", "200");
            }
            finalobj.put("Fields", "ID, RAW_DATA, VIDEO");

            query = finalobj.toString();

        } catch (JSONException e) {
            Timber.e(e);
        }
        return query;
    }

    /**
     * Objects that are inactive or not cars always use LOG_COM_OLD. For an active car, a set flag
     * means GPS. Otherwise, any stored "tcp" event under the object's log key means both. With
     * neither, the flag is set and GPS is returned. Nothing here clears the flag again, so after
     * that the result stays GPS even if "tcp" events appear.
     */
    public static LogComMode getComMode(SystemObjectStore objectStore) {
        if (ObjectStatus.isObjectActive(objectStore) && ObjectStatus.isCarObject(objectStore)) {
            if (objectStore.getBooleanSafe("UseLogWithGpsForCars", false)) {
                return LogComMode.LOG_COM_GPS;
            }
            else if (EventLogs.existsEvent(ObjectStatus.getObjectLogKey(objectStore), "tcp")) {
                return LogComMode.LOG_COM_BOTH;
            }
            else {
                //no tcp events detected - sure now it's gps
                objectStore.putObjectBoolean("UseLogWithGpsForCars", true);
                return LogComMode.LOG_COM_GPS;
            }
        }
        else {
            return LogComMode.LOG_COM_OLD;
        }
    }

    private static void sendOldLog(SystemObjectStore objectStore, DorvoTiaCommunication server, CommandCallback callback) {
        // read the last event id
        long lastId = objectStore.getObjectLong("lastEventId", 0L);

        String query = buildFieldsQueryJson(lastId);
        // The old log uses command 4100 with the field-listing query.
        server.sendSimpleCommand(CommandCodes.getCode4100(), query , callback);
    }

    private static void sendGpsLog(SystemObjectStore objectStore, DorvoTiaCommunication server, CommandCallback callback) {
        // read the last event id
        long lastId = objectStore.getObjectLong("lastCarUnitEventId", 0L);

        String query = buildIdQueryJson(lastId);
        // The GPS log uses command 6A00 with the plain id query.
        server.sendSimpleCommand(CommandCodes.getCode6A00(), query , callback);
    }
}
