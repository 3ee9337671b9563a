/*
 * Zone item under key prefix "Z". It keeps a state string at "Z<i>S", a "_b" flag, and wireless
 * readings under "Z<i>WL_..." keys. setBypassMode is the only writer of the state and accepts just
 * three values, which isTemporaryBypass, isEnableRoaming and getEventLogPeriod then test. Numeric
 * wireless readings fall back to 255 or 0 when nothing is stored.
 */
package app.items;

import android.content.Context;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

public class ZoneItem extends ItemBase {
    public ZoneItem(SystemObjectStore device, int index) {
        super(device, "Z", index);
    }

    public static String getTypeTitle(Context context) {
        return context != null ? context.getString(R.string.ItemType_ZoneTitle) : "";
    }

    /**
     * The boolean from setBypassMode is not passed on. An unrecognised value leaves the stored
     * state as it was.
     */
    public static void applyBypass(SystemObjectStore device, int index, String value) {
        new ZoneItem(device, index).setBypassMode(value);
    }

    /**
     * Mode 0 gives "U" plus the index, 1 gives "B" and 2 gives "BF", so zone 7 in mode 2 is "BF7".
     * Any other mode gives "".
     */
    public String getLabel(int mode) {
        switch (mode) {
            case 0:
                return "U".concat(String.valueOf(getIndex()));
            case 1:
                return "B".concat(String.valueOf(getIndex()));
            case 2:
                return "BF".concat(String.valueOf(getIndex()));
            default:
                return "";
        }
    }

    public String getDisplayName(Context context) {
        return ItemRepository.getZoneName(device, getIndex(), getTypeTitle(context));
    }

    /**
     * Returns 255 when no battery level is stored. The RSSI and temperature getters use the same
     * 255 default.
     */
    public int getWlBatteryLevel() {
        return device.getLinkInt(buildKeyPrefix().concat("WL_BATTERY_LEVEL"), 255);
    }

    public void setWlBatteryLevel(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_BATTERY_LEVEL"), value);
    }

    /**
     * getPrefs and isSendGpsInfo read and write the boolean WL_BATTERY_LOW_TROUBLE key, which
     * defaults to false.
     */
    public boolean getPrefs() {
        return device.getLinkBoolean(buildKeyPrefix().concat("WL_BATTERY_LOW_TROUBLE"), false);
    }

    public void isSendGpsInfo(boolean value) {
        device.putLinkBoolean(buildKeyPrefix().concat("WL_BATTERY_LOW_TROUBLE"), value);
    }

    /**
     * The versions and the serial number default to 0 when absent.
     */
    public int getWlMajorVersion() {
        return device.getLinkInt(buildKeyPrefix().concat("WL_MAJOR_VERSION"), 0);
    }

    public int getWlMinorVersion() {
        return device.getLinkInt(buildKeyPrefix().concat("WL_MINOR_VERSION"), 0);
    }

    public int getWlRssiCpLevel() {
        return device.getLinkInt(buildKeyPrefix().concat("WL_RSSI_CP_LEVEL"), 255);
    }

    public void setWlRssiCpLevel(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_RSSI_CP_LEVEL"), value);
    }

    public void setWlRssiWlLevel(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_RSSI_WL_LEVEL"), value);
    }

    public int getWlSn() {
        return device.getLinkInt(buildKeyPrefix().concat("WL_SN"), 0);
    }

    public void setWlSupervisorTrouble(boolean value) {
        device.putLinkBoolean(buildKeyPrefix().concat("WL_SUPERVISOR_TROUBLE"), value);
    }

    public boolean isWlSupervisorTrouble() {
        return device.getLinkBoolean(buildKeyPrefix().concat("WL_SUPERVISOR_TROUBLE"), false);
    }

    public float getWlTemperature() {
        return device.getLinkFloat(buildKeyPrefix().concat("WL_TEMPERATURE"), 255.0f);
    }

    public void setWlTemperature(float value) {
        device.putLinkFloat(buildKeyPrefix().concat("WL_TEMPERATURE"), value);
    }

    /**
     * clearAll and clearLinkPrefs only read. They return WL_UPDATED_DATE ("" when absent) and
     * WL_VIOLATION_LEVEL (255 when absent).
     */
    public String clearAll() {
        return device.getLinkString(buildKeyPrefix().concat("WL_UPDATED_DATE"), "");
    }

    public int clearLinkPrefs() {
        return device.getLinkInt(buildKeyPrefix().concat("WL_VIOLATION_LEVEL"), 255);
    }

    public void setWlInsertDate(String value) {
        device.putLinkString(buildKeyPrefix().concat("WL_INSERT_DATE"), value);
    }

    public void setWlMajorVersion(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_MAJOR_VERSION"), value);
    }

    public void setWlMinorVersion(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_MINOR_VERSION"), value);
    }

    public void setWlSn(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_SN"), value);
    }

    public void setWlType(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_TYPE"), value);
    }

    public void setWlUpdatedDate(String value) {
        device.putLinkString(buildKeyPrefix().concat("WL_UPDATED_DATE"), value);
    }

    public void setWlViolationLevel(int value) {
        device.putLinkInt(buildKeyPrefix().concat("WL_VIOLATION_LEVEL"), value);
    }

    public void setWlParameters(String value) {
        device.putLinkString(buildKeyPrefix().concat("WL_PARAMETERS"), value);
    }

    /**
     * True only when the "_b" key holds exactly "b". ItemRepository uses this to pick the zones
     * for getBypassedZones.
     */
    public boolean clearTelPrefs() {
        return device.getLinkString(buildKeyPrefix().concat("_b"), "").equals("b");
    }

    /**
     * True for the "bypass" and "permanently" states, and false for "unbypass" or when nothing is
     * stored.
     */
    public boolean getEventLogPeriod() {
        return isTemporaryBypass() || isEnableRoaming();
    }

    public boolean isEnableRoaming() {
        return device.getLinkString(buildKeyPrefix().concat("S"), "").equals("permanently");
    }

    public boolean isTemporaryBypass() {
        return device.getLinkString(buildKeyPrefix().concat("S"), "").equals("bypass");
    }

    /**
     * Only the three listed strings are stored, and each returns true. Any other value stores
     * nothing and returns false. A null value throws, since a String switch calls hashCode on it.
     */
    public boolean setBypassMode(String value) {
        switch (value) {
            case "bypass":
            case "permanently":
            case "unbypass":
                device.putLinkString(buildKeyPrefix().concat("S"), value);
                return true;
            default:
                return false;
        }
    }
}
