/*
 * Names the kinds of item a log event can refer to. Each constant carries a fixed English label
 * returned by getName, and several share one label: both PGM constants, both system-trouble
 * constants and the three output constants. getGroupCaption maps some groups to localized captions
 * ending in ":" and gives an empty string for the rest.
 */
package fenvevo.Log.events;

import android.content.Context;

import fenvevo.manager.R;

public enum LogItemGroup {
    FDNrNULL(""),
    FDNrPartit("Partition"),
    FDNrZone("Zone"),
    FDNrUser("User"),
    FDNrModul("Module"),
    FDNrPGM("PGM"),
    FDNrPGMPlusOne("PGM"),
    FDNrCommChann("Channel"),
    FDNrTimer("Timer"),
    FDNrCamera("Camera"),
    FDNrSysTrouble("System"),
    FDNrSysTroubleOverride("System"),
    TIME(""),
    SUPERVISORYSOURCE(""),
    FDNrCarAction("Action"),
    FDNrCarTrouble("Trouble"),
    FDNrCarOutputNotReady("Output"),
    FDNrCarOutputFailed("Output"),
    FDNrCarOutputControl("Output"),
    FDNrSypervisory("Supervisory");

    private String name;

    LogItemGroup(String s) {
        name = s;
    }

    /**
     * Picks the singular or plural string resource by isPlural and appends ":". Channel and camera
     * ignore isPlural. FDNrNULL, TIME, SUPERVISORYSOURCE, the car groups and FDNrSypervisory fall
     * to default and get "", so the result is never null. A null group throws NullPointerException
     * at the switch.
     */
    public static String getGroupCaption(Context ctx, LogItemGroup group, boolean isPlural) {
        String ret = null;
        switch (group) {
            case FDNrModul:
                ret = ctx.getString(isPlural ? R.string.ItemType_ModulesTitle : R.string.ItemType_ModuleTitle) + ":";
                break;
            case FDNrPartit:
                ret = ctx.getString(isPlural ? R.string.ItemType_PartitionsTitle : R.string.ItemType_PartitionTitle) + ":";
                break;
            case FDNrZone:
                ret = ctx.getString(isPlural ? R.string.ItemType_ZonesTitle : R.string.ItemType_ZoneTitle) + ":";
                break;
            case FDNrUser:
                ret = ctx.getString(isPlural ? R.string.ItemType_UsersTitle : R.string.ItemType_UserTitle) + ":";
                break;
            case FDNrPGM:
            // FDNrPGMPlusOne shares the PGM caption; any offset it implies is not applied here.
            case FDNrPGMPlusOne:
                ret = ctx.getString(isPlural ? R.string.ItemType_PGMsTitle : R.string.ItemType_PGMTitle) + ":";
                break;
            case FDNrTimer:
                ret = ctx.getString(isPlural ? R.string.ItemType_TimersTitle : R.string.ItemType_TimerTitle) + ":";
                break;
            case FDNrSysTrouble:
            case FDNrSysTroubleOverride:
                // The plural system-trouble caption reuses the FiltTrouble string instead of an
                // ItemType title.
                ret = ctx.getString(isPlural ? R.string.FiltTrouble : R.string.ItemType_SystemTroubleTitle) + ":";
                break;
            case FDNrCommChann:
                ret = ctx.getString(R.string.ItemType_CommunicationChannelTitle) + ":";
                break;
            case FDNrCamera:
                ret = ctx.getString(R.string.ItemType_CameraTitle) + ":";
                break;
            case FDNrNULL:
            case FDNrSypervisory:
            default:
                ret = "";
                break;
        }

        return ret;
    }

    public String getName() {
        return name;
    }

}
