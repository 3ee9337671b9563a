/*
 * Static helpers that load a system's settings from JSON into a device store, or blank its
 * identity and credential fields.
 */
package fenvevo.wizard.util;

import android.content.Context;

import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import app.util.ObjectStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUtil {

    /**
     * Returns false, and changes nothing, when AppUtils reports the JSON's BI as already used for
     * this object id. Otherwise it parses the JSON into the store and marks GCMDataSent false so
     * the data can be sent again.
     */
    public static boolean restoreFromJson(Context context, SystemObjectStore whitelist, JSONObject json) throws JSONException {
        if (AppUtils.isBiUsedBefore(context, json.optString("BI"), whitelist.getObjectId())) {
            return false;
        } else {
            ObjectStatus.parseSystemInfo(whitelist, json);
            whitelist.putObjectBoolean("GCMDataSent", false);
            return true;
        }
    }

    /**
     * Blanks the ob and temp ob, both BI fields, the PIN, the encoded PIN and the phone number.
     */
    public static void clearSettings(SystemObjectStore whitelist) {
        whitelist.putObjectString("SC_ob", "");
        whitelist.putObjectString("SC_ob_temp", "");
        whitelist.setBi("");
        whitelist.putObjectString("SMS_BI", "");
        whitelist.setScPin("");
        whitelist.putObjectString("SC_encodePin", "");
        whitelist.putObjectString("SC_tel", "");
    }
}
