package fenvevo.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.util.ObjectStatus;
import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.events.LogUnitType;
import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class EventLogScreenTest {

    /** The log is loaded by AsyncTasks; they run at once and deliver with the next idle. */
    @Before
    public void runTasksInline() {
        SmsObjects.runTasksInline();
    }

    @Test
    public void showsStoredEventsNewestFirstWithAProgressRowAfterThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemObjectStore store = new SystemObjectStore(app, 1);
        store.setScOb("Home");
        String key = ObjectStatus.getObjectLogKey(store);
        new LogUnit2(key, "Door open", "2024-05-01 10:00", "2024-05-01 10:00:00", "sms", "", 0, false).save();
        new LogUnit2(key, "Window open", "2024-05-01 11:00", "2024-05-01 11:00:00", "sms", "", 0, false).save();
        new LogUnit2("other", "Not mine", "2024-05-01 12:00", "2024-05-01 12:00:00", "sms", "", 0, false).save();

        LogActivity activity = SmsObjects.openFromHouseMenu(LogActivity.class, R.id.showLog);
        RecyclerView list = activity.findViewById(R.id.LogView);
        shadowOf(Looper.getMainLooper()).idle();
        LogAdapter adapter = (LogAdapter) list.getAdapter();

        assertNotNull(adapter);
        assertEquals("Window open", adapter.getItem(0).getEvent());
        assertEquals("Door open", adapter.getItem(1).getEvent());
        // Scrolling to the end found no older page, so only the two events remain.
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(1));
    }

    @Test
    public void alarmFilterKeepsOnlyAlarmEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemObjectStore store = new SystemObjectStore(app, 1);
        store.setScOb("Home");
        store.putObjectString("logFilterChecks", "{\"filtAll\":false,\"filtAlarm\":true,\"filtTrouble\":false,"
                + "\"filtArm\":false,\"filtBypass\":false,\"filtRemote\":false,\"filtStatus\":false,\"filtOther\":false}");
        String key = ObjectStatus.getObjectLogKey(store);
        new LogUnit2(key, "E13001001", "2024-05-01 10:00", "2024-05-01 10:00:00", "sms", "", 0, false).save();
        new LogUnit2(key, "Balance 5.00", "2024-05-01 11:00", "2024-05-01 11:00:00", "sms", "", 0, false).save();

        LogActivity activity = SmsObjects.openFromHouseMenu(LogActivity.class, R.id.showLog);
        RecyclerView list = activity.findViewById(R.id.LogView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("E13001001", ((LogAdapter) list.getAdapter()).getItem(0).getEvent());
    }

    @Test
    public void progressRowFollowsTheItemsUntilTheEndIsReached() {
        Application app = RuntimeEnvironment.getApplication();
        SystemObjectStore store = new SystemObjectStore(app, 1);
        java.util.List<DetailedLogUnit> units = new java.util.ArrayList<>();
        units.add(new DetailedLogUnit("2024-05-01 11:00", "k", "Window open", "2024-05-01 11:00:00", "sms", "", 0, false, 2,
                LogUnitType.LOG_UNIT_TYPE_HOME_SMS));
        LogAdapter adapter = new LogAdapter(app, store, units, null);

        assertEquals(2, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(1));
        adapter.setProgressVisible(true);
        assertEquals(1, adapter.getItemCount());
    }
}
