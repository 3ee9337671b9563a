/*
 * Module item under key prefix "M", with typed getters and setters for telemetry, identity and
 * version strings. Each value is stored under the module prefix plus a field name, such as
 * "M3AUX_I".
 */
package app.items;

import android.content.Context;

import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

public class ModuleItem extends ItemBase {
    public ModuleItem(SystemObjectStore device, int index) {
        super(device, "M", index);
    }

    /**
     * Returns "" when context is null, so the name fallback built from it stays non-null.
     */
    public static String getTypeTitle(Context context) {
        return context != null ? context.getString(R.string.ItemType_ModuleTitle) : "";
    }

    // -559030611 (0xDEADDEAD) is the default when no value is stored
    public int getAuxCurrent() {
        return device.getLinkInt(buildKeyPrefix().concat("AUX_I"), -559030611);
    }

    public int getAuxVoltage() {
        return device.getLinkInt(buildKeyPrefix().concat("AUX_U"), -559030611);
    }

    public int getBellCurrent() {
        return device.getLinkInt(buildKeyPrefix().concat("BELL_I"), -559030611);
    }

    public int getChargeCurrent() {
        return device.getLinkInt(buildKeyPrefix().concat("CHARGE_I"), -559030611);
    }

    public int getGsmSignal() {
        return device.getLinkInt(buildKeyPrefix().concat("GSM_SIGNAL"), -559030611);
    }

    /**
     * Gives the stored module name, or the type title plus the index when no name is stored.
     */
    public String getDisplayName(Context context) {
        return ItemRepository.getModuleName(device, getIndex(), getTypeTitle(context));
    }

    /**
     * String fields default to "" when absent, while int fields use the marker default noted
     * above, so an unset reading can be told apart from zero.
     */
    public String getSerialNumber() {
        return device.getLinkString(buildKeyPrefix().concat("SN"), "");
    }

    public String getTechInfoUpdateTime() {
        return device.getLinkString(buildKeyPrefix().concat("TECH_INFO_UPDATE_DATE_TIME"), "");
    }

    public int getTemperature() {
        return device.getLinkInt(buildKeyPrefix().concat("TEMPERATURE"), -559030611);
    }

    /**
     * clearAll only reads: it returns the VERSION string that setVersion writes, or "" when
     * absent.
     */
    public String clearAll() {
        return device.getLinkString(buildKeyPrefix().concat("VERSION"), "");
    }

    public String getType() {
        return device.getLinkString(buildKeyPrefix().concat("TYPE"), "");
    }

    /**
     * Each setter writes under the same key its matching getter reads, so the getter returns the
     * value set here.
     */
    public void setAuxCurrent(int value) {
        device.putLinkInt(buildKeyPrefix().concat("AUX_I"), value);
    }

    public void setAuxVoltage(int value) {
        device.putLinkInt(buildKeyPrefix().concat("AUX_U"), value);
    }

    public void setBellCurrent(int value) {
        device.putLinkInt(buildKeyPrefix().concat("BELL_I"), value);
    }

    public void setChargeCurrent(int value) {
        device.putLinkInt(buildKeyPrefix().concat("CHARGE_I"), value);
    }

    public void setGsmSignal(int value) {
        device.putLinkInt(buildKeyPrefix().concat("GSM_SIGNAL"), value);
    }

    public void setSerialNumber(String value) {
        device.putLinkString(buildKeyPrefix().concat("SN"), value);
    }

    public void setTechInfoUpdateTime(String value) {
        device.putLinkString(buildKeyPrefix().concat("TECH_INFO_UPDATE_DATE_TIME"), value);
    }

    public void setTemperature(int value) {
        device.putLinkInt(buildKeyPrefix().concat("TEMPERATURE"), value);
    }

    public void setType(String value) {
        device.putLinkString(buildKeyPrefix().concat("TYPE"), value);
    }

    public void setVersion(String value) {
        device.putLinkString(buildKeyPrefix().concat("VERSION"), value);
    }
}
