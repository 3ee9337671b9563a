/*
 * Turns a JSON position string into a GeoPoint. If any compact key (la, lo, s, f) is present, the
 * values are decoded as degree-and-minute text, knots and a hex flag word. Otherwise the whole
 * string is mapped by Gson onto SimpleGeoPoint. Empty input, bad JSON, a missing fix or
 * undecodable coordinates all give null, with exceptions logged.
 */
package app.parse;

import app.model3.GeoPoint;
import app.model3.SimpleGeoPoint;
import app.util.ByteUtils;
import com.google.gson.Gson;
import timber.log.Timber;
import org.json.JSONException;
import org.json.JSONObject;

public class CoordinateParser
{
    private static String latitudeKey = "la";
    private static String longitudeKey = "lo";
    private static String speedKey = "s";
    private static String flagsKey = "f";

    public static GeoPoint parse(String str)
    {
        if (str == null || str.isEmpty())
            return null;

        long now = System.currentTimeMillis();

        JSONObject json;
        try
        {
            json = new JSONObject(str);
        }
        catch (JSONException ex)
        {
            Timber.e(ex, str);
            return null;
        }

        // One compact key is enough to choose this branch, which then never falls back to Gson,
        // even if decoding fails.
        if (json.has(latitudeKey) || json.has(longitudeKey) || json.has(speedKey) || json.has(flagsKey))
            return CoordinateParser.fromJson(json);
        else
            return parseWithGson(str);
    }

    public static SimpleGeoPoint parseWithGson(String str)
    {
        try
        {
            Gson gson = new Gson();
            return gson.fromJson(str, SimpleGeoPoint.class);
        }
        catch (Exception ex)
        {
            Timber.e(ex, str);
            return null;
        }
    }

    private static GeoPoint fromJson(JSONObject json)
    {
        if (json != null)
        {
            int flags = 0;
            if (json.has(flagsKey))
                flags = ByteUtils.hexToIntOrZero(json.optString(flagsKey));
            // Without the fix flag at bit 3, nothing is decoded and the result is null, even when
            // coordinates are present.
            boolean hasFix = ByteUtils.isLongBitSet(flags, 3);
            ByteUtils.isLongBitSet(flags, 6);
            // A set 0x40 flag means a northern latitude and a set bit 7 an eastern longitude;
            // clear bits negate the decoded value.
            boolean latNorth = (flags & 0x40) != 0;
            boolean lonPositive = ByteUtils.isLongBitSet(flags, 7);

            // NaN marks a value not decoded; speed may stay NaN in the result, while latitude and
            // longitude may not.
            double speedKm = Double.NaN;
            double lat = Double.NaN;
            double lon = Double.NaN;
            boolean hasLot = false;
            boolean hasLat = false;

            if (hasFix)
            {
                if (json.has(speedKey))
                {
                    double speedKnots = json.optDouble(speedKey);
                    // Converts knots to km/h: for example, 10 knots gives 18.52.
                    speedKm = /*knots*/(speedKnots * 1.852d);
                }

                if (json.has(longitudeKey))
                {
                    try
                    {
                        // degrees (3 digits) followed by minutes
                        String latlon = json.optString(longitudeKey);
                        if (latlon.length() >= 4)
                        {
                            // For example, "01430.5" gives 14 + 30.5 / 60 = 14.5083. The length
                            // check of at least 4 ensures minutes follow the three degree digits.
                            lon = Double.parseDouble(latlon.substring(0, 3)) + Double.parseDouble(latlon.substring(3)) / 60.0d;
                            if (!lonPositive)
                                lon *= -1;
                            hasLot = true;
                        }
                    }
                    catch (Exception ex)
                    {
                        Timber.e(ex);
                    }
                }

                if (json.has(latitudeKey))
                {
                    try
                    {
                        // degrees (2 digits) followed by minutes
                        String latlon = json.optString(latitudeKey);
                        if (latlon.length() >= 3)
                        {
                            // For example, "5005.25" gives 50 + 5.25 / 60 = 50.0875, which is made
                            // negative when the north flag is clear.
                            lat = Double.parseDouble(latlon.substring(0, 2)) + Double.parseDouble(latlon.substring(2)) / 60.0d;
                            if (!latNorth)
                                lat *= -1;
                            hasLat = true;
                        }
                    }
                    catch (Exception ex)
                    {
                        Timber.e(ex);
                    }
                }

                // Both coordinates must have decoded; either failure yields null.
                if (hasLot & hasLat)
                    return new SimpleGeoPoint(lat, lon, speedKm);
            }
        }

        return null;
    }
}
