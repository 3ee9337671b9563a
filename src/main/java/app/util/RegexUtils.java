package app.util;

import java.util.regex.Pattern;

/**
 * Text edits on event reports.
 */
public class RegexUtils {

    /**
     * Removes the first occurrence of the literal text, or returns the text unchanged.
     */
    public static String removeFirst(String text, String literal) {
        return text.replaceFirst(Pattern.quote(literal), "");
    }
}
