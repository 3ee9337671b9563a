package fenvevo.Log.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.ObjectStatus;
import fenvevo.Log.db.LogUnit2;

@RunWith(RobolectricTestRunner.class)
public class IncomingEventsTest {

    @Test
    public void panelRecordIsDecodedStoredOnceAndClassified() {
        SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 1);
        store.setScOb("Home");
        // Type 12 (panic alarm) from module 1, stamped 2024-05-01 10:00.
        byte[] record = ByteUtils.hexToBytes("0C01001805010A00");

        LogUnit2 unit = EventDecoder.parseLogUnit(store, record, "tcp", 0L, false);
        assertEquals("E12001001", unit.getEvent());
        assertEquals("2024-05-01 10:00:00", unit.getFullDate());
        assertTrue(EventLogs.saveUnit(unit, true));
        assertFalse(EventLogs.saveUnit(EventDecoder.parseLogUnit(store, record, "tcp", 0L, false), true));
        assertEquals(1, EventLogs.findRecentEvents(ObjectStatus.getObjectLogKey(store), "tcp").size());
        assertEquals(LogEventType.ALARM, EventDecoder.getEventType(false, unit));

        // A code that came by SMS has no record bytes and is classified from its text.
        LogUnit2 sms = new LogUnit2("k", "E12001002", "", "", "sms", "", 0, false);
        assertEquals(LogEventType.ALARM, EventDecoder.getEventType(false, sms));
    }

    @Test
    public void extendedRecordIsRestoreOnlyWithItsFlag() {
        SystemObjectStore store = new SystemObjectStore(RuntimeEnvironment.getApplication(), 1);
        assertEquals("E00000258", EventDecoder.parseLogUnit(store, ByteUtils.hexToBytes("F00001021805010A"), "tcp", 0L, false).getEvent());
        assertEquals("R00000258", EventDecoder.parseLogUnit(store, ByteUtils.hexToBytes("F80001021805010A"), "tcp", 0L, false).getEvent());
    }
}
