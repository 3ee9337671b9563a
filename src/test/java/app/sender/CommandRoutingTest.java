package app.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.command.CommandType;
import app.model2.CommandRequest;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.rate.RateUnits;
import fenvevo.manager.AppConstants;

/** Command routing: CommandSender picks the route and reports through CommandRequest events. */
@RunWith(RobolectricTestRunner.class)
public class CommandRoutingTest {
    private final List<CommandRequest> events = new ArrayList<>();
    private SystemObjectStore device;
    private CommandSender sender;

    @Subscribe
    public void onEvent(CommandRequest request) {
        events.add(request);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        device = new SystemObjectStore(app, 6);
        device.putObjectString("SC_pin", "1234");
        sender = new CommandSender(app, device, 6);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void smsRouteSendsPinPrefixedTextAndTracksIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        device.putObjectString("SC_tel", "+37060012345");
        sender.sendCommand2("1234ARM", CommandType.Away, true, CommRootType.COMM_ROOT_ENUM_SMS);
        assertEquals("+37060012345", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("1234ARM", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(RateUnits.getRateCount(device) > 0);
    }

    @Test
    public void missingRouteOrNumberPostsFailureWithoutTracking() {
        sender.sendCommand2("ARM", CommandType.Away, true, CommRootType.COMM_ROOT_ENUM_NONE);
        device.putObjectString("SC_tel", "");
        sender.sendCommand2("ARM", CommandType.Away, true, CommRootType.COMM_ROOT_ENUM_SMS);

        assertEquals(2, events.size());
        assertFalse(events.get(0).secure);
        assertEquals(AppConstants.LocalError.LOCAL_ERROR_ENUM_NO_COMM_ROOT, events.get(0).mode.getErrorEnum());
        assertFalse(events.get(1).secure);
        assertFalse(events.get(1).label.isEmpty());
        assertEquals(0, RateUnits.getRateCount(device));
    }
}
