/*
 * Combines a list of active log entries with a list of older ones, either by plain concatenation
 * or by inserting each old entry into the active list. An old entry goes just before a matching
 * TCP entry, else before the first active entry dated no later than it, else at the end. The two
 * search helpers scan forward from a start index that insertSorted advances, so old entries keep
 * their relative order.
 */
package fenvevo.Log.events;

import app.util.ByteUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.Log.unit.FullLogUnit;
import fenvevo.Log.unit.LogUnitBase;

public class LogListMerger {

    /**
     * Returns the first index at or after startIndex whose source is "tcp" or "tcp_car" and whose
     * date and event both equal the arguments exactly, or -1.
     */
    private static int indexOfTcpEvent(String fullDate, String event, int startIndex, List<? extends FullLogUnit> activeLog)
    {
        int foundIndex = -1;
        int i = startIndex;

        while ((i < activeLog.size()) && (foundIndex == -1))
        {
            LogUnitBase pLogUnitBase = activeLog.get(i);

            if ((pLogUnitBase.getSourceType().equals("tcp") || pLogUnitBase.getSourceType().equals("tcp_car")) &&
                    pLogUnitBase.getDate().equals(fullDate) &&
                    pLogUnitBase.getEvent().equals(event))
                foundIndex = i; //add before found

            i++;
        }
        return foundIndex;
    }

    /**
     * Returns the first index at or after startIndex whose full date is not a test date, has a
     * year above 2000 and sorts at or before fullDate, or -1. The text comparison follows time
     * order only for same-width, year-first dates such as "2023-05-01 10:00".
     */
    private static int indexOfEarlierEvent(String fullDate, int startIndex, List<? extends FullLogUnit> activeLog)
    {
        int foundIndex = -1;
        int i = startIndex;

        while ((i < activeLog.size()) && (foundIndex == -1))
        {
            LogUnitBase pLogUnitBase = activeLog.get(i);

            // A date of four characters or fewer keeps 0xFFFF as its year and passes the year
            // check. An unparsable year gives 0 and fails it.
            int year = 0xFFFF;
            if ( pLogUnitBase.getFullDate().length() > 4 )
                year = ByteUtils.parseIntOrZero( pLogUnitBase.getFullDate().substring(0,4) );

            if ( !DateUtils.isTestDate( pLogUnitBase.getFullDate() ) && (year > 2000) &&
                    ( pLogUnitBase.getFullDate().compareTo(fullDate ) <= 0) )
                foundIndex = i; //add before found

            i++;
        }
        return foundIndex;
    }

    /**
     * If either list is null or empty, the other list is returned as is, which may itself be null.
     * Otherwise a new list holds the old entries followed by the active ones.
     */
    public static List<DetailedLogUnit> concatLists(List<DetailedLogUnit> listActiveLog,
                                                    List<DetailedLogUnit> listOldLog)
    {
        if ( (listActiveLog == null) || (listActiveLog.isEmpty()) )
            return listOldLog;
        if ( (listOldLog == null) || (listOldLog.isEmpty()) )
            return listActiveLog;

        List<DetailedLogUnit> listMerged = new ArrayList<>(listOldLog.size() + listActiveLog.size());
        listMerged.addAll(listOldLog);
        listMerged.addAll(listActiveLog);
        return listMerged;
    }

    /**
     * Mutates and returns listActiveLog. Putting an old entry ahead of the first active entry that
     * is no newer fits a list ordered newest first.
     */
    public static List<DetailedLogUnit> insertSorted(List<DetailedLogUnit> listActiveLog,
                                                     List<DetailedLogUnit> listOldLog) {
        if ((listActiveLog == null) || (listActiveLog.isEmpty()))
            return listOldLog;
        if ((listOldLog == null) || (listOldLog.isEmpty()))
            return listActiveLog;

        int startIndex = 0;

        for (DetailedLogUnit pLogUnitBase : listOldLog) {
            int foundIndex = -1;

            String checkEvent = pLogUnitBase.getEvent();
            // Only the first 9 characters of the old event are passed to the TCP match.
            if ( checkEvent.length() > 9 )
                checkEvent = checkEvent.substring(0, 9);
            foundIndex = indexOfTcpEvent(pLogUnitBase.getDate(), checkEvent, startIndex, listActiveLog);
            if (foundIndex > -1)
                listActiveLog.add(foundIndex, pLogUnitBase); //add before found
            else {
                foundIndex = indexOfEarlierEvent(pLogUnitBase.getFullDate(), startIndex, listActiveLog);
                if (foundIndex > -1)
                    listActiveLog.add(foundIndex, pLogUnitBase); //add before found
                else {
                    // Appended entries skip the startIndex update. The next search still starts
                    // from the previous insert, and the appended entry is now within its reach.
                    listActiveLog.add(listActiveLog.size(), pLogUnitBase); //add as last
                    continue;
                }
            }

            // The next old entry is searched only after the one just inserted. Example: an insert
            // at index 3 makes the next search start at 4.
            startIndex = foundIndex + 1;//for next inserts continue
        }
        return listActiveLog;
    }
}
