package fenvevo.Fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SystemObjectStore;
import app.rate.UserTimes;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.ServerObjects;
import fenvevo.ServerStandIn;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The users tab of a house reached through the server's tunnel: the server's list (3B00) and removals. */
@RunWith(RobolectricTestRunner.class)
public class UsersTabServerTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Before
    public void setUp() throws Exception {
        ServerStandIn.handPushToken("token-1");
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) list.getAdapter().getItem(i);
            rows.add((item.getInfo() + item.getStatusText().replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim());
        }
        return rows;
    }

    private static ListView usersTab(StatusVideoBase status) {
        ViewPager pager = status.findViewById(R.id.statusViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return status.findViewById(R.id.RegisteredNumbersList);
    }

    /** Taps the row that starts with the text and picks the one entry of its pop-up menu. */
    private static void remove(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) list.getAdapter().getItem(i);
            if (item.getStatusText().startsWith(text) && item.getClickListener() != null) item.getClickListener().onClick(list);
        }
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(menu instanceof ListView)) menu = ((ViewGroup) menu).getChildAt(0);
        ((ListView) menu).performItemClick(null, 0, 0);
    }

    @Test
    public void listComesFromTheServerAndRemovalsReachThePanel() throws Exception {
        prTabai screen = ServerObjects.addFromServerList(1, 0, "1234");
        ListView list = usersTab(ServerObjects.openStatus(screen));
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.contains("+37060000001 User: Anna"));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Tom Operating system: iOS")));

        // the system phone goes by its panel user number (0801), at once, while the screen's own status request (0301)
        // is still under way; the registered number by its place (SR)
        remove(list, "Tom");
        assertTrue(ServerStandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertTrue(rows(list).toString(), rows(list).stream().noneMatch(r -> r.startsWith("Tom Operating system")));
        assertFalse(rows(list).contains(screen.getString(R.string.SystemPhonesGroupTitle)));
        ShadowToast.reset();
        remove(list, "+37060000001");
        String delivered = screen.getString(R.string.NoticeCommandDelivered);
        assertTrue(ServerStandIn.await(() -> delivered.equals(ShadowToast.getTextOfLatestToast()), 20000));

        // opened again, the tab shows the server's new list (3B00): no system phone, no registered number
        SystemObjectStore home = new SystemObjectStore(screen, 1);
        ListView again = usersTab(ServerObjects.openStatus(screen));
        assertTrue(ServerStandIn.await(() -> UserTimes.getUsers(home).getUserTelephoneList().size() == 1
                && !rows(again).contains(screen.getString(R.string.CANLogRegisteredNumbers)), 20000));
        assertFalse(rows(again).contains(screen.getString(R.string.SystemPhonesGroupTitle)));
        assertTrue(rows(again).contains("Anna"));
    }
}
