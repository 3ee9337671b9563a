/*
 * Reads per-zone status bitmaps from a SystemObjectStore in one of two forms and combines some of
 * them. With new_method set, each getter takes a hex string from the store and turns it into bytes
 * with ByteUtils.hexToBytes; otherwise it returns the store's byte array as it is. getAllZoneState
 * builds on the private violations getter and the two tamper getters, merging the tamper data into
 * the violations array.
 */
package fenvevo.Status.map;

import app.prefs.SystemObjectStore;
import app.util.ByteUtils;

public class JsonUtils {

    protected static byte[] getAlarmMemory(boolean new_method, SystemObjectStore so) {

        if (new_method) {
            return ByteUtils.hexToBytes(so.getSysStatusZAlmem());
        } else {
            return so.getZoneAlarmMemory();
        }
    }

    protected static byte[] getTamperAlarmMemory(boolean new_method, SystemObjectStore so) {

        if (new_method) {
            return ByteUtils.hexToBytes(so.getSysStatusZTmpAlmem());
        } else {
            return so.getZoneTamperAlarmMemory();
        }
    }

    protected static byte[] getTampers(boolean new_method, SystemObjectStore so) {

        if (new_method) {
            return ByteUtils.hexToBytes(so.getSysStatusZTmp());
        } else {
            return so.getZoneTampers();
        }
    }

    protected static byte[] getBypassed(boolean new_method, SystemObjectStore so) {

        if (new_method) {
            return ByteUtils.hexToBytes(so.getSysStatusZByp());
        } else {
            return so.getBypassedZones();
        }
    }

    protected static byte[] getLongBypassed(boolean new_method, SystemObjectStore so) {

        if (new_method) {
            return ByteUtils.hexToBytes(so.getSysStatusZLbyp());
        } else {
            return so.getLongBypassedZones();
        }
    }

    private static byte[] getViolations(boolean new_method, SystemObjectStore so) {
        if (new_method) {
            return ByteUtils.hexToBytes(so.getSysStatusZViol());
        } else {
            return so.getZoneViolations();
        }
    }

    // Merges tamper alarm memory and tampers into the violations array.
    protected static byte[] getAllZoneState(boolean new_method, SystemObjectStore so) {
        // The same flag is passed to all three reads so the merged arrays all come from the same
        // source form.
        byte[] viol = getViolations(new_method, so);
        byte[] tamperMem = getTamperAlarmMemory(new_method, so);
        byte[] tampers = getTampers(new_method, so);
        ByteUtils.mergeInto(viol, tamperMem);
        ByteUtils.mergeInto(viol, tampers);
        // The returned array is the very object getViolations gave back, now holding the merged
        // tamper data.
        return viol;
    }

}
