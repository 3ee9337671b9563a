/*
 * Writes default values for a fixed list of settings keys into a SystemObjectStore. initDefaults
 * passes every key through one of two helpers. With forceSet true each key is overwritten. With
 * false a key is rewritten only when it already holds its default, or, for strings, when it is
 * empty, so values a user changed survive.
 */
package fenvevo.manager;

import app.prefs.SystemObjectStore;
import timber.log.Timber;

public class SettingsDefaults {

    /**
     * Example with shouldSet false and default "15": a stored "15" is rewritten and logged, a
     * stored "" becomes "15", and a stored "10" is left alone. The default itself is also the
     * fallback passed to getStringSafe.
     */
    private static void setStringDefault(SystemObjectStore o3, String key, String value, boolean shouldSet)
    {
        if (shouldSet)
        {
            o3.putObjectString(key, value);
        }
        else if (o3.getStringSafe(key, value).equals(value))
        {
            // The format joins the key and the store's object id with no separator between them.
            Timber.i("%s%d is set to default = %s", key, o3.getObjectId(), value);
            o3.putObjectString(key, value);
        }
        else if (o3.getStringSafe(key, value).equals(""))
        {
            o3.putObjectString(key, value);
        }
    }

    /**
     * Booleans have no empty case. Without shouldSet, a stored value equal to the default is
     * rewritten unchanged and the opposite value is kept, so only a forced call can set a boolean
     * back to its default.
     */
    private static void setBooleanDefault(SystemObjectStore o3, String key, boolean value, boolean shouldSet)
    {
        if (shouldSet)
        {
            o3.putObjectBoolean(key, value);
        }
        else if (o3.getBooleanSafe(key, value) == value)
        {
            Timber.i("%s%d is set to default = %s", key, o3.getObjectId(), value);
            o3.putObjectBoolean(key, value);
        }
    }

    public static void initDefaults(SystemObjectStore o3, boolean forceSet)
    {
        Timber.i("Initializing Default Settings");

        setBooleanDefault(o3, "CANPirmadienisTimeUsed", true, forceSet);
        setBooleanDefault(o3, "CANAntradienisTimeUsed", true, forceSet);
        setBooleanDefault(o3, "CANTreciadienisTimeUsed", true, forceSet);
        setBooleanDefault(o3, "CANKetvirtadienisTimeUsed", true, forceSet);
        setBooleanDefault(o3, "CANPenktadienisTimeUsed", true, forceSet);
        setBooleanDefault(o3, "CANSestadienisTimeUsed", true, forceSet);
        setBooleanDefault(o3, "CANSekmadienisTimeUsed", true, forceSet);

        setStringDefault(o3, "CANPirmadienisTime", "08:00", forceSet);
        setStringDefault(o3, "CANAntradienisTime", "08:00", forceSet);
        setStringDefault(o3, "CANTreciadienisTime", "08:00", forceSet);
        setStringDefault(o3, "CANKetvirtadienisTime", "08:00", forceSet);
        setStringDefault(o3, "CANPenktadienisTime", "08:00", forceSet);
        setStringDefault(o3, "CANSestadienisTime", "08:00", forceSet);
        setStringDefault(o3, "CANSekmadienisTime", "08:00", forceSet);

        setStringDefault(o3, "CANRemEngStartDur", "15", forceSet);
        setStringDefault(o3, "CANRemEngStartInt", "6", forceSet);

        setStringDefault(o3, "CANEngStartTemp", "-20", forceSet);
        setStringDefault(o3, "CANEngStartTempDur", "15", forceSet);

        setStringDefault(o3, "CANVolEngStartVolDur", "15", forceSet);
        setStringDefault(o3, "CANVolEngStartLow", "11,5", forceSet);
        setStringDefault(o3, "CANSSCD", "15", forceSet);
        setStringDefault(o3, "CANSSKD", "15", forceSet);

        setBooleanDefault(o3, "CANCalendar", false, forceSet);

        return;
    }
}
