/*
 * Stores car-unit log events that arrive as JSON in a local SugarRecord table, and reads them back
 * for one object key. saveEventsFromJson decodes each entry's payload, batch-inserts the rows and
 * records the highest event id in the store under "lastCarUnitEventId". The query methods page
 * through stored rows in two ways: raw SQL that cuts out the range between a start marker
 * (LOG_EVENT beginning "2404" or "02") and an end marker (beginning "A404" or "82"), or the Select
 * builder with the shared object-key filters. resetLogTable test-reads the table and saves a blank
 * row if that read throws.
 */
package fenvevo.Log.events;

import android.util.Base64;

import app.prefs.SystemObjectStore;
import app.tunnel.handler.PacketUtils;
import app.util.ByteUtils;
import app.util.ObjectStatus;

import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.Log.db.CarLogUnitTest1;

public class CarLogQueries {

    /**
     * Removes every row whose OBJECT_KEY equals the given key, whatever its event id.
     */
    public static void deleteByObjectKey(String objectKey) {
        SugarRecord.deleteAll(CarLogUnitTest1.class, "OBJECT_KEY = ?", objectKey);
    }

    /**
     * Tries to read the first row; only if that read throws does it save an empty CarLogUnitTest1.
     * Any failure of that save is logged as a warning, so the method itself never throws.
     */
    public static void resetLogTable() {
        try {
            Select.from(CarLogUnitTest1.class).first();
        } catch (Exception e) {
            try {
                Timber.d(e, "Fixing log");
                CarLogUnitTest1 carUnit = new CarLogUnitTest1();
                carUnit.save();
            } catch (Exception ex) {
                Timber.w(ex, "Fixing CarLogUnitTest1");
            }
        }
    }

    /**
     * Builds the three conditions shared by the Select-based queries: OBJECT_KEY must match, and
     * LOG_EVENT must begin with neither "3E00" nor "3E01". All three are passed to where()
     * together.
     */
    private static Condition[] buildObjectKeyFilters(String objectKey) {
        Condition[] filters = new Condition[3];

        Condition wc = Condition.prop("OBJECT_KEY");
        wc.eq(objectKey);
        filters[0] = wc;
        wc = Condition.prop("LOG_EVENT");
        wc.notLike( "3E00%");
        filters[1] = wc;
        wc = Condition.prop("LOG_EVENT");
        wc.notLike( "3E01%");
        filters[2] = wc;

        return filters;
    }

    /**
     * Returns the rows for the key from the first start marker after maxId up to the first later
     * end marker, or up to the key's newest event if there is none, newest first. Example: maxId
     * 100, start markers at 105 and 120, end marker at 110 gives rows 105..110. If no start marker
     * follows maxId, MIN yields NULL, no comparison holds and the list is empty.
     */
    public static List<CarLogUnitTest1> getEventsBeforeId(String objectKey, long maxId) {
        String tableName = NamingHelper.toSQLName(CarLogUnitTest1.class);
        // String.valueOf turns a null key into the text "null", so a null key matches no real rows
        // rather than throwing.
        String key = String.valueOf(objectKey);
        String query = "SELECT * FROM " + tableName + " WHERE"
                + " OBJECT_KEY = ? AND"
                + " EVENT_ID >=  ("
                + "SELECT MIN(EVENT_ID) minid FROM " + tableName + " WHERE OBJECT_KEY = ? AND EVENT_ID > " + Long.toString(maxId)
                + " AND (LOG_EVENT like '2404%' OR LOG_EVENT like '02%'"
                + "))"
                + " AND EVENT_ID <= ("
                + "SELECT MIN(EVENT_ID) FROM " + tableName + " WHERE OBJECT_KEY = ? AND EVENT_ID > " + Long.toString(maxId)
                + " AND EVENT_ID > ("
                + "SELECT MIN(EVENT_ID) minid FROM " + tableName + " WHERE OBJECT_KEY = ? AND EVENT_ID > " + Long.toString(maxId)
                + " AND (LOG_EVENT like '2404%' OR LOG_EVENT like '02%'"
                + "))"
                + " AND ((LOG_EVENT like 'A404%' OR LOG_EVENT like '82%') OR (EVENT_ID == (SELECT MAX(EVENT_ID) FROM " + tableName + " WHERE OBJECT_KEY = ?))))"
                + " ORDER BY ID DESC";

        // There are five placeholders, all bound to the same key.
        return SugarRecord.findWithQuery(CarLogUnitTest1.class, query, key, key, key, key, key);
    }

    /**
     * Finds the newest end marker below minId, then the newest start marker below that end marker,
     * and returns the rows between them inclusive, newest first. Example: minId 200, end markers
     * 150 and 190, start markers 140 and 170 gives rows 170..190.
     */
    public static List<CarLogUnitTest1> getRecentEvents(String objectKey, long minId) {
        String tableName = NamingHelper.toSQLName(CarLogUnitTest1.class);
        String query = "SELECT * FROM " + tableName +" WHERE OBJECT_KEY = ? AND "
                + "EVENT_ID <= (SELECT MAX(EVENT_ID) FROM " + tableName +" WHERE "
                + "OBJECT_KEY = ? AND (LOG_EVENT like 'A404%' OR LOG_EVENT like '82%') AND EVENT_ID < ?)"
                + " AND EVENT_ID >= (SELECT MAX(EVENT_ID) FROM " + tableName +" WHERE"
                + " OBJECT_KEY = ? AND (LOG_EVENT like '2404%' OR LOG_EVENT like '02%') AND EVENT_ID < "
                + "(SELECT MAX(EVENT_ID) FROM " + tableName +" WHERE OBJECT_KEY = ? "
                + "AND (LOG_EVENT like 'A404%' OR LOG_EVENT like '82%') AND EVENT_ID < ?))"
                + " ORDER BY ID DESC";

        // Arguments must follow the placeholder order: key, key, minId, key, key, minId.
        return SugarRecord.findWithQuery(CarLogUnitTest1.class, query, objectKey, objectKey, Long.toString(minId),
                objectKey, objectKey, Long.toString(minId));
    }

    /**
     * The range starts at the newest start marker at or below maxId. By SQL precedence, the upper
     * bound is the MIN over two things: end markers of this key at or above maxId, and the single
     * id equal to the key's newest event. So the range stops at whichever of those comes first.
     */
    public static List<CarLogUnitTest1> getEventsAfterMarker(String objectKey, long maxId) {
        String tableName = NamingHelper.toSQLName(CarLogUnitTest1.class);
        String query = "SELECT * FROM " + tableName +" WHERE OBJECT_KEY = ? AND EVENT_ID >= "
                +"(SELECT MAX(EVENT_ID) FROM " + tableName +" WHERE"
		        + " OBJECT_KEY = ? AND (LOG_EVENT like '2404%' OR LOG_EVENT like '02%') AND EVENT_ID <= ?"
		        + ") AND ((EVENT_ID <= (SELECT MIN(EVENT_ID) FROM "+ tableName +
		        " WHERE OBJECT_KEY = ? AND ((LOG_EVENT like 'A404%' OR LOG_EVENT like '82%') AND EVENT_ID >= ?) OR (EVENT_ID == (SELECT MAX(EVENT_ID) FROM "+ tableName +" WHERE OBJECT_KEY = ?))))) ORDER BY ID DESC";

        return SugarRecord.findWithQuery(CarLogUnitTest1.class, query, objectKey, objectKey,
                Long.toString(maxId), objectKey, Long.toString(maxId), objectKey);
    }

    /**
     * Returns the newest 210 filtered rows for the key, ordered by row ID.
     */
    public static List<CarLogUnitTest1> getLatestEvents(String objectKey) {
        Select<CarLogUnitTest1> qb = Select.from(CarLogUnitTest1.class);
        qb.where(buildObjectKeyFilters(objectKey));
        qb.orderBy("ID DESC");
        qb.limit(Integer.toString(210));
        return qb.list();
    }

	/**
	 * Compares the row Id, not EVENT_ID. Returns every filtered row above id with no limit, newest
	 * first.
	 */
	public static List<CarLogUnitTest1> getEventsFromId(String objectKey, long id) {
        Select<CarLogUnitTest1> qb = Select.from(CarLogUnitTest1.class);
        qb.where(buildObjectKeyFilters(objectKey));
		Condition wc = Condition.prop("Id");
		wc.gt(id);
        qb.and(wc);
		qb.orderBy("ID DESC");
		return qb.list();
	}

    /**
     * Despite the name, selects filtered rows whose Id is below id. It caps them at the 210 with
     * the highest Ids, which pages backwards from a known row.
     */
    public static List<CarLogUnitTest1> getEventsFromIdLimited(String objectKey, long id) {
        Select<CarLogUnitTest1> qb = Select.from(CarLogUnitTest1.class);
        qb.where(buildObjectKeyFilters(objectKey));
        Condition wc = Condition.prop("Id");
        wc.lt(id);
        qb.and(wc);
        qb.orderBy("ID DESC");
        qb.limit(Integer.toString(210));
        return qb.list();
    }

    /**
     * Returns the 20 lowest-Id filtered rows in ascending order.
     */
    public static List<CarLogUnitTest1> getOldestEvents(String objectKey) {
        Select<CarLogUnitTest1> qb = Select.from(CarLogUnitTest1.class);
        qb.where(buildObjectKeyFilters(objectKey));
        qb.orderBy("ID ASC");
        qb.limit(Integer.toString(20));
        return qb.list();
    }

    /**
     * Returns false only when the array is null; a non-null array yields true even if some entries
     * were skipped.
     */
    public static boolean saveEventsFromJson(SystemObjectStore store, JSONArray eventsJSONArray) {
        boolean bSuccess = true;
        if (eventsJSONArray != null) {
            String id = "";
            String unitType = "";
            String zoneName = "";
            long lastEvent = 0;

            List<CarLogUnitTest1> insertList = new ArrayList<>();

            // The log key is read once, and every row from this batch gets it.
            String objectKey = ObjectStatus.getObjectLogKey(store);
            for (int i = 0; i < eventsJSONArray.length(); i++) {
                // a bad entry is logged and skipped, the rest are still stored
                try {
                    JSONObject eventObject = eventsJSONArray.getJSONObject(i);
                    byte[] eventDataBytes = null;
                    if (eventObject.has("Data") )
                        eventDataBytes = ByteUtils.hexToBytes( eventObject.getString("Data") );
                    // When an entry has both "Data" and "B64", the Base64 payload wins because it
                    // is decoded second.
                    if (eventObject.has("B64") )
                        eventDataBytes = Base64.decode(eventObject.getString("B64"), Base64.DEFAULT);

                    if (eventDataBytes != null) {
                        // The hex of the sub-message selected by 33 becomes the row's id; a length
                        // other than 8 is only logged, and the row is still stored.
                        byte[] nameBytes = PacketUtils.getSeqMessage(eventDataBytes, 33);
                        id = ByteUtils.bytesToHex(nameBytes);
                        if (nameBytes.length != 8) {
                            Timber.i(eventsJSONArray.toString());
                            Timber.e("Event data size is bad");
                        }
                        unitType = ByteUtils.utf8String( PacketUtils.getSeqMessage(eventDataBytes, 52) );
                        zoneName = ByteUtils.utf8String( PacketUtils.getSeqMessage(eventDataBytes, 50) );

                    }
                    String eventTime = "";
                    if (eventObject.has("InsTime") )
                        eventTime = eventObject.getString("InsTime");
                    long eventId = 0;
                    // A missing or unparsable "Id" gives 0.
                    if (eventObject.has("Id") )
                        eventId = ByteUtils.parseLongOrZero( eventObject.getString("Id") );
                    // The maximum is taken over all entries, including those that have no payload
                    // and are therefore not stored.
                    if (eventId > lastEvent)
                        lastEvent = eventId;
                    if ( eventDataBytes != null ) {
                        CarLogUnitTest1 insertUnit = new CarLogUnitTest1(objectKey, id, unitType, zoneName, eventTime, eventDataBytes, eventId );
                        insertList.add(insertUnit);
                    }
                } catch (JSONException e) {
                    Timber.e(e, eventsJSONArray.toString());
                }
            }
            // The stored value is only overwritten when some entry had a positive id.
            // LogSyncHelper.sendGpsLog reads this key to ask the server only for newer events.
            if (lastEvent != 0)
                store.putObjectLong("lastCarUnitEventId", lastEvent);
            // Rows are saved in the reverse of the array order, which sets the order of row IDs
            // that the ID-ordered queries rely on.
            Collections.reverse(insertList);
            SugarRecord.saveInTx(insertList);
        }
        else {
            bSuccess = false;
        }

        return bSuccess;
    }
}
