/*
 * Static helpers that find, list and name the items kept in a SystemObjectStore. An item exists
 * when its name key, a letter plus an index such as "Z12", holds a stored string. The load methods
 * probe fixed index ranges with that test and wrap each hit in an item object. Name lookups return
 * the stored name, or else the type title plus the index. The bypass helpers filter loaded items
 * by their flag methods.
 */
package app.items;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.ObjectStatus;

public class ItemRepository {
    /**
     * These letters must match the prefixes the item subclasses pass to ItemBase, because the name
     * key is also buildKeyPrefix(). For example, PGM 3 is "O3" and its state key is "O3S".
     */
    private static String pgmKey(int index) {
        return "O".concat(String.valueOf(index));
    }

    private static String moduleKey(int index) {
        return "M".concat(String.valueOf(index));
    }

    private static String partitionKey(int index) {
        return "P".concat(String.valueOf(index));
    }

    private static String troubleKey(int index) {
        return "T".concat(String.valueOf(index));
    }

    private static String zoneKey(int index) {
        return "Z".concat(String.valueOf(index));
    }

    private static String userKey(int index) {
        return "U".concat(String.valueOf(index));
    }

    /**
     * Presence test: true when getLinkString does not fall back to the null default for the name
     * key.
     */
    public static boolean hasModule(SystemObjectStore device, int index) {
        return device.getLinkString(moduleKey(index), null) != null;
    }

    public static boolean hasPgm(SystemObjectStore device, int index) {
        return device.getLinkString(pgmKey(index), null) != null;
    }

    public static boolean hasZone(SystemObjectStore device, int index) {
        return device.getLinkString(zoneKey(index), null) != null;
    }

    /**
     * Stops at the first zone whose clearTelPrefs() is true. A null or empty list gives false.
     */
    public static boolean anyZoneBypassed(List<ZoneItem> zones) {
        if (zones != null && zones.size() > 0)
            for (ZoneItem zone : zones)
                if (zone.clearTelPrefs()) return true;
        return false;
    }

    /**
     * Loads every present zone, then keeps those whose clearTelPrefs() is true, so the result
     * follows zone index order from 1 to 64.
     */
    public static List<ZoneItem> getBypassedZones(SystemObjectStore device) {
        List<ZoneItem> result = loadZones(device);
        List<ZoneItem> bypassedZones = new ArrayList<>();
        for (ZoneItem zone : result) {
            if (zone.clearTelPrefs()) {
                bypassedZones.add(zone);
            }
        }
        return bypassedZones;
    }

    /**
     * Same filtering for PGMs 1 to 16, keeping those whose getPrefs() is true.
     */
    public static List<PgmItem> getBypassedPgms(SystemObjectStore device) {
        List<PgmItem> result = loadPgms(device);
        List<PgmItem> bypassedPgms = new ArrayList<>();
        for (PgmItem pgm : result) {
            if (pgm.getPrefs()) {
                bypassedPgms.add(pgm);
            }
        }
        return bypassedPgms;
    }

    /**
     * Concatenates the indexes with no separator, so indexes 1 and 12 give "112". Null or empty
     * input gives "".
     */
    public static String joinIndexes(List<? extends ItemBase> items) {
        String raw = "";
        if (items != null)
            for (int i = 0; i < items.size(); i++)
                raw = raw.concat(String.valueOf(items.get(i).getIndex()));
        return raw;
    }

    /**
     * Modules are probed at indexes 0 to 15, while PGMs and zones start at 1.
     */
    public static List<ModuleItem> loadModules(SystemObjectStore device) {
        List<ModuleItem> result = new ArrayList<>();
        for (int i = 0; i < 16; i++)
            if (hasModule(device, i)) result.add(new ModuleItem(device, i));
        return result;
    }

    public static List<PartitionItem> loadPartitions(SystemObjectStore device) {
        List<PartitionItem> result = new ArrayList<>();
        for (int i = 1; i <= 8; i++)
            if (device.getLinkString(partitionKey(i), null) != null)
                result.add(new PartitionItem(device, i));
        return result;
    }

    public static List<PgmItem> loadPgms(SystemObjectStore device) {
        List<PgmItem> result = new ArrayList<>();
        for (int i = 1; i <= 16; i++)
            if (device.getLinkString(pgmKey(i), null) != null)
                result.add(new PgmItem(device, i));
        return result;
    }

    public static List<UserItem> loadUsers(SystemObjectStore device) {
        List<UserItem> result = new ArrayList<>();
        for (int i = 0; i <= 63; i++)
            if (device.getLinkString(userKey(i), null) != null)
                result.add(new UserItem(device, i));
        return result;
    }

    public static List<ZoneItem> loadZones(SystemObjectStore device) {
        List<ZoneItem> result = new ArrayList<>();
        for (int i = 1; i <= 64; i++)
            if (device.getLinkString(zoneKey(i), null) != null)
                result.add(new ZoneItem(device, i));
        return result;
    }

    /**
     * The fallback string is built before the lookup, so fallback must be non-null even when a
     * name is stored. For example, module 2 with no stored name and fallback "Module" gives
     * "Module 2".
     */
    public static String getModuleName(SystemObjectStore device, int index, String fallback) {
        return device.getLinkString(moduleKey(index), fallback.concat(" ").concat(String.valueOf(index)));
    }

    /**
     * Builds partitions 1 to count without checking the store, so partitions with no stored name
     * are included. A count of 0 or less gives an empty list.
     */
    public static List<PartitionItem> createPartitionRange(SystemObjectStore device, int count) {
        List<PartitionItem> result = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            result.add(new PartitionItem(device, i));
        return result;
    }

    public static String getPartitionName(SystemObjectStore device, int index, String fallback) {
        return device.getLinkString(partitionKey(index), fallback.concat(" ").concat(String.valueOf(index)));
    }

    public static String getPgmName(SystemObjectStore device, int index, String fallback) {
        return device.getLinkString(pgmKey(index), fallback.concat(" ").concat(String.valueOf(index)));
    }

    public static String getTroubleName(SystemObjectStore device, int index, String fallback) {
        return device.getLinkString(troubleKey(index), fallback.concat(" ").concat(String.valueOf(index)));
    }

    /**
     * Sets bit i-1 for each present partition i, so partitions 1 and 3 give 0b101 = 5. The shift
     * is done in int, which covers the 8 bits used.
     */
    public static long getPartitionMask(SystemObjectStore device) {
        long mask = 0;
        for (int i = 1; i <= 8; i++)
            if (device.getLinkString(partitionKey(i), null) != null)
                mask |= (1 << (i - 1));
        return mask;
    }

    public static void setPgmStatesFromHex(SystemObjectStore device, String rawPgmHex) {
        setPgmStates(device, ByteUtils.hexToBytes(rawPgmHex));
    }

    /**
     * Bit i, as ByteUtils.isBitSet reads it, drives PGM i+1, so PGMs 1 to 16 are all written
     * whether or not they have a name. A null array changes nothing.
     */
    public static void setPgmStates(SystemObjectStore device, byte[] pgmStates) {
        if (pgmStates == null) return;
        for (int i = 0; i < 16; i++)
            new PgmItem(device, i + 1).setEnabled(ByteUtils.isBitSet(pgmStates, i));
    }

    public static String getUserName(SystemObjectStore device, int index, String fallback) {
        // When ObjectStatus.isGsv4Model(device) is true, user 31 always gets an empty name,
        // skipping both the stored name and the fallback.
        if (ObjectStatus.isGsv4Model(device) && index == 31) return "";
        return device.getLinkString(userKey(index), fallback.concat(" ").concat(String.valueOf(index)));
    }

    public static String getZoneName(SystemObjectStore device, int index, String fallback) {
        return device.getLinkString(zoneKey(index), fallback.concat(" ").concat(String.valueOf(index)));
    }

    /**
     * Stops at the first PGM whose getPrefs() is true. A null or empty list gives false.
     */
    public static boolean anyPgmBypassed(List<PgmItem> pgms) {
        if (pgms != null && pgms.size() > 0)
            for (PgmItem pgm : pgms)
                if (pgm.getPrefs()) return true;
        return false;
    }
}
