package fenvevo.network.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.util.ObjectStatus;
import fenvevo.ServerObjects;
import fenvevo.ServerStandIn;
import fenvevo.SmsObjects;
import fenvevo.Fragments.ArmDialogFragment;
import fenvevo.Fragments.DisarmDialogFragment;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** Main-screen commands for a house of the demo account over the two server routes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HouseRoutesTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Before
    public void setUp() throws Exception {
        ServerStandIn.handPushToken("token-1");
    }

    private static ArmDialogFragment armAll(prTabai screen) {
        screen.findViewById(R.id.arm).performClick();
        ArmDialogFragment arm = SmsObjects.shown(screen, ArmDialogFragment.class);
        arm.getDialog().findViewById(R.id.TextView08).performClick();
        return arm;
    }

    private static void armThenDisarm(prTabai screen) throws Exception {
        ArmDialogFragment arm = armAll(screen);
        // the panel's answer closes the dialog; the next status shows both partitions armed
        assertTrue(ServerStandIn.await(() -> !arm.isAdded(), 20000));
        assertTrue(ServerObjects.iconShows(screen, R.drawable.spanner001));
        assertEquals("8080", new SystemObjectStore(screen, 1).getSysStatusParts());

        screen.findViewById(R.id.disarm).performClick();
        DisarmDialogFragment disarm = SmsObjects.shown(screen, DisarmDialogFragment.class);
        disarm.getDialog().findViewById(R.id.TextView08).performClick();
        assertTrue(ServerStandIn.await(() -> !disarm.isAdded(), 20000));
        assertTrue(ServerObjects.iconShows(screen, R.drawable.spanner000));
        assertEquals("0000", new SystemObjectStore(screen, 1).getSysStatusParts());
    }

    @Test
    public void armAndDisarmGoThroughTheServersTunnelAndAWrongPinGetsThePanelsAnswer() throws Exception {
        prTabai screen = ServerObjects.addFromServerList(1, 0, "1234");
        SystemObjectStore home = new SystemObjectStore(screen, 1);
        assertEquals(CommRootType.COMM_ROOT_ENUM_TUNNEL_LAN, ObjectStatus.getCommunicationRoot(home));
        armThenDisarm(screen);

        home.setScPin("9999");
        armAll(screen);
        assertTrue(ServerStandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(screen.getString(R.string.wrongPin)));
    }

    @Test
    public void armAndDisarmGoStraightToThePanelOnTheLan() throws Exception {
        prTabai screen = ServerObjects.addFromServerList(1, 1, "4321");
        assertEquals(CommRootType.COMM_ROOT_ENUM_DIRECT_LAN, ObjectStatus.getCommunicationRoot(new SystemObjectStore(screen, 1)));
        armThenDisarm(screen);
    }
}
