/*
 * Copies each alarm object's settings out of the single global preferences file into a per-object
 * store, and can copy one whole preferences file into another. migrate scans object slots 1 to 99,
 * and treats a slot as present when the global string "SC_ob" followed by its number is non-empty.
 * For each present slot it opens a SystemObjectStore and pushes a fixed list of key names through
 * migrateKey or migrateValue. Those read the old value under a suffixed key and write it under the
 * bare name, picking the typed putter from the stored value's class. The global
 * "transitionAlreadyMade" flag is set only after the whole scan, so a finished run is never
 * repeated, while a run cut short by an exception starts over on the next call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.ObjectStatus;

import timber.log.Timber;

import java.util.Map;
import java.util.Set;

/**
 * Moves values of the old global preferences into per-object stores.
 */
public class PrefsMigration {
    /**
     * Covers the usual layout, where the old key is the name followed by the object id; the empty
     * last argument tells migrateValue to build that key itself.
     */
    private void migrateKey(PrefsStore oldPrefs, String key, SystemObjectStore newPrefs) {
        migrateValue(oldPrefs, key, newPrefs, "");
    }

    /**
     * The new key is always the bare name; the old key is either given, or, when keyOldValue is
     * empty, the name plus the store's object id. Example: key "SC_pin" for object 3 reads the old
     * "SC_pin3" and writes "SC_pin". A key missing from the old file writes nothing, so defaults
     * in the new store stay as they are.
     */
    private void migrateValue(PrefsStore oldPrefs, String key, SystemObjectStore newPrefs, String keyOldValue) {
        String value = key + newPrefs.getObjectId();
        if (keyOldValue.isEmpty()) {
            keyOldValue = value;
        }
        // The whole global map is read on each call, only to test whether the key exists and to
        // see the class of its value.
        Map<String, ?> all = oldPrefs.getAllGlobal();
        if (all.containsKey(keyOldValue)) {
            Object o = all.get(keyOldValue);
            boolean isString = o.getClass().equals(String.class);
            // Strings that read exactly "true" or "false" are moved as booleans. For such a
            // string, getGlobalBoolean gets a ClassCastException from getBoolean and falls back to
            // parsing the string, so "true" becomes the boolean true.
            boolean isString1 = isString && (oldPrefs.getGlobalString(keyOldValue, "").equals("false") || oldPrefs.getGlobalString(keyOldValue, "").equals("true"));
            if (o.getClass().equals(Boolean.class) || isString1) {
                newPrefs.putObjectBoolean(key, oldPrefs.getGlobalBoolean(keyOldValue, false));
            } else if (o.getClass().equals(String.class)) {
                newPrefs.putObjectString(key, oldPrefs.getGlobalString(keyOldValue, ""));
            } else if (o.getClass().equals(Float.class) || o.getClass().equals(Integer.class) || o.getClass().equals(Long.class)) {
                newPrefs.putObjectInt(key, oldPrefs.getGlobalInt(keyOldValue, 0));
            }
        }
    }

    /**
     * Copies all properties from one shared preferences file to another and clears the old one.
     *
     * @param context Context
     * @param oldPrefs Old shared preference class filename
     * @param newPrefs New shared preference class filename
     */
    public static void copyPreferences(Context context, String oldPrefs, String newPrefs) {
        SharedPreferences oldSharedPrefs = context.getSharedPreferences(oldPrefs, Context.MODE_PRIVATE);
        SharedPreferences newSharedPrefs = context.getSharedPreferences(newPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = newSharedPrefs.edit();
        for (Map.Entry<String, ?> entry : oldSharedPrefs.getAll().entrySet()) {
            if (entry.getValue().getClass().equals(Boolean.class)) {
                prefsEditor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue().getClass().equals(Float.class)) {
                prefsEditor.putFloat(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue().getClass().equals(Integer.class)) {
                prefsEditor.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue().getClass().equals(Long.class)) {
                prefsEditor.putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue().getClass().equals(String.class)) {
                prefsEditor.putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> stringSet = (Set<String>) entry.getValue();
                prefsEditor.putStringSet(entry.getKey(), stringSet);
            }
        }
        // commit writes to disk before it returns, so the copy is saved before the old file is
        // emptied below.
        prefsEditor.commit();//ATOMIC SAVE
        //Cleaning old preferences
        SharedPreferences.Editor remover = oldSharedPrefs.edit();
        // Runs only after the copy commit, so the values sit in the new file before they leave the
        // old one.
        remover.clear();
        remover.commit();
    }

    /**
     * Runs once per install unless it fails: any exception is logged and swallowed, so callers
     * never see a failure, and the flag stays unset.
     */
    public void migrate(Context context) {
        try {
            PrefsStore oldPrefsStore = new PrefsStore(context);

            // Without this guard every call would copy the old global values again, over anything
            // changed since in the per-object stores.
            if (!oldPrefsStore.getGlobalBoolean("transitionAlreadyMade", false)) {
                // Slots are numbered 1 to 99 inclusive, matching the suffixes of the old keys; for
                // example "SC_ob7" marks object 7.
                for (int i = 1; i <= 99; i++) {
                    String value = oldPrefsStore.getGlobalString("SC_ob" + i, "");
                    if (value != null && !value.isEmpty()) {
                        // One store per slot; its object id supplies the suffix that migrateKey
                        // appends.
                        SystemObjectStore newPrefs = new SystemObjectStore(context, i);
                        migrateKey(oldPrefsStore, "SC_ob", newPrefs);
                        migrateKey(oldPrefsStore, "DorvoTiaLogin", newPrefs);
                        migrateKey(oldPrefsStore, "DorvoTiaPassword", newPrefs);
                        migrateKey(oldPrefsStore, "BI", newPrefs);
                        migrateKey(oldPrefsStore, "callCan", newPrefs);
                        migrateKey(oldPrefsStore, "can_version", newPrefs);
                        migrateKey(oldPrefsStore, "CANPirmadienisTime", newPrefs);
                        // The "Used" values were kept under the day's time key plus the object
                        // number plus "CAN". For object 2 the old key is "CANPirmadienisTime2CAN"
                        // and the new key is "CANPirmadienisTimeUsed", while the line above moves
                        // "CANPirmadienisTime2" to "CANPirmadienisTime". The same pattern repeats
                        // for the other six days.
                        migrateValue(oldPrefsStore, "CANPirmadienisTimeUsed", newPrefs, "CANPirmadienisTime" + i + "CAN");
                        migrateKey(oldPrefsStore, "CANAntradienisTime", newPrefs);
                        migrateValue(oldPrefsStore, "CANAntradienisTimeUsed", newPrefs, "CANAntradienisTime" + i + "CAN");
                        migrateKey(oldPrefsStore, "CANTreciadienisTime", newPrefs);
                        migrateValue(oldPrefsStore, "CANTreciadienisTimeUsed", newPrefs, "CANTreciadienisTime" + i + "CAN");
                        migrateKey(oldPrefsStore, "CANKetvirtadienisTime", newPrefs);
                        migrateValue(oldPrefsStore, "CANKetvirtadienisTimeUsed", newPrefs, "CANKetvirtadienisTime" + i + "CAN");
                        migrateKey(oldPrefsStore, "CANPenktadienisTime", newPrefs);
                        migrateValue(oldPrefsStore, "CANPenktadienisTimeUsed", newPrefs, "CANPenktadienisTime" + i + "CAN");
                        migrateKey(oldPrefsStore, "CANSestadienisTime", newPrefs);
                        migrateValue(oldPrefsStore, "CANSestadienisTimeUsed", newPrefs, "CANSestadienisTime" + i + "CAN");
                        migrateKey(oldPrefsStore, "CANSekmadienisTime", newPrefs);
                        migrateValue(oldPrefsStore, "CANSekmadienisTimeUsed", newPrefs, "CANSekmadienisTime" + i + "CAN");

                        migrateKey(oldPrefsStore, "CANCalendar", newPrefs);

                        migrateKey(oldPrefsStore, "CANEngStartTemp", newPrefs);
                        migrateKey(oldPrefsStore, "CANEngStartTempDur", newPrefs);
                        migrateKey(oldPrefsStore, "CANRemEngStartDur", newPrefs);
                        migrateKey(oldPrefsStore, "CANRemEngStartInt", newPrefs);
                        migrateKey(oldPrefsStore, "CANSSCD", newPrefs);
                        migrateKey(oldPrefsStore, "CANSSKD", newPrefs);
                        migrateKey(oldPrefsStore, "CANVolEngStartLow", newPrefs);
                        migrateKey(oldPrefsStore, "CANVolEngStartVolDur", newPrefs);
                        migrateKey(oldPrefsStore, "GCMDataSent", newPrefs);
                        migrateKey(oldPrefsStore, "hasRegisteredOnServer", newPrefs);
                        migrateKey(oldPrefsStore, "isConnectedTo", newPrefs);
                        migrateKey(oldPrefsStore, "KeyPrivate", newPrefs);
                        migrateKey(oldPrefsStore, "LANSecretKey", newPrefs);
                        migrateKey(oldPrefsStore, "LANSeqID", newPrefs);
                        migrateKey(oldPrefsStore, "LANUserID", newPrefs);
                        migrateKey(oldPrefsStore, "mCallCan", newPrefs);
                        migrateKey(oldPrefsStore, "MKeyY", newPrefs);
                        migrateKey(oldPrefsStore, "MKeyX", newPrefs);
                        migrateKey(oldPrefsStore, "PushAlarm", newPrefs);
                        migrateKey(oldPrefsStore, "PushArm", newPrefs);
                        migrateKey(oldPrefsStore, "PushBypass", newPrefs);
                        migrateKey(oldPrefsStore, "PushDisarm", newPrefs);
                        migrateKey(oldPrefsStore, "PushPgm", newPrefs);
                        migrateKey(oldPrefsStore, "PushTrouble", newPrefs);
                        migrateKey(oldPrefsStore, "RenewIp", newPrefs);

                        migrateKey(oldPrefsStore, "sAlarmCan", newPrefs);
                        migrateKey(oldPrefsStore, "sArmCan", newPrefs);
                        migrateKey(oldPrefsStore, "SC_1st_user", newPrefs);
                        migrateKey(oldPrefsStore, "SC_add", newPrefs);
                        migrateKey(oldPrefsStore, "SC_alarm_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_arm_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_bal_text", newPrefs);
                        migrateKey(oldPrefsStore, "SC_bypass_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_block", newPrefs);
                        migrateKey(oldPrefsStore, "SC_c_sms_tcp", newPrefs);
                        migrateKey(oldPrefsStore, "SC_c_type", newPrefs);
                        migrateKey(oldPrefsStore, "SC_call_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_change_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_connectedToGsm", newPrefs);
                        migrateKey(oldPrefsStore, "SC_connectedToLAN", newPrefs);
                        migrateKey(oldPrefsStore, "SC_contr_type_p", newPrefs);
                        migrateKey(oldPrefsStore, "SC_contr_type", newPrefs);
                        migrateKey(oldPrefsStore, "SC_dataInSIM", newPrefs);
                        migrateKey(oldPrefsStore, "SC_disarm_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_encodePin", newPrefs);
                        migrateKey(oldPrefsStore, "SC_forward_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_gsw_tel2_", newPrefs);
                        migrateKey(oldPrefsStore, "SC_gsw_tel3_", newPrefs);
                        migrateKey(oldPrefsStore, "SC_gsw_type", newPrefs);
                        migrateKey(oldPrefsStore, "SC_ip1_local", newPrefs);
                        migrateKey(oldPrefsStore, "SC_ip1", newPrefs);
                        migrateKey(oldPrefsStore, "SC_mand_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_modules", newPrefs);
                        migrateKey(oldPrefsStore, "SC_ob_temp", newPrefs);
                        migrateKey(oldPrefsStore, "SC_ob", newPrefs);
                        migrateKey(oldPrefsStore, "SC_onlyBySMS", newPrefs);

                        migrateKey(oldPrefsStore, "SC_op", newPrefs);
                        migrateKey(oldPrefsStore, "SC_per_spin", newPrefs);
                        migrateKey(oldPrefsStore, "SC_period_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_pgm_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_pin", newPrefs);
                        migrateKey(oldPrefsStore, "SC_port", newPrefs);
                        migrateKey(oldPrefsStore, "SC_rel", newPrefs);
                        migrateKey(oldPrefsStore, "SC_systemWithKeypad", newPrefs);
                        migrateKey(oldPrefsStore, "SC_smart_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_smsAndGsm", newPrefs);
                        migrateKey(oldPrefsStore, "SC_smsInSIM", newPrefs);
                        migrateKey(oldPrefsStore, "SC_start", newPrefs);
                        migrateKey(oldPrefsStore, "SC_talkInSIM", newPrefs);
                        migrateKey(oldPrefsStore, "SC_tel", newPrefs);
                        migrateKey(oldPrefsStore, "SC_typ", newPrefs);
                        migrateKey(oldPrefsStore, "SC_trouble_ch", newPrefs);
                        migrateKey(oldPrefsStore, "SC_voltage", newPrefs);

                        migrateKey(oldPrefsStore, "sCan_SS", newPrefs);
                        migrateKey(oldPrefsStore, "sDisarmCan", newPrefs);
                        migrateKey(oldPrefsStore, "sForwardCan", newPrefs);
                        migrateKey(oldPrefsStore, "sHeaterTimeCan", newPrefs);
                        migrateKey(oldPrefsStore, "Smart", newPrefs);
                        migrateKey(oldPrefsStore, "sPeriodicCan", newPrefs);
                        migrateKey(oldPrefsStore, "sPeriodicNr", newPrefs);
                        migrateKey(oldPrefsStore, "sRemHeatCan", newPrefs);
                        migrateKey(oldPrefsStore, "sTroubleCan", newPrefs);

                        migrateKey(oldPrefsStore, "useGoogleMaps", newPrefs);
                        migrateKey(oldPrefsStore, "useYandexMaps", newPrefs);

                        migrateKey(oldPrefsStore, "CANStart", newPrefs);
                        migrateKey(oldPrefsStore, "CANWebasto", newPrefs);
                        migrateKey(oldPrefsStore, "sShortCan", newPrefs);

                        migrateKey(oldPrefsStore, "CANRemEngStart", newPrefs);
                        migrateKey(oldPrefsStore, "CANTempEngStart", newPrefs);
                        migrateKey(oldPrefsStore, "CANVolEngStart", newPrefs);
                        migrateKey(oldPrefsStore, "SC_check_period", newPrefs);
                        migrateKey(oldPrefsStore, "Users", newPrefs);
                        migrateKey(oldPrefsStore, "LogGps", newPrefs);
                        migrateKey(oldPrefsStore, "LanKeyX", newPrefs);
                        migrateKey(oldPrefsStore, "LanKeyY", newPrefs);
                        // Must come after the "SC_connectedToGsm" migration above, because it
                        // overwrites whatever value was copied for car objects.
                        if (ObjectStatus.isCarObject(newPrefs)) {
                            newPrefs.putObjectBoolean("SC_connectedToGsm", true);
                        }
                    }
                }
                // Reached only when all 99 slots went through without an exception.
                oldPrefsStore.putGlobalBoolean("transitionAlreadyMade", true);
            }
        } catch (Exception e) {
            Timber.e(e, "Error while transiting data");
        }
    }
}
