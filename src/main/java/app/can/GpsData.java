/*
 * Decodes a GPS status record held in a JSON object. The constructor turns the hex flag string "f"
 * into booleans. Only when the data bit is set does it copy the raw latitude, longitude, date and
 * time strings. Later calls use those flags and strings: coordinates become signed decimal degrees
 * rounded to five places, date and time become a UTC Date, and the flags pick the status lines
 * that are wrapped in HtmlFormat markup for display.
 */
package app.can;

import android.content.Context;

import app.util.ByteUtils;
import app.util.DateUtils;
import app.util.HtmlFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

import org.json.JSONObject;

import fenvevo.manager.R;

public class GpsData {

    public String latitude;
    public String longitude;
    public String date;
    public String time;
    /**
     * Passed on to every HtmlFormat call so the generated markup follows the layout direction.
     */
    boolean rtl;
    /**
     * Boxed flags, each assigned in the constructor from one bit of "f", so none is null once
     * construction finishes.
     */
    Boolean hasData;
    Boolean gpsOn;
    Boolean antennaProblem;
    Boolean timeCurrent;
    Boolean gpsWasOff;
    Boolean north;
    Boolean east;

    public GpsData(Context context, JSONObject data, boolean rtl) {

        this.rtl = rtl;
        // A missing "f" key becomes "0". Bit map used below: 0x01 antenna problem, 0x02 time
        // current, 0x04 GPS on, 0x08 has data, 0x10 reserved, 0x20 GPS was off, 0x40 north, 0x80
        // east. Example: "C8" gives 0xC8, so hasData, north and east are true and the rest false.
        String flags = data.optString("f", "0").trim();
        int f = ByteUtils.hexToIntOrZero(flags);
        setHasData((f & 0x08) > 0);
        setGpsOn((f & 0x04) > 0);
        setTimeCurrent((f & 0x02) > 0);
        setReserved((f & 0x10) > 0);
        setAntennaProblem((f & 0x01) > 0);
        setGpsWasOff((f & 0x20) > 0);
        setNorth((f & 0x40) > 0);
        setEast((f & 0x80) > 0);


        // optString returns "" for a missing key, so with the data bit set all four strings are
        // non-null. Without that bit they stay null.
        if (hasData) {
            latitude = data.optString("la");
            longitude = data.optString("lo");
            date = data.optString("d");
            time = data.optString("t");
        }
    }

    /**
     * Bit 0x10 is decoded but not stored.
     */
    private void setReserved(boolean reserved) {
        //UNUSED
    }

    private void setAntennaProblem(boolean antennaProblem) {
        this.antennaProblem = antennaProblem;
    }

    private void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    private void setGpsOn(boolean gpsOn) {
        this.gpsOn = gpsOn;
    }

    private void setTimeCurrent(boolean timeCurrent) {
        this.timeCurrent = timeCurrent;
    }

    private void setGpsWasOff(boolean gpsWasOff) {
        this.gpsWasOff = gpsWasOff;
    }

    private void setNorth(boolean north) {
        this.north = north;
    }

    private void setEast(boolean east) {
        this.east = east;
    }

    /**
     * Gives the hemisphere letter from the north bit. getStatusText appends it to the absolute
     * latitude because the sign is already carried by the letter.
     */
    public String getNorthSouth() {
        String hemisphere;
        if (this.north) {
            hemisphere = "N";
        } else {
            hemisphere = "S";
        }
        return hemisphere;
    }

    public String getEastWest() {
        String hemisphere;
        if (this.east) {
            hemisphere = "E";
        } else {
            hemisphere = "W";
        }
        return hemisphere;
    }

    /**
     * Returns "" when there is no data. Otherwise it builds two coordinate lines, then adds at
     * most one status line, checked in the order GPS-was-off, antenna problem, GPS off. The whole
     * text is then wrapped as small gray HTML.
     */
    public String getStatusText(Context context) {
        String statusText = "";
        if (hasGpsData()) {
            statusText = context.getString(R.string.CANLatitude) + ": " + Math.abs(getLatitude()) + getNorthSouth() + "\n";
            statusText += context.getString(R.string.CANLongitude) + ": " + Math.abs(getLongitude()) + getEastWest();
            String status = "";
            if (gpsWasOff) {
                status = context.getString(R.string.CANGPSWasOff) + ". " + context.getString(R.string.CANGPSSearching);
            } else if (antennaProblem) {
                status = context.getString(R.string.CANLogGPSAntena);
            } else if (!gpsOn) {
                status = context.getString(R.string.CANLogGPSOff);
            }
            if (!status.isEmpty()) {
                statusText += "\n\n" + status;
            }
            statusText = HtmlFormat.smallGrayTextWithBreak(statusText, rtl, true);
        }
        return statusText;
    }

    /**
     * Reads the string as two degree digits followed by seven characters of minutes. Example
     * "4807.0380": 48 + 7.038/60 = 48.1173, negated when the north bit is clear. Any parse or
     * length exception is logged and 0.0 is returned.
     */
    public double getLatitude() {
        double latitudeDouble = 0.0f;
        if (!latitude.equals("")) {
            try {
                int sign = 1;
                if (!north) {
                    sign = -1;
                }
                latitudeDouble = sign * (Integer.valueOf(latitude.substring(0, 2)) + (Double.valueOf(latitude.substring(2, 9)) / 60));
                // Rounds to five decimal places by scaling by 100000, rounding to the nearest
                // long, then dividing back.
                latitudeDouble = (double) Math.round(latitudeDouble * 100000);
                latitudeDouble = latitudeDouble / 100000;
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
        return latitudeDouble;
    }

    /**
     * Same scheme as latitude but with three degree digits and minutes in characters 3 to 9.
     * Example "01131.0000": 11 + 31/60 = 11.51667, negated when the east bit is clear.
     */
    public double getLongitude() {
        double longitudeDouble = 0.0f;
        if (!longitude.isEmpty()) {
            try {
                int sign = 1;
                if (!east) {
                    sign = -1;
                }
                longitudeDouble = sign * (Integer.valueOf(longitude.substring(0, 3)) + (Double.valueOf(longitude.substring(3, 10)) / 60));
                longitudeDouble = (double) Math.round(longitudeDouble * 100000);
                longitudeDouble = longitudeDouble / 100000;
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
        return longitudeDouble;
    }

    /**
     * The date string is read as ddmmyy with the year offset by 2000, and the time as hhmmss,
     * interpreted as UTC. The parts are rejoined without zero padding, e.g. "050324" and "093007"
     * become "2024-3-5 9:30:7", which the default lenient SimpleDateFormat parses. A
     * ParseException is logged and null is returned, as it is when either string is empty.
     */
    public Date getDateTime() {
        Date gpsDate = null;
        try {
            if (!date.isEmpty() && !time.isEmpty()) {
                int day = Integer.valueOf(date.substring(0, 2));
                int month = Integer.valueOf(date.substring(2, 4));
                int year = Integer.valueOf(date.substring(4, 6)) + 2000;

                int hour = Integer.valueOf(time.substring(0, 2));
                int minute = Integer.valueOf(time.substring(2, 4));
                int second = Integer.valueOf(time.substring(4, 6));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                gpsDate = sdf.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
            }
        } catch (ParseException ex) {
            Timber.e(ex);
        }
        return gpsDate;
    }

    /**
     * With no data the list holds only the no-data message. With current time it holds the
     * current-time message. Otherwise it holds the old-data message, followed by DateUtils'
     * relative update text when that is non-empty. The first entry goes through coloredIfEnabled;
     * later entries are appended as small gray lines.
     */
    public String getStatusMessages(Context context) {
        ArrayList<String> statusList = new ArrayList<>();
        if (hasData) {
            if (timeCurrent) {
                statusList.add(context.getString(R.string.CANCurrentTime));
            } else {
                statusList.add(context.getString(R.string.CANLogGPSOld));
                String updateDate = DateUtils.updatedFromDate(context, getDateTime());
                if (!updateDate.isEmpty()) {
                    statusList.add(updateDate);
                }
            }
        } else {
            statusList.add(context.getString(R.string.CANLogGPSNoData));
        }
        String messages = "";
        for (int i = 0; i < statusList.size(); i++) {
            if (i == 0) {
                messages = HtmlFormat.coloredIfEnabled(statusList.get(i), false);
            } else {
                messages += HtmlFormat.smallGrayTextWithBreak(statusList.get(i), rtl, true);
            }
        }
        return messages;
    }

    public boolean hasGpsData() {
        return hasData;
    }

    public void updateDummy(boolean hasData) {
    }

    public String getPlaceholder() {
        return "";
    }

}
