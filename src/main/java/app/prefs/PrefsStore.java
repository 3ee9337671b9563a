/*
 * Wraps the global "ScLinkPrfs" preferences file, which is opened on first use and then cached.
 * The typed getters return the caller's default instead of throwing. The int and boolean getters
 * also accept a value stored as a string, by parsing it. Each setter commits at once, and byte
 * arrays are stored as Base64 strings.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import timber.log.Timber;

import java.text.NumberFormat;
import java.util.Map;

/**
 * Access to the global shared preferences file.
 */
public class PrefsStore {

    private Context context;
    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * Opens the file on first access and caches it. A null context fails here with a
     * NullPointerException, which only getGlobalBoolean reports separately.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ScLinkPrfs", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public Map<String, ?> getAllGlobal() {
        return getPrefs().getAll();
    }

    /**
     * getInt throws ClassCastException when the value was stored as a string. The fallback then
     * parses that string with the default-locale NumberFormat and truncates it: "12.7" gives 12
     * where the decimal point is ".". Unparsable text gives def.
     */
    public int getGlobalInt(String name, int def) {
        try {
            return getPrefs().getInt(name, def);
        } catch (Exception e) {
            Timber.w(e, name);
            try {
                return NumberFormat.getInstance().parse(getPrefs().getString(name, "" + def)).intValue();
            } catch (Exception e2) {
                Timber.e(e2, "total exception for %s", name);
                return def;
            }
        }
    }

    public long getGlobalLong(String name, long def) {
        try {
            return getPrefs().getLong(name, def);
        } catch (Exception e) {
            Timber.w(e, name);
            return def;
        }
    }

    public String getGlobalString(String name, String def) {
        try {
            return getPrefs().getString(name, def);
        } catch (Exception e) {
            Timber.w(e, name);
            return def;
        }
    }

    /**
     * A null context is logged and gives def. A value of the wrong type is read as a string and
     * parsed, and Boolean.parseBoolean returns true only for "true" in any case, so "yes" gives
     * false.
     */
    public boolean getGlobalBoolean(String name, boolean def) {
        try {
            return getPrefs().getBoolean(name, def);
        } catch (NullPointerException e) {
            Timber.e(e, "Context null for %s", name);
            return def;
        } catch (Exception e) {
            try {
                Timber.w(e, name);
                return Boolean.parseBoolean(getPrefs().getString(name, "" + def));
            } catch (Exception e2) {
                Timber.e(e2, "total exception for %s", name);
                return def;
            }
        }
    }

    /**
     * A missing key decodes "" and returns an empty array.
     */
    public byte[] getBytes(String name) {
        return Base64.decode(getPrefs().getString(name, ""), Base64.DEFAULT);
    }

    /**
     * Each put opens its own editor and commits synchronously, so a value is on disk when the call
     * returns.
     */
    public void putGlobalInt(String name, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public void putGlobalLong(String name, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public void putGlobalString(String name, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(name, value);
        editor.commit();
    }

    public void putGlobalBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * Base64.DEFAULT may add line breaks, and getBytes decodes with the same flag.
     */
    public void putBytes(String name, byte[] input) {
        getPrefs().edit().putString(name, Base64.encodeToString(input, Base64.DEFAULT)).commit();
    }

}
