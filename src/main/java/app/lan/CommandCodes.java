/*
 * Returns fixed command code strings: fourteen four-character hexadecimal-style values, each
 * ending in 01, plus two word-style socket command names. Each is a plain static method with no
 * state.
 */
package app.lan;

public class CommandCodes {

    public static String code0C01() {
        return "0C01";
    }

    public static String code0101() {
        return "0101";
    }

    public static String code0501() {
        return "0501";
    }

    public static String code0001() {
        return "0001";
    }

    /**
     * Marking a static method final only stops a subclass from hiding it; callers see no
     * difference.
     */
    public static final String code0601() {
        return "0601";
    }

    public static String code0801() {
        return "0801";
    }

    public static String code0301() {
        return "0301";
    }

    public static String code0201() {
        return "0201";
    }

    public static String code0401() {
        return "0401";
    }

    public static String code0701() {
        return "0701";
    }

    public static String code1201() {
        return "1201";
    }

    public static String code0D01() {
        return "0D01";
    }

    public static String codeFE01() {
        return "FE01";
    }

    public static String codeFF01() {
        return "FF01";
    }

    /**
     * Unlike the codes above, these two return descriptive names rather than hexadecimal-style
     * values.
     */
    public static String openSocketCommand() {
        return "OPEN_SOCKET";
    }

    public static String readSocketCommand() {
        return "READ_SOCKET";
    }

}
