package app.dorvotia.codes;

public class CommandCodes {

    /**
     * Get Code6300.
     */
    public static String getCode6300() {
        return "6300";
    }

    /**
     * Get Code6400.
     */
    public static String getCode6400() {
        return "6400";
    }

    /**
     * Get Code5400.
     */
    public static String getCode5400() {
        return "5400";
    }

    /**
     * Get Code5D00.
     */
    public static String getCode5D00() {
        return "5D00";
    }

    /**
     * Get Code3A00.
     */
    public static String getCode3A00() {
        return "3A00";
    }

    /**
     * Get Code6200.
     */
    public static String getCode6200() {
        return "6200";
    }

    /**
     * Get Code2B00.
     */
    @Deprecated
    public static String getCode2B00() {
        return "2B00";
    }

    /**
     * Get Code4700.
     */
    public static String getCode4700() {
        return "4700";
    }

    /**
     * Get Code6A00.
     */
    public static String getCode6A00() {
        return "6A00";
    }

    /**
     * Get Code4100.
     */
    public static String getCode4100() {
        return "4100";
    }

    /**
     * Get Code5000.
     */
    public static String getCode5000() {
        return "5000";
    }

    /**
     * Get Code3000.
     */
    public static String getCode3000() {
        return "3000";
    }

    /**
     * Get Code3F00.
     */
    public static String getCode3F00() {
        return "3F00";
    }

    /**
     * Get Code6500.
     */
    public static String getCode6500() {
        return "6500";
    }

    /**
     * Get Code5800.
     */
    public static String getCode5800() {
        return "5800";
    }

    /**
     * Get Code2800.
     */
    public static String getCode2800() {
        return "2800";
    }

    /**
     * Get Code4A00.
     */
    public static String getCode4A00() {
        return "4A00";
    }

    /**
     * Get Code4B00.
     */
    public static String getCode4B00() {
        return "4B00";
    }

    /**
     * Get Code4C00.
     */
    public static String getCode4C00() {
        return "4C00";
    }

    /**
     * Get Code5100.
     */
    public static String getCode5100() {
        return "5100";
    }

    /**
     * Get Code5E00.
     */
    public static String getCode5E00() {
        return "5E00";
    }

    /**
     * Get Code3B00.
     */
    public static String getCode3B00() {
        return "3B00";
    }

    /**
     * Get Code4200.
     */
    public static String getCode4200() {
        return "4200";
    }

    /**
     * Get Code5900.
     */
    public static String getCode5900() {
        return "5900";
    }

    /**
     * Get Code5C00.
     */
    public static String getCode5C00() {
        return "5C00";
    }

    /**
     * Get Code3D00.
     */
    public static String getCode3D00() {
        return "3D00";
    }
}
