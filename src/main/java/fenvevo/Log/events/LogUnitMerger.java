/*
 * Collapses nearby log entries that report the same happening into one entry. mergeUnits and
 * mergeLogs walk the input in order and keep results in a LinkedHashMap keyed 0..n-1 by position.
 * For each entry, findMergeIndex looks for a recent kept entry it can join, and isSameEvent judges
 * likeness by minute, event class, zone and partition or unit. A merge concatenates the event
 * texts, joins the byte strings with ";" and takes every other field from the first argument.
 */
package fenvevo.Log.events;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.Log.unit.LogUnitBase;

public class LogUnitMerger {

    /**
     * Returns the index of a kept entry to merge into, or -1. It scans back from the newest kept
     * entry over at most 9 entries (i from size-1 down to size-9), skipping entries from other
     * sources. The first kept entry with the same source decides alone: its index if isSameEvent
     * holds, else -1. Example: with 5 kept, where entry 4 is "sms" and entry 3 is "tcp", a new
     * "tcp" unit is compared only with entry 3.
     */
    private static <T extends LogUnitBase> int findMergeIndex(Map<Integer,T> logUnits, T checkUnit)
    {
        //find if checkUnit event can be merged - type disarm, trouble, control, bypass or extended format
        boolean canBeMerged = false;
        // The class test looks at the incoming unit only; isSameEvent later requires the kept one
        // to match.
        EventCode ec = new EventCode( checkUnit.getEvent() );
        if ((EventCode.isDisarm(ec)) || (EventCode.isTrouble(ec)) ||
                (EventCode.isControl(ec)) || (EventCode.isBypass(ec)) || EventTextBuilder.isExtendedFormat(checkUnit.getEvent()) )
            canBeMerged = true;

        // only TCP, PUSH and SMS events
        if ((checkUnit.getSourceType().equals("tcp")) || (checkUnit.getSourceType().equals("push")) || (checkUnit.getSourceType().equals("sms")))
            {
                // get(i) works as a list index because keys are always assigned as the current
                // size and merges replace an existing key.
                int i = logUnits.size() - 1;
                while ((i >= 0) && ((logUnits.size() - i) < 10) && (canBeMerged)) {
                    T checkObject = logUnits.get(i);
                    if (checkObject != null) {
                        if (checkObject.getSourceType().equals(checkUnit.getSourceType())) {
                            if (isSameEvent(checkUnit, checkObject)) {
                                return i;
                            }
                            // the last unit of the same source can't be merged - no more merges
                            canBeMerged = false;
                        }
                    }
                    i--;
                }
            }

        return -1;
    }

    /**
     * Example: events "A" and "B" with bytes "x" and "y" give event "AB" and bytes "x;y". Date, id
     * and video flag come from unit1.
     */
    private static LogUnit2 mergeUnit2(LogUnit2 unit1, LogUnit2 unit2)
    {
        return new LogUnit2(unit1.getObjectName(),
                unit1.getEvent() + unit2.getEvent(),
                unit1.getDate(),
                unit1.getFullDate(),
                unit1.getSourceType(),
                unit1.getEventBytes() + ";" + unit2.getEventBytes(),
                unit1.getEventId(),
                unit1.isWithVideo()
        );
    }

    /**
     * Like mergeUnit2, but timestamp and log unit type also come from unit1.
     */
    private static DetailedLogUnit mergeLogEvent(DetailedLogUnit unit1, DetailedLogUnit unit2)
    {
        return new DetailedLogUnit(unit1.getDate(),
                unit1.getObjectName(),
                unit1.getEvent() + unit2.getEvent(),
                unit1.getFullDate(),
                unit1.getSourceType(),
                unit1.getEventBytes() + ";" + unit2.getEventBytes(),
                unit1.getEventId(),
                unit1.isWithVideo(),
                unit1.getTimestamp(),
                unit1.getLogUnitType());
    }

    /**
     * The input list is not modified; a new list is returned. With reversedList true the incoming
     * entry's text comes first in the merged result, otherwise the kept entry's text does.
     */
    public static List<LogUnit2> mergeUnits(List<LogUnit2> logUnits, boolean reversedList)
    {
        Map<Integer, LogUnit2> listPreparedTmpUnit2 = new LinkedHashMap<Integer, LogUnit2>();

        for (LogUnit2 checkObject : logUnits) {
            int index = findMergeIndex(listPreparedTmpUnit2, checkObject);
            if ( index == -1 )
                listPreparedTmpUnit2.put(listPreparedTmpUnit2.size(), checkObject);
            else {
                LogUnit2 mergedObject = listPreparedTmpUnit2.get(index);
                if ( mergedObject != null) {
                    if (reversedList) {
                        listPreparedTmpUnit2.put(index, mergeUnit2(checkObject, mergedObject));
                    } else {
                        listPreparedTmpUnit2.put(index, mergeUnit2(mergedObject, checkObject));
                    }
                }
            }
        }

        List<LogUnit2> result = new ArrayList<LogUnit2>( listPreparedTmpUnit2.values() );
        return result;
    }

    /**
     * Same algorithm as mergeUnits, for DetailedLogUnit.
     */
    public static List<DetailedLogUnit> mergeLogs(List<DetailedLogUnit> logUnits, boolean reversedList)
    {
        Map<Integer, DetailedLogUnit> listPreparedTmpUnit = new LinkedHashMap<Integer, DetailedLogUnit>();

        for (DetailedLogUnit checkObject : logUnits) {
            int index = findMergeIndex(listPreparedTmpUnit, checkObject);
            if ( index == -1 )
                listPreparedTmpUnit.put(listPreparedTmpUnit.size(), checkObject);
            else {
                DetailedLogUnit mergedObject = listPreparedTmpUnit.get(index);
                if ( mergedObject != null) {
                    if (reversedList) {
                        listPreparedTmpUnit.put(index, mergeLogEvent(checkObject, mergedObject));
                    } else {
                        listPreparedTmpUnit.put(index, mergeLogEvent(mergedObject, checkObject));
                    }
                }
            }
        }

        List<DetailedLogUnit> result = new ArrayList<DetailedLogUnit>( listPreparedTmpUnit.values() );
        return result;
    }

    /**
     * For two units in the same minute and of the same class (disarm, trouble, control or bypass),
     * they match only if both are events or both are not, and their zones agree. Disarm
     * additionally compares the unit; the other classes compare the partition. Such pairs return
     * at once.
     */
    private static boolean isSameEvent(LogUnitBase pLogUnitBase1, LogUnitBase pLogUnitBase2) {
        boolean bResult = false;

        if ((pLogUnitBase1 != null) && (pLogUnitBase2 != null) ) {

            if ( DateUtils.isSameMinute( pLogUnitBase1.getFullDate(), pLogUnitBase2.getFullDate() )) {
                EventCode ec1 = new EventCode(pLogUnitBase1.getEvent());
                EventCode ec2 = new EventCode(pLogUnitBase2.getEvent());
                // Disarm compares getUnit where the other three classes compare getPartition.
                if (EventCode.isDisarm(ec1) && EventCode.isDisarm(ec2)) {
                    boolean isEvent1 = ec1.isEvent();
                    boolean isEvent2 = ec2.isEvent();
                    bResult = (isEvent1 == isEvent2);
                    if (bResult) {
                        // ako zones\groups (partitions) ne sa ednakvi - spri merge-a
                        bResult = ((ec1.getZone() == ec2.getZone()) && (ec1.getUnit() == ec2.getUnit()));
                    }
                    return bResult;
                } else if (EventCode.isTrouble(ec1) && EventCode.isTrouble(ec2)) {
                    boolean isEvent1 = ec1.isEvent();
                    boolean isEvent2 = ec2.isEvent();
                    bResult = (isEvent1 == isEvent2);
                    if (bResult) {
                        // ako zones\modules (partitions) ne sa ednakvi - spri merge-a
                        bResult = ((ec1.getZone() == ec2.getZone()) && (ec1.getPartition() == ec2.getPartition()));
                    }
                    return bResult;
                } else if (EventCode.isControl(ec1) && EventCode.isControl(ec2)) {
                    boolean isEvent1 = ec1.isEvent();
                    boolean isEvent2 = ec2.isEvent();
                    bResult = (isEvent1 == isEvent2);
                    if (bResult) {
                        // ako zones\groups (partitions) ne sa ednakvi - spri merge-a
                        bResult = ((ec1.getZone() == ec2.getZone()) && (ec1.getPartition() == ec2.getPartition()));
                    }
                    return bResult;
                } else if (EventCode.isBypass(ec1) && EventCode.isBypass(ec2)) {
                    boolean isEvent1 = ec1.isEvent();
                    boolean isEvent2 = ec2.isEvent();
                    bResult = (isEvent1 == isEvent2);
                    if (bResult) {
                        bResult = ((ec1.getZone() == ec2.getZone()) && (ec1.getPartition() == ec2.getPartition()));
                    }
                    return bResult;
                }
            }

            // Reached when the minutes differ or the classes do not pair. Two extended-format
            // events then match regardless of time, unless both are partition-status events.
            if (EventTextBuilder.isExtendedFormat(pLogUnitBase1.getEvent()) && EventTextBuilder.isExtendedFormat(pLogUnitBase2.getEvent()) &&
                    !( EventTextBuilder.isPartitionStatusEvent(pLogUnitBase1.getEvent()) && EventTextBuilder.isPartitionStatusEvent(pLogUnitBase2.getEvent()) )) {
                bResult = true;
            }
        }
        return bResult;
    }
}
