/*
 * Walks the fixed slot range 1 to 99, opening a SystemObjectStore for each slot, to migrate stored
 * refresh flags, refresh every slot's status, and report the active objects' bi values to the
 * alarm server. Global preference keys make the migration one-time and record that the object list
 * no longer needs sending. sendSystemListToAlarm sends through the connection of the system it is
 * given, while listing every slot.
 */
package app.util;

import android.content.Context;

import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.codes.CommandCodes;
import app.dorvotia.protocol.NetworkCommandType;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectSyncHelper {

    public static void migrateRefreshFlags(Context context) {
        PrefsStore prefsStore = new PrefsStore(context);
        int remoteConfigUpdateNumber = prefsStore.getGlobalInt("GLOBAL_UpdateRefreshNumber", 0);
        // The stored number marks which steps already ran: 0 clears the module, reporting and corp
        // update times of every active slot, 1 clears only the corp ones, and 2 or more does
        // nothing. The new value is written before the loop, so a failure inside the loop is not
        // retried.
        if (remoteConfigUpdateNumber < 2) { // 2 - refresh number
            prefsStore.putGlobalInt("GLOBAL_UpdateRefreshNumber", 2);

            for (int i = 1; i <= 99; i++) {
                SystemObjectStore system = new SystemObjectStore(context, i);
                if (ObjectStatus.isObjectActive(system)) {
                    if (remoteConfigUpdateNumber < 1) {
                        system.setUpdateTimesModulesUpdated(false, "");
                        system.setUpdateTimesReportingUpdated(false, "");
                    }
                    system.setUpdateTimesCorpUpdated(false, "");
                }
            }
        }
    }

    public static void refreshAllSlots(Context context, boolean isAlarmAction) {
        // Every slot is refreshed, whether or not it is active.
        for (int i = 1; i <= 99; i++) {
            SystemObjectStore system = new SystemObjectStore(context, i);
            ObjectStatus.refreshStatusWithOptions(context, system, 0, false, isAlarmAction);
        }
    }

    /**
     * Returns true once the global flag is cleared, whether or not anything was sent. It returns
     * false for null arguments or any exception, and an exception leaves
     * GLOBAL_RefreshObjectListInAs as it was.
     */
    public static boolean sendSystemListToAlarm(Context context, SystemObjectStore system, boolean isAlarm) {
        if (context == null || system == null) {
            return false;
        }

        try {
            String deviceToken = AppUtils.getDeviceToken(system);
            JSONArray biList = new JSONArray();

            for (int i = 1; i <= 99; i++) {
                SystemObjectStore systemInList = new SystemObjectStore(context, i);
                String bi = systemInList.getBi();

                // Slots without a bi are skipped before the active check.
                if (bi.isEmpty()) {
                    continue;
                }

                if (ObjectStatus.isObjectActive(systemInList)) {
                    biList.put(bi);
                }
            }

            // An empty list is still sent when isAlarm is true, but nothing goes out without a
            // device token.
            if (biList.length() > 0 || isAlarm) {
                if (!deviceToken.isEmpty()) {
                    JSONObject data = new JSONObject();
                    data.put("deviceToken", deviceToken);
                    data.put("BiList", biList);
                    String datastr = data.toString();

                    Timber.d("Sending App_System_List to AlarmServ: %s", datastr);
                    Timber.i("Sending App_System_List to AlarmServ. BI COUNT: %d", biList.length());

                    DorvoTiaCommunication dorvoTiaCommunication = new DorvoTiaCommunication(context, system);
                    dorvoTiaCommunication.sendCommand(CommandCodes.getCode3D00(), datastr, 0, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_GLOBAL_TEMP, null);
                }
            }

            system.putGlobalBoolean("GLOBAL_RefreshObjectListInAs", false);

            return true;
        } catch (Exception e) {
            Timber.e(e, "Failed to complete sendAppSystemListToDorvoTia");
        }

        return false;
    }
}
