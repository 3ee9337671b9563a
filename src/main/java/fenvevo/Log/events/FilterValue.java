/*
 * Enumerates the log filter choices. Each constant carries a fixed string key, such as
 * "filtAlarm", that getName returns.
 */
package fenvevo.Log.events;

public enum FilterValue {
    FILT_VALUE_TCP("filtTCP"),
    FILT_VALUE_SMS("filtSMS"),
    FILT_VALUE_ALL("filtAll"),
    FILT_VALUE_ALARM("filtAlarm"),
    FILT_VALUE_TROUBLE("filtTrouble"),
    FILT_VALUE_ARM("filtArm"),
    FILT_VALUE_BYPASS("filtBypass"),
    FILT_VALUE_REMOTE("filtRemote"),
    FILT_VALUE_STATUS("filtStatus"),
    FILT_VALUE_TRACKING("filtTracking"),
    FILT_VALUE_OTHER("filtOther");

    private String name;

    FilterValue(String s) {
        name = s;
    }

    public String getName() {
        return name;
    }
}
