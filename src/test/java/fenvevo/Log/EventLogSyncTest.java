package fenvevo.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.ArmDialogFragment;
import fenvevo.GswCan.Position.RouteDialogFragment;
import fenvevo.ServerStandIn;
import fenvevo.ServerSystems;
import fenvevo.SmsObjects;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The event log of systems known to the server: opening it and the swipe refresh fetch the stand-in's events. */
@RunWith(RobolectricTestRunner.class)
public class EventLogSyncTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    private static List<String> rows(LogActivity log) {
        RecyclerView list = log.findViewById(R.id.LogView);
        LogAdapter adapter = (LogAdapter) list.getAdapter();
        List<String> events = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != 3) events.add(adapter.getItem(i).getEvent());
        }
        return events;
    }

    /**
     * A pull down the list. The layout starts refreshing at once; it tells the screen when its spinner has moved into
     * place, which Android's drawing reports as the end of the spinner's view animation: Robolectric draws nothing,
     * so that end is called here.
     */
    private static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 600; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(layout.isRefreshing());
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof RecyclerView)) animationEnd.invoke(layout.getChildAt(i));
        }
    }

    /** Arms through the app's arm dialog (all partitions), which goes to the panel through the server's tunnel. */
    private static void arm(SystemObjectStore home) throws Exception {
        ArmDialogFragment arm = ArmDialogFragment.newInstance(home);
        SmsObjects.show(arm);
        arm.getDialog().findViewById(R.id.TextView08).performClick();
        assertTrue(ServerStandIn.await(() -> !arm.isAdded(), 20000));
    }

    @Test
    public void houseLogShowsTheServersEventsAndTheSwipeRefreshAddsThoseOfALaterCommand() throws Exception {
        SystemObjectStore home = ServerSystems.house();
        prTabai main = ServerSystems.mainScreen(home).get();

        LogActivity log = ServerSystems.open(main, R.id.showLog, LogActivity.class).get();
        // 4100: the alarm (zone 1, partition 1) the server holds
        assertTrue(ServerStandIn.await(() -> !rows(log).isEmpty(), 20000));
        assertEquals(Arrays.asList("E13001001"), rows(log));

        arm(home);
        swipeDown(log.findViewById(R.id.swipeContainer));
        // asked from the last event id on: the arming of partitions 1 and 2 by user 1, merged into one row
        assertTrue(ServerStandIn.await(() -> rows(log).size() > 1, 20000));
        assertEquals(Arrays.asList("R40001001R40002001", "E13001001"), rows(log));
        assertEquals(1002, home.getObjectLong("lastEventId", 0));
    }

    @Test
    public void carLogShowsTheModulesEvents() throws Exception {
        SystemObjectStore car = ServerSystems.car();
        prTabai main = ServerSystems.mainScreen(car).get();

        LogActivity log = ServerSystems.open(main, R.id.showLog, LogActivity.class).get();
        // 6A00: the alarm the server holds for the module, then a trip: ignition on and off, each with its position
        assertTrue(ServerStandIn.await(() -> !rows(log).isEmpty(), 20000));
        assertEquals(Arrays.asList("R38004000", "E38004000", "E13000000"), rows(log));
        assertEquals(1002, car.getObjectLong("lastCarUnitEventId", 0));

        // a tap on the trip's start (ignition on) opens the trip's map
        RecyclerView list = log.findViewById(R.id.LogView);
        LogAdapter adapter = (LogAdapter) list.getAdapter();
        int at = 0;
        while (adapter.getItemViewType(at) == 3 || !adapter.getItem(at).getEvent().equals("E38004000")) at++;
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        RouteDialogFragment route = SmsObjects.shown(log, RouteDialogFragment.class);
        // from 54.67 to 54.69 north: 1.2 minutes of latitude
        assertEquals("2.2 km", ((CustomView) route.getDialog().findViewById(R.id.distanceViewId)).getEditText().getText().toString());
    }
}
