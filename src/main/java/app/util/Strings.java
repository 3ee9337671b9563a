/*
 * Static text helpers: format checks, splitting and padding, and regex extraction of values from
 * message text. Also number formatting and localized labels for update periods. Several extractors
 * share findMatch, findRegexMatch and countMatches; findMatchFlags and countTrademarks log errors
 * with Timber.
 */
package app.util;

import android.content.Context;
import android.util.Patterns;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenvevo.manager.R;

public class Strings {

    public static boolean isEmail(final CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Null and empty strings return false because the pattern needs at least one hex digit.
     */
    public static boolean isHex(String value) {
        return value != null &&value.matches("^[A-Fa-f0-9]+");
    }

    /**
     * Requires at least eight characters, including a digit and an uppercase letter: "Passw0rd"
     * passes, "password1" fails.
     */
    public static boolean isStrongPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static String splitPart(String inputText, String separator, boolean useFirstPart) {
        // The separator is a regex and the limit of 2 splits only at the first match: "a=b=c" on
        // "=" gives "a" and "b=c". With no match, there is one part, so asking for the second part
        // yields "".
        String[] parts = inputText.split(separator, 2);
        boolean isValid = parts.length > (useFirstPart ? 0 : 1);
        String result = isValid ? parts[useFirstPart ? 0 : 1] : "";
        return result;
    }

    // Prepends padLength copies of padString to str.
    public static String padStart(String str, int padLength, String padString) {
        return padWith(str, padLength, padString, true);
    }

    private static String padWith(String text, int pad, String padString, boolean prepend) {
        // A negative length returns the text unchanged. Otherwise each char of a pad-long array is
        // replaced by padString, so padStart("7", 2, "0") gives "007".
        if (pad >= 0) {
            char[] padArray = new char[pad];
            String padded = new String(padArray).replaceAll("(?s).", padString);
            return prepend ? padded + text : text + padded;
        }
        return text;
    }

    public static String[] splitIntoChunks(String input, int chunkSize) {
        // Rounds up so a short tail gets its own chunk: length 10, size 4 gives 3 chunks of 4, 4
        // and 2.
        int chunkCount = (int) Math.ceil(input.length() / (double) chunkSize);
        String[] outputArray = new String[chunkCount];
        int startIndex = 0, endIndex = 0;
        for (int i = 0; i < chunkCount - 1; i++) {
            endIndex = startIndex + chunkSize;
            outputArray[i] = input.substring(startIndex, endIndex);
            startIndex = endIndex;
        }
        // The last chunk takes whatever is left, which may be shorter than chunkSize.
        outputArray[chunkCount - 1] = input.substring(startIndex);
        return outputArray;
    }

    public static String substringAfter(String input, String delimiter) {
        final String emptyString = "", result;
        if(!input.contains(delimiter)) result = emptyString;
        else {
            // Cuts after the first occurrence of the delimiter: "k=v=w" after "=" gives "v=w".
            result = input.substring(input.indexOf(delimiter) + delimiter.length());
        }
        return result;
    }

    public static String toHex(int intValue) {
        // Signed base 16, not two's complement: -255 gives "-ff".
        final String result = Integer.toString(intValue, 16);
        return result;
    }

    public static String toFlag(boolean state) {
        final String result = state ? "1" : "0";
        return result;
    }

    public static String appendWithSeparator(String msg, String line, String separator) {
        String result = msg;
        // The separator is added only when msg already has text: "" plus "a" gives "a", then "a"
        // plus "b" gives "a<br>b".
        result += (result.isEmpty() ? "" : separator) + line;
        return result;
    }

    public static String appendHtmlLine(String msg, String line) {
        return appendWithSeparator(msg, line, "<br>");
    }

    static String capitalizeFirst(String str)
    {
        if (str == null || str.length() == 0) return "";
        char first = str.charAt(0);
        // Only the first char changes; the rest keeps its case, unlike capitalize below.
        if (Character.isUpperCase(first)) return str;
        else return Character.toUpperCase(first) + str.substring(1);
    }

    public static String findMatch(final String needle, final String haystack) {
        return findMatchFlags(needle, haystack, false);
    }

    public static String findMatchFlags(final String needle, final String haystack, boolean dotAllMode) {
        String result = "";
        int flags = 0;
        if(dotAllMode == true) flags = Pattern.DOTALL;
        try {
            // The haystack argument is compiled as the pattern and searched for in needle. A bad
            // pattern is logged and gives "".
            Pattern pattern = Pattern.compile(haystack, flags);
            Matcher matcher = pattern.matcher(needle);
            if (matcher.find())
            {
                result = matcher.group(0);
            }
        } catch(Exception e) { Timber.e(e);}
        return result;
    }



    public static String extractTenDigitId(String inputSMS) {
        // Matches ten digits right after "B", "BI:" or "BI: ". The first hit is returned, or "" if
        // there is none.
        String regex = "(?<=B)\\d{10}|((?<=BI:)|(?<=BI:\\s))\\d{10}";
        String result = findMatch(inputSMS, regex);
        return result;
    }

    public static String capitalize(String input) {
        // Lowercases everything after the first char: "hELLO" gives "Hello". An empty input is
        // returned as is.
        return !input.isEmpty() ? input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase(): input;
    }

    public static String formatFloat(float value) {
        return formatFloatDecimals(value, 1);
    }

    public static String formatFloatDecimals(float value, int decimals) {
        // Whole values print without decimals, so 3.0 gives "3". Others are rounded to the given
        // decimals in the default locale, so 2.36 with 1 gives "2.4".
        if(value == (long) value)
            return String.format("%d", (long)value);
        else
            return String.format("%." + decimals + "f", value);
    }

    public static String substringFromSpace(String input) {
        // Keeps the leading space: "ab cd" gives " cd".
        return input.substring(input.indexOf(" "));
    }

    public static List<Integer> collectNumbersMatching(final String fullMessage, final String regEx) {
        return collectNumbersMatchingSplit(fullMessage, regEx, "\\s+");
    }

    public static List<Integer> collectNumbersMatchingSplit(final String fullMessage, final String regEx, final String splitBy) {
        final String[] parts2 = fullMessage.split(splitBy);
        List<Integer> numbers = new ArrayList<>();
        for(String p : parts2) {
            // A token counts if the regex matches anywhere in it. Its non-digits are then stripped
            // before parsing: in "x 23C y" with "C", only "23C" counts, giving 23.
            if(p.matches(".*" + regEx + ".*")) {
                numbers.add(ByteUtils.parseIntOrZero(p.replaceAll("[^0-9]", "")));
            }
        }
        return numbers;
    }

    public static String digitsOnly(String input) {
        // Null or empty input gives "". Otherwise every non-digit is removed: "+12 34-5" gives
        // "12345".
        return (input == null || input.isEmpty()) ? "" : input.replaceAll("\\D+","");
    }

    public static int countMatches(final String input, final String pattern) {
        int count = 0;
        final Matcher m = Pattern.compile(pattern).matcher(input);
        while(m.find()) count++;
        return count;
    }

    public static String findRegexMatch(final String input, final String pattern) {
        String result = "";
        final Matcher m = Pattern.compile(pattern).matcher(input);
        if (m.find())
        {
            result = m.group(0);
        }
        return result;
    }

    public static String formatIntervalRange(Context context, int intervalPeriod, Date updated) {
        String ret = "";
        if(updated == null) return ret;
        long mins = 0;
        // Periods 1 to 4 mean 10 minutes, an hour, a day and a week. Any other value leaves 0.
        switch (intervalPeriod) {
            case 1: mins = 10;break;
            case 2: mins = 60;break;
            case 3: mins = 60 * 24;break;
            case 4: mins = 60 * 24 * 7;break;
        }
        mins = mins * 60 * 1000;
        final long updatedTicks = updated.getTime();
        // For an unknown period, or a span not less than the update time itself, the range falls
        // back to DateUtils.updatedFromDate.
        if(mins == 0 || mins >= updatedTicks) {
            ret = "\n" + DateUtils.updatedFromDate(context, updated);
        } else {
            String stringFormat = "HH:mm";
            // Day and week spans show full dates on a new line. Shorter spans show times only:
            // period 2 updated at 14:30 gives "13:30 - 14:30".
            if(intervalPeriod >= 3) {
                stringFormat = "yyyy-MM-dd HH:mm";
                ret = "\n";
            }
            final Date startDate = new Date(updatedTicks - mins);
            ret += DateUtils.formatLocal(stringFormat, startDate) + " - " + DateUtils.formatLocal(stringFormat,  updated);
        }
        return ret;
    }

    public static String periodLabel(Context context, int period) {
        // The turned-off label is the default for any period outside 1 to 4.
        String str = context.getString(R.string.LogPhrase_TurnedOff);
        switch(period){
            case 4:
                str = context.getString(R.string.AsPeriodEveryWeek);
                break;
            case 3:
                str = context.getString(R.string.AsPeriodEveryDay);
                break;
            case 2:
                str = context.getString(R.string.AsPeriodEveryHour);
                break;
            // Falling through into default only breaks, so case 1 keeps the 10-minute label.
            case 1:
                str = context.getString(R.string.AsPeriodEvery10min);
            default:
                break;
        }
        return str;
    }

    public static int countTrademarks(String deviceName) {
        int result = 0;
        try {
            if (deviceName != null) {
                // Only a run of "(R)" at the very end counts: "Foo(R)(R)" gives 2, "(R)Foo" gives
                // 0.
                String matchRegex = "((\\(R\\))+$)";
                String part = findRegexMatch(deviceName, matchRegex);
                if (!part.isEmpty()) {
                    result = countMatches(part, "\\(R\\)");
                }
            }
        } catch (Exception e) {
            Timber.e(e, "%s", deviceName);
        }
        return result;
    }




    public static String extractQuotedAfter(final String json, final String afterTag) {
        String result = "";
        if(json.contains(afterTag)) {
            int len = afterTag.length();
            // Finds the first quoted value after the first occurrence of afterTag. With afterTag
            // "name": in {"name":"Bob"}, the result is Bob. With no closing quote, the result is
            // "".
            int index = json.indexOf(afterTag) + len;
            int quoteIndex = json.indexOf("\"", index);
            int startInd = quoteIndex + 1;
            int endQuote = json.indexOf("\"", startInd);
            if(quoteIndex != -1 && endQuote != -1) result = json.substring(startInd, endQuote);
        }
        return result;
    }


}
