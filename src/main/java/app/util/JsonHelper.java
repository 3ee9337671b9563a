/*
 * Small helpers around org.json: turning an array into a list of ints, removing an element by
 * rebuilding the array, reading one string field leniently, and recovering JSON whose braces and
 * brackets arrived as substitute characters. normalizeJson and optJsonString both use JSONObject
 * parsing to judge validity and return "" instead of throwing.
 */
package app.util;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static List<Integer> toIntegerList(final JSONArray jsonArr) {
        int len = jsonArr.length();
        List<Integer> arrList = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            // optInt yields 0 for entries that are not numbers.
            arrList.add(jsonArr.optInt(i));
        }
        return arrList;
    }

    public static String normalizeJson(String json) {
        // Each of the three substitution schemes starts from the original input, not the previous
        // attempt. The first result that parses as a JSON object wins; a top-level array never
        // counts.
        String converted = json.replaceAll("\u00e4", "{");
        converted = converted.replaceAll("\u00f1", "}");
        converted = converted.replaceAll("\u00c4", "[");
        converted = converted.replaceAll("\u00d1", "]");
        if (isValidJson(converted)) return converted;

        // For example, "(\"a\":<1>)" becomes {"a":[1]}.
        converted = json.replaceAll("\\(", "{");
        converted = converted.replaceAll("\\)", "}");
        converted = converted.replaceAll("<", "[");
        converted = converted.replaceAll(">", "]");
        if (isValidJson(converted)) return converted;


        // In this scheme, the two-character sequences ending in '#' expand to a bracket followed
        // by a quote.
        converted = json.replaceAll("\u00e8#", "{\"");
        converted = converted.replaceAll("\u00a4", "}");
        converted = converted.replaceAll("\u00c5#", "[\"");
        converted = converted.replaceAll("\u00a5", "]");
        if (isValidJson(converted)) return converted;


        return "";
    }

    public static String optJsonString(final String json, final String value) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString(value);
        } catch (JSONException e) {
            // Only log json error if we are sure in the string SHOULD be json... If we are just testing for Json
            // Then we will not log, as that is not a real exception
            try {
                // Logs only when the input starts like an object, so probing non-JSON text stays
                // quiet.
                if (json.startsWith("{")) Timber.d(e, "JSON: %s VALUE: %s", json, value);
            } catch (NoClassDefFoundError ignored) {
            }

            return "";
        }
    }

    public static JSONArray removeJsonIndex(int index, JSONArray array) {
        // Copy the values, drop the one at the index and build a new array
        final List<Integer> oldList = JsonHelper.toIntegerList(array);
        // remove(int) drops by position, not by value; an out-of-range index throws
        // IndexOutOfBoundsException.
        oldList.remove(index);
        JSONArray arrayAfterDelete = new JSONArray();
        for (final int i : oldList) {
            arrayAfterDelete.put(i);
        }
        return arrayAfterDelete;
    }

    /**
     * Only a JSON object counts as valid; arrays and scalars return false.
     */
    public static Boolean isValidJson(String jsonString) {
        try {
            new JSONObject(jsonString);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }
}
