package fenvevo.network.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.callback.DeliverableCallback;
import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.NetworkCommandType;
import app.prefs.SystemObjectStore;
import fenvevo.wizard.WizardFragmentActivity;
import net.eltador.Envelope;

@RunWith(RobolectricTestRunner.class)
public class ServiceReplyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> delivered = new ArrayList<>();
    private final DeliverableCallback callback = (store, result, id) -> delivered.add(id);

    private int send(SystemObjectStore store, int socket, NetworkCommandType type) {
        ServiceRequester.getInstance().sendRequest(app, store, socket, "5800", null, false, 1, type, callback);
        Intent request;
        do {
            request = shadowOf(app).getNextStartedService();
        } while (!request.getComponent().getClassName().equals(NetworkService.class.getName()));
        return request.getIntExtra("NETWOR_SERVICE_REQUEST_ID", 0);
    }

    private void reply(int id) {
        EventBus.getDefault().post(new Envelope(id, 1, new CommandResult()));
    }

    @Test
    public void replyPostedByTheServiceReachesItsRequestOnce() {
        // an open screen of the app passes service replies on to the waiting request
        Robolectric.buildActivity(WizardFragmentActivity.class).setup();
        SystemObjectStore store = new SystemObjectStore(app, 1);

        int id = send(store, 1, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE);
        reply(id);
        reply(id);
        assertEquals(1, delivered.size());
        assertEquals(id, (int) delivered.get(0));
    }

    @Test
    public void closingStreamSocketsStopsEveryRepeatedRead() {
        Robolectric.buildActivity(WizardFragmentActivity.class).setup();
        SystemObjectStore store = new SystemObjectStore(app, 1);

        int first = send(store, 0, NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_REPEAT_READ);
        int second = send(store, 1, NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_REPEAT_READ);
        reply(first);
        reply(first);
        assertEquals(2, delivered.size());

        ServiceRequester.getInstance().closeStreamSockets(app, store);
        reply(first);
        reply(second);
        assertEquals(2, delivered.size());
    }
}
