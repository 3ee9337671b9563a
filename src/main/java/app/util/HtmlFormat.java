package app.util;

/**
 * Builds HTML fragments with newlines turned into <br>. Where the flag is false, the text comes
 * back unchanged.
 */
public class HtmlFormat {

    /**
     * Bold formatText.
     *
     * @param text the text
     * @return the string
     */
    public static String bold(String text) {
        return boldWithDetail(text, "");
    }

    /**
     * Bold and non bold changeable formatText.
     *
     * @param boldPart         the bold part
     * @param restOfTheMessage this is the majority of message. it is not bold
     * @return the string
     */
    public static String boldWithDetail(String boldPart, String restOfTheMessage) {
        // A null part gives an empty string rather than an exception.
        if (boldPart == null || restOfTheMessage == null) {
            return "";
        }
        return "<b>" + boldPart.replaceAll("\n", "<br>") + "</b>" + restOfTheMessage.replaceAll("\n", "<br>");
    }

    /**
     * Html if enabled.
     *
     * @param text         the text
     * @param isParamState true text is formated. false does not format  the text
     * @return the string
     */
    public static String coloredIfEnabled(String text, boolean isParamState) {
        if (isParamState) {
            return "<font  color='#F57C00'>" + text.replaceAll("\n", "<br>") + "</font>";
        } else {
            return text;
        }
    }

    /**
     * Small gray text.
     *
     * @param text         the text
     * @param isParamState true text is formated. false does not format  the text
     * @return the string
     */
    public static String smallGrayText(String text, boolean isParamState) {
        return smallGrayTextWithBreak(text, isParamState, false);
    }

    /**
     * Small gray text with break.
     *
     * @param text         the text
     * @param isParamState true text is formated. false does not format  the text
     * @param addTwoBreaks prepends a line break to the text
     * @return the string
     */
    public static String smallGrayTextWithBreak(String text, boolean isParamState, boolean addTwoBreaks) {
        return smallColoredText(text, isParamState, addTwoBreaks, "#888888");
    }

    public static String smallColoredText(String text, boolean isParamState, boolean addTwoBreaks, String color) {
        if (isParamState) {
            String txt = text.replaceAll("\n", "<br>");
            // Despite the name, addTwoBreaks adds a single <br> in HTML or a single "\n" in plain
            // text.
            return "<font color='" + color + "'><small>" + (addTwoBreaks ? "<br>" + txt : txt) + "</small></font>";
        }

        return addTwoBreaks ? "\n" + text : text;
    }

    /**
     * Gray formatText close.
     *
     * @param text               the text
     * @param isParamState       true text is formated. false does not format  the text
     * @return the string
     */
    public static String closeSmallGray(String text, boolean isParamState) {
        // Pairs with openSmallGray. Text before the close belongs inside the gray block, so both
        // calls must be made for balanced markup.
        return isParamState ? text.replaceAll("\n", "<br>") + "</small></font>" : text;
    }

    /**
     * Gray formatText open.
     *
     * @param text               the text
     * @param isParamState       true text is formated. false does not format  the text
     * @return the string
     */
    public static String openSmallGray(String text, boolean isParamState) {
        // Text goes before the opening tags. Only text added after this call is gray and small.
        return isParamState ? text.replaceAll("\n", "<br>") + "<font  color='#888888'><small>" : text;
    }

    public static String boldSmallGray(String text, boolean isParamState) {
        return isParamState ? "<font color='#888888'><small><b>" + text.replaceAll("\n", "<br>") + "</b></small></font>" : text;
    }


}
