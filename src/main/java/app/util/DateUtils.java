/*
 * Parses, formats and compares dates for display and for device messages. Strings are parsed in
 * GMT with a pattern chosen by whether seconds are present, while most display text is formatted
 * in the device's default zone. Calendars decoded from packed 4- or 5-byte timestamps feed the
 * same formatters. The relative texts chain together: updatedFromDate wraps a Date in a Calendar,
 * and updatedWithTime joins updatedText and formatTimeAgo. Both of those rely on secondsSince,
 * which yields 0 for null or future calendars, so they return empty text.
 */
package app.util;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import fenvevo.manager.R;

/**
 * Date and time parsing and formatting helpers.
 */
public class DateUtils {
	/**
	 * Picks the unit by elapsed seconds: 125 s gives "2 " plus the minute-ago text and 7200 s
	 * gives "2 " plus the hour-ago text, while a day or more switches to an absolute day label
	 * plus HH:mm.
	 */
	public static String formatTimeAgo(Context context, Calendar calendar) {
		long seconds = secondsSince(calendar);
		// Under ten seconds nothing is shown, and that includes null or future calendars, for
		// which secondsSince returns 0.
		if (seconds < 10) {
			return "";
		} else if (seconds < 60) {
			return seconds + " " + context.getString(R.string.SecondAgo);
		} else if (seconds < 3600) {
			return seconds / 60 + " " + context.getString(R.string.MinuteAgo);
		} else if (seconds < SECONDS_IN_DAY) {
			return seconds / 3600 + " " + context.getString(R.string.HourAgo);
		} else {

			String dayFormatted = formatDay(context, calendar);
			// The GMT formatter is switched to the default zone, so the time is printed as local
			// time.
			DateFormat format = gmtFormat(TIME_FORMAT_NO_SEC);
			format.setTimeZone(TimeZone.getDefault());
			String time = format.format(calendar.getTime());
			return dayFormatted + " " + time;
		}
	}
	/**
	 * Only a null or empty server value or a null local value returns false. An empty local string
	 * is compared normally, so any non-empty server value then counts as changed.
	 */
	public static boolean isDateChanged(String serverData, String localDate, String logInfo) {
		if (serverData == null || serverData.isEmpty() || localDate == null) {
			Timber.d(logInfo + " serverDate or localData is empty");
			return false;
		}
		Timber.d("%s serverData:%s localDate:%s", logInfo, serverData, localDate);
		return !serverData.equals(localDate);
	}
	/**
	 * Fields are read in each calendar's own zone, so a GMT calendar is compared by its GMT date
	 * against the local current date.
	 */
	public static boolean isToday(Calendar date) {
		Calendar today = Calendar.getInstance();
		return date != null && today != null && date.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
				date.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
				date.get(Calendar.DATE) == today.get(Calendar.DATE);
	}

	public static boolean isTestDate(String dateTime) {
		// Matches by substring, so the marker may sit anywhere inside a longer string, with or
		// without seconds.
		return dateTime.contains("2000-01-01 01:00:00") || dateTime.contains("2000-01-01 01:00") ||
				dateTime.contains("2000-01-01 03:00:00") || dateTime.contains("2000-01-01 03:00");
	}

	/**
	 * Future dates return false rather than a negative age. For a date 5000 ms ago, ms 3000
	 * returns true, while ms 5000 returns false because the check is strictly greater.
	 */
	public static boolean isOlderThan(Date date, int ms) {
		if (date == null) {
			return false;
		}
		if (System.currentTimeMillis() < date.getTime()) {
			return false;
		}
		return System.currentTimeMillis() - date.getTime() > ms;
	}

	public static boolean isThisYear(Calendar date) {
		Calendar today = Calendar.getInstance();
		return date != null && today != null &&
				date.get(Calendar.YEAR) == today.get(Calendar.YEAR);
	}
	public static boolean isYesterday(Calendar date) {
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls month and year, so on the first of a month yesterday is the last day
		// of the previous month.
		yesterday.add(Calendar.DATE, -1);
		return date != null && date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
				date.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
				date.get(Calendar.DATE) == yesterday.get(Calendar.DATE);
	}

	/**
	 * Parses the fixed marker in the default zone and reformats it with the caller's pattern. An
	 * invalid pattern throws, and the current time is then returned in "yyyy-MM-dd HH:mm" instead.
	 */
	@NonNull
	public static String formatTestDate(String dateFormat){
		try{
			// convert test date
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = f.parse("2000-01-01 01:00:00");

			// format it
			SimpleDateFormat outputFormat = new SimpleDateFormat(dateFormat);
			return outputFormat.format(date);
		}
		catch(Exception e){
			Timber.e(e);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		}
	}

	/**
	 * Returns true when both strings are longer than three characters, contain ':'
	 * and are equal except for their last two characters.
	 */
	public static boolean isSameMinute(String a, String b) {
		// Two characters are cut whatever the format, so "10:35" and "10:38" both become "10:" and
		// count as the same.
		if (a == null || a.length() <= 3 || !a.contains(":") ||
				b == null || b.length() <= 3 || !b.contains(":")) {
			return false;
		}
		// drop the last two characters: "10:35:17" → "10:35:"
		String aMinute = a.substring(0, a.length() - 2);
		String bMinute = b.substring(0, b.length() - 2);
		return aMinute.equals(bMinute);
	}

	/**
	 * Splits a duration given in seconds into hours, minutes and seconds.
	 *
	 * @return array {@code {hours, minutes, seconds}}
	 */
	public static int[] splitSeconds(BigDecimal time) {
		// longValue drops any fraction and the int cast wraps values beyond int range; 3725 gives
		// 1 hour, 2 minutes, 5 seconds, and negative totals give negative parts.
		int total = (int) time.longValue();
		int hours = total / 3600;
		int minutes = (total - hours * 3600) / 60;
		int secs = total - hours * 3600 - minutes * 60;
		return new int[]{hours, minutes, secs};
	}

	/**
	 * Parses a calendar from a date string with or without seconds.
	 * */
	public static Calendar parseToCalendar(String updatedText){
		// The Calendar comes from Calendar.getInstance, so it is in the default zone although
		// parseDate read the string as GMT. Failed parsing gives null.
		Date date = parseDate(updatedText);
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		}
		return null;
	}

	/**
	 * Tries to parse a date from a string in various formats.
	 * The format of input date is not known.
	 * */
	public static Date parseDate(String updatedText){

		// without seconds
		if(updatedText.matches(".* \\d\\d:\\d\\d")) {
			// The regex must match the whole string, so only text ending in a space plus HH:mm
			// uses the pattern without seconds, and everything else goes to the seconds pattern.
			// Null text throws here, before parseWith's guard.
			return parseWith(gmtFormat(DATE_FORMAT_NO_SEC), updatedText);
		}

		// with seconds
		return parseWith(gmtFormat(DATE_FORMAT_WITH_SEC), updatedText);
	}


	//region FORMATTERS

	public static Date parseWith(DateFormat format, String updatedText){
		// Empty text and parse errors give null, and a null text throws inside the try and is
		// caught, so it also gives null.
		try{
			if(!updatedText.isEmpty()){
				return format.parse(updatedText);
			}
		}
		catch(Exception e){
			Timber.e(e);
		}
		return null;
	}

	/**
	 * Mutates and returns the same instance.
	 */
	public static Calendar setGmt(@Nullable Calendar calendar) {
		if(calendar != null) {
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		else{
			return null;
		}
		return calendar;
	}

	public static String formatLocal(String format, Date date){
		DateFormat x = gmtFormat(format);
		x.setTimeZone(TimeZone.getDefault());
		return x.format(date);
	}

	/**
	 * Adds the offset to the uptime clock, which does not advance during deep sleep, rather than
	 * to wall-clock time.
	 */
	public static long uptimeAt(long atUptime) {
		return SystemClock.uptimeMillis() + atUptime;
	}

	public static Calendar createCalendar(int year, int month, int day, int hour, int minute, int second, boolean hasDST){
		// Month is 1-based here and is shifted to Calendar's 0-based months; hasDST selects UTC,
		// otherwise GMT.
		Calendar calendar = new GregorianCalendar(year, month-1, day, hour, minute, second);
		if(hasDST){
			calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		else{
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return calendar;
	}

	public static String formatCalendar(Calendar cal, String dateFormat){
		// A null calendar falls back to the fixed test date formatted with the same pattern, so
		// the result always has the requested layout; output is in the default zone.
		if(cal != null){
			SimpleDateFormat outputFormat = new SimpleDateFormat(dateFormat);
			return outputFormat.format(cal.getTime());
		}
		else{
			return formatTestDate(dateFormat);
		}
	}

	//endregion

	//region PARSERS + DECODERS
	
	public static Calendar decodeTimestamp(byte[] message, int index) {
		return decodeTimestampAt(message, index, false);
	}
	public static Calendar decodeTimestamp(byte[] message) {
		return decodeTimestampAt(message, 0, false);
	}

	public static Calendar decodeTimestampAt(byte[] message, int index, final boolean forceDST) {
		// Needs four bytes from index on. Fewer bytes, a null array, or four 0xFF bytes (each -1
		// as a signed byte) mean there is no timestamp.
		if(message == null || (message.length < index + 4 ||
				                       (message[0 + index] == -1 && message[1 + index] == -1 && message[2 + index] == -1 && message[3 + index] == -1))) {
			return null;
		}

		// The low bits of the four bytes hold the year offset (6 bits), month (4), day (5) and
		// hour (5), so years run from 2000 to 2063.
		int year = (message[0 + index] & 0x3F) + 2000;
		int month = message[1 + index] & 0x0F;
		int day = message[2 + index] & 0x1F;
		int hour = message[3 + index] & 0x1F;
		// Minutes take the top two bits of byte 0 as bits 4-5 and the top nibble of byte 1 as bits
		// 0-3; top bits 01 and nibble 0011 give 16 + 3 = 19.
		int minutes = (message[0 + index] & 0xC0) >> 2; // 2bits -> 4 bits
		minutes = minutes + ((message[1 + index] & 0xF0) >> 4);
		// Seconds take the top three bits of byte 2 as bits 3-5 and the top three bits of byte 3
		// as bits 0-2; 010 and 101 give 16 + 5 = 21.
		int seconds = (message[2 + index] & 0xE0) >> 2; // 3bits -> 5 bits
		seconds = seconds + ((message[3 + index] & 0xE0) >> 5);


		// parse time-zone in the fifth byte (if available)
		Calendar calendar = new GregorianCalendar(year, month-1, day, hour, minutes, seconds);
		// Bit 0x40 of an optional fifth byte, or forceDST, switches the calendar to UTC; otherwise
		// it keeps the default zone.
		if(forceDST || (message.length > index + 4 && (message[index + 4] & 0x40) > 0)){
			calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		return calendar;
	}

	public static String nowDefault() {
		return nowFormatted(DEFAULT_DATE_FORMAT);
	}

	public static String nowFormatted(String format) {
		return formatNow(format, false);
	}

	/**
	 * Without withDST the device default zone is used.
	 */
	public static String formatNow(String format, boolean withDST) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		if(withDST) {
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		String formattedDate = sdf.format(new Date());
		return formattedDate;
	}

	public static String decodeTimeString(byte[] decodedRaw) {
		return formatDecoded(decodedRaw, false);
	}
	
	/**
	 * Decodes from offset 0 without forcing UTC and prints in the default zone, as HH:mm when
	 * onlyTime is set and as date plus HH:mm otherwise. Undecodable input gives "".
	 */
	public static String formatDecoded(byte[] decodedRaw, boolean onlyTime) {
		DateFormat format;

		if(onlyTime){
			format = new SimpleDateFormat(TIME_FORMAT_NO_SEC);
		}
		else{
			format = new SimpleDateFormat(DATE_FORMAT_NO_SEC);
		}

		Calendar done = decodeTimestamp(decodedRaw);
		if (done == null) {
			return "";
		}

		format.setTimeZone(TimeZone.getDefault());
		return format.format(done.getTime());
	}

	/**
	 * year is an offset from 2000 and month is 1-based. The formatter stays in GMT unless local is
	 * set.
	 */
	public static String formatDateTime(int year, int month, int day, int hour, int min, int sec, boolean local) {
		DateFormat format = defaultFormat();
		if (local) {
			format.setTimeZone(TimeZone.getDefault());
		}
		Calendar calendar = new GregorianCalendar(2000 + year, month - 1, day, hour, min, sec);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

		return format.format(calendar.getTime());
	}

	//endregion

	//region FORMATS

	// whole days from day2 to day1 (negative when day1 is earlier)
	public static long daysBetween(Calendar day1, Calendar day2) {
		// Long.MAX_VALUE stands for a missing argument.
		if (day1 == null || day2 == null) {
			return Long.MAX_VALUE;
		}

		// toDays truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
		return TimeUnit.MILLISECONDS.toDays(day1.getTimeInMillis() - day2.getTimeInMillis());
	}


	public static DateFormat defaultFormat() {
		return gmtFormat(DEFAULT_DATE_FORMAT);
	}

	public static DateFormat gmtFormat(String format) {
		DateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter;
	}

	public static String formatDateOf(Context context, String updatedText) {
		try {
			if(updatedText != null && updatedText.length() >= 10) {
				// Expects yyyy-MM-dd at the start: characters 0-3, 5-6 and 8-9 give year, month
				// and day, at midnight GMT. Shorter text or any exception gives "".
				Calendar calendar = createCalendar(
						ByteUtils.parseIntOrZero(updatedText.substring(0, 4)),
						ByteUtils.parseIntOrZero(updatedText.substring(5, 7)),
						ByteUtils.parseIntOrZero(updatedText.substring(8, 10)),
						0,0,0,false);

				return formatDay(context, calendar);
			}
		}
		catch (Exception e) {
			Timber.w(e, updatedText);
		}
		return "";
	}

	public static String formatDay(Context context, Calendar calendar) {
		if(context == null || calendar == null){
			return "";
		}

		// Today and yesterday get fixed labels. Other days show month, day and weekday, with the
		// year added only outside the current year.
		boolean isThisYear = DateUtils.isThisYear(calendar);

		if (DateUtils.isToday(calendar)){
			return context.getString(R.string.Today);
		}
		else if (DateUtils.isYesterday(calendar)){
			return context.getString(R.string.Yesterday);
		}
		else {
			String dayFormat = isThisYear ? "MMM d, EEEE" : "yyyy MMM d, EEEE";
			String formatted = formatCalendar(calendar, dayFormat);
			return Strings.capitalizeFirst(formatted);
		}
	}

	public static String durationText(Context context, Calendar start, Calendar end) {
		if(start == null || end == null) {
			return "";
		}

		// A negative difference makes every part zero or less, so the text is empty.
		long diff = end.getTimeInMillis() - start.getTimeInMillis();

		// Each part is the remainder after the larger unit. 90061000 ms gives 1 day, 1 hour, 1
		// minute and 1 second, but the seconds are dropped because they appear only when nothing
		// larger was added.
		long seconds = TimeUnit.MILLISECONDS.toSeconds(diff) % 60;
		long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % 60;
		long hours = TimeUnit.MILLISECONDS.toHours(diff) % 24;
		long days = TimeUnit.MILLISECONDS.toDays(diff);

		String result = "";
		// A null context yields "".
		if(context != null) {
			if (days > 0) {
				result += days + " " + context.getString(R.string.days) + " ";
			}
			if (hours > 0) {
				result += hours + " " + context.getString(R.string.hours) + " ";
			}
			if (minutes > 0) {
				result += minutes + " " + context.getString(R.string.minutes) + " ";
			}
			if (result.isEmpty() && seconds > 0) {
				result += seconds + " " + context.getString(R.string.seconds) + " ";
			}
		}
		return result.trim();
	}

	/**
	 * Null or future calendars give 0, which the callers treat as just now.
	 */
	private static long secondsSince(Calendar calendar) {
		if (calendar == null) {
			return 0;
		}

		long currentTime = System.currentTimeMillis();
		if (currentTime < calendar.getTimeInMillis()) {
			return 0;
		}

		long diff = currentTime - calendar.getTimeInMillis();
		return TimeUnit.MILLISECONDS.toSeconds(diff);
	}

	/**
	 * Under ten seconds gives "", under a day the ago-style label, and otherwise the plain updated
	 * label. context is only used past the ten-second check.
	 */
	public static String updatedText(Context context, Calendar calendar) {
		long passed = secondsSince(calendar);
		if (passed < 10) {
			return "";
		}

		if (passed < SECONDS_IN_DAY) {
			return context.getString(R.string.UpdatedAgo);
		} else {
			return context.getString(R.string.Updated);
		}
	}

	/**
	 * Both parts share the ten-second cutoff, and if either is empty the whole text is suppressed.
	 */
	public static String updatedWithTime(Context context, Calendar updated) {
		String updatedText = updatedText(context, updated);
		String dateText = formatTimeAgo(context, updated);

		if (updatedText.isEmpty() || dateText.isEmpty()) {
			return "";
		}

		return updatedText + ": " + dateText;
	}

	public static String updatedFromDate(Context context, Date updated) {
		if (updated != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(updated);
			return updatedWithTime(context, cal);
		}
		return "";
	}

	//endregion

	private static final String DATE_FORMAT_NO_SEC = "yyyy-MM-dd HH:mm";
	private static final String DATE_FORMAT_WITH_SEC = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 86400, the boundary between relative and absolute texts.
	 */
	private static final int SECONDS_IN_DAY = 24 * 60 * 60;
	private static final String TIME_FORMAT_NO_SEC = "HH:mm";
	/**
	 * Same pattern as DATE_FORMAT_WITH_SEC; defaultFormat and nowDefault use it.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
