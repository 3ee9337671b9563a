package fenvevo.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridLayout;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.util.ObjectStatus;
import fenvevo.CustomInterface.items.RecyclerListAdapter;
import fenvevo.ServerObjects;
import fenvevo.ServerStandIn;
import fenvevo.SmsObjects;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The demo account's car module reached through the server's tunnel: commands, control and status. */
@RunWith(RobolectricTestRunner.class)
public class CarTunnelTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Before
    public void setUp() throws Exception {
        ServerStandIn.handPushToken("token-1");
    }

    @Test
    public void carCodesGoThroughTheTunnelAndItsStatusComesBack() throws Exception {
        prTabai screen = ServerObjects.addFromServerList(1, 2, "5678");
        assertEquals(CommRootType.COMM_ROOT_ENUM_TUNNEL_CAN, ObjectStatus.getCommunicationRoot(new SystemObjectStore(screen, 1)));
        String delivered = screen.getString(R.string.NoticeCommandDelivered);

        ShadowToast.reset();
        screen.findViewById(R.id.arm).performClick();
        assertTrue(ServerStandIn.await(() -> delivered.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(ServerObjects.iconShows(screen, R.drawable.spanner001));

        // the control dialog's engine start
        ShadowToast.reset();
        screen.findViewById(R.id.control).performClick();
        CarControlDialogFragment control = SmsObjects.shown(screen, CarControlDialogFragment.class);
        ((GridLayout) control.getDialog().findViewById(R.id.buttonTable)).getChildAt(0).performClick();
        assertTrue(ServerStandIn.await(() -> delivered.equals(ShadowToast.getTextOfLatestToast()), 20000));

        ShadowToast.reset();
        screen.findViewById(R.id.disarm).performClick();
        assertTrue(ServerStandIn.await(() -> delivered.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(ServerObjects.iconShows(screen, R.drawable.spanner000));

        // the status tab asks the module itself (0301): disarmed
        RecyclerView list = ServerObjects.openStatus(screen).findViewById(R.id.StatusList);
        String disarmed = screen.getString(R.string.EvTitleDisarm);
        assertTrue(ServerStandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && disarmed.equals(((RecyclerListAdapter) list.getAdapter()).getItem(1).getStatusText()), 20000));
        assertEquals("4000000000", new SystemObjectStore(screen, 1).getCanStatusArmdisarm(false));
    }
}
