/*
 * Sends device commands through a tunnel by turning each request into a batch of TunnelItem steps
 * and handing it to a TunnelQueue, which runs one batch at a time. Every ordinary batch starts
 * with a 5400 item that carries no payload. While the device's refresh-seq-id flag is set, a 5100
 * item with the 0C01 code follows it, and the real command comes last. Non-simple sends are
 * wrapped in RetryCallback: after certain errors it either resends the command at the front of the
 * queue or registers the user again first. The retried list makes sure each key gets only one such
 * retry.
 */
package app.tunnel;

import timber.log.Timber;

import android.content.Context;

import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.codes.CommandCodes;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.log.DlwLogger;
import app.model2.ToggleHolder;
import app.prefs.SystemObjectStore;
import app.tunnel.payload.RegistrationPayload;
import app.tunnel.payload.StringPayload;
import app.tunnel.payload.TunnelPayload;
import app.tunnel.queue.TunnelItem;
import app.tunnel.queue.TunnelQueue;
import app.util.ByteUtils;
import app.util.ObjectStatus;
import app.util.ObjectSync;
import org.greenrobot.eventbus.EventBus;
import fenvevo.manager.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class TunnelConnection extends DorvoTiaCommunication {
    private final SystemObjectStore device;
    private TunnelQueue queue;
    /**
     * Keys that have already had their one retry; sendWithType clears the entry each time the key
     * is sent afresh.
     */
    List<String> retried = new ArrayList<>();
    DlwLogger logger2;

    /**
     * Kept so ReconnectCallback can reach a Context after a new registration succeeds.
     */
    final Context context3;
    public TunnelConnection(Context context, SystemObjectStore device) {
        super(context, device);
        queue = new TunnelQueue(this);
        this.context3 = context;
        this.device = device;
        logger2 = new DlwLogger(device.getObjectId(), 0);
    }

    /**
     * Adds the items that go in front of every batch built by enqueue and flush. A null list is
     * ignored.
     */
    private void addHeaderItems(List<TunnelItem> items) {
        if (items != null) {
            items.add(new TunnelItem(
                    CommandCodes.getCode5400(),
                    null
            ));
            if (device.isRefreshSeqId()) {
                items.add(new TunnelItem(
                        CommandCodes.getCode5100(),
                        new TunnelPayload(device, app.lan.CommandCodes.code0C01())
                ));
            }
        }
    }

    /**
     * With front true the batch goes ahead of everything still waiting, so it is the next to run
     * once the current batch ends. Retries rely on this.
     */
    final void enqueue(final String key, byte[] payload, final CommandCallback callback, boolean front) {
        List<TunnelItem> items = new ArrayList<>();
        addHeaderItems(items);
        items.add(new TunnelItem(
                CommandCodes.getCode5100(),
                new TunnelPayload(device, key, payload)
        ));
        queue.enqueue(items, callback, front);
    }

    @Override
    public void connect() {
        // Runs after the base connect so batches queued before it are dropped rather than sent
        // over the new connection.
        super.connect();
        queue.clear();
    }

    /**
     * Builds its own batch instead of calling enqueue, so no 0C01 item is added here even if the
     * flag is already set.
     */
    public void registerUser(final CommandCallback callback, boolean first) {
        List<TunnelItem> items = new ArrayList<>();
        // Set before queueing, so from now on enqueue and flush add the 0C01 item for as long as
        // the flag stays set.
        device.setRefreshSeqId(true);
        items.add(new TunnelItem(
                CommandCodes.getCode5400(),
                null
        ));
        items.add(new TunnelItem(
                CommandCodes.getCode5100(),
                new RegistrationPayload(device)
        ));
        // Wraps the caller's callback so that a failed registration is logged and announced before
        // the caller hears of it. A null caller callback is allowed.
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onFailure(SystemObjectStore store, CommandResponse response) {
                // Guarded because getAckText is called on the failure response.
                try {
                    Timber.i("TUNEL TCP USER registering FAILED: %s",
                            response.getAckText());
                }catch (Exception e){}
                // Posted before the caller's onFailure runs.
                EventBus.getDefault().post(new ToggleHolder(store));
                if(callback != null){
                    callback.onFailure(store, response);
                }
            }

            @Override
            public void onSuccess(SystemObjectStore store, CommandResponse response) {
                try {
                    Timber.i("TUNEL TCP USER registering SUCCESS");
                }catch (Exception e){}
                if(callback != null){
                    callback.onSuccess(store, response);
                }
            }
        };
        Timber.i("TUNEL TCP USER registering");
        queue.enqueue(items, commandCallback, first);
    }

    /**
     * The id is packed into a single byte with intToLeBytes before sending under code 0801.
     */
    public void sendId(int id, CommandCallback callback) {
        enqueue(
                app.lan.CommandCodes.code0801(), ByteUtils.intToLeBytes(id, 1),
                callback, false);
    }

    public void sendText(String text, CommandCallback callback) {
        StringPayload stringPayload = new StringPayload(text);
        enqueue(
                app.lan.CommandCodes.code0D01(), stringPayload.build(),
                callback, false);
    }



    /**
     * Does nothing unless the flag is set. Otherwise it queues a batch of header items only, at
     * the back of the queue.
     */
    public void flush(final CommandCallback callback) {
        if(device.isRefreshSeqId()) {
            ArrayList<TunnelItem> items = new ArrayList<>();
            addHeaderItems(items);
            queue.enqueueBack(items, callback);
        }
    }



    /**
     * Shorthand for an ORDINARY send that does not skip the dialog, so the command gets retry
     * handling.
     */
    public void send(
            final String key,
            byte[] payload,
            String description,
            final CommandCallback callback)
    {
        sendWithType(
                key,
                payload,
                description,
                TransitCommType.TRANSIT_COMM_TYPE_ORDINARY,
                false,
                callback);
    }

    private boolean isRetryDisabled() {
        return false;
    }

    public void sendWithType(
            final String key,
            byte[] payload,
            String description,
            TransitCommType commType,
            boolean skipDialog,
            final CommandCallback callback)
    {
        // Lets a key that failed and was retried earlier get a new retry on this send.
        retried.remove(key);
        CommandCallback cb = callback;
        // Both ORDINARY and ORDINARY_NO_DIALOG get retry wrapping. SIMPLE passes the caller's
        // callback straight through.
        if(!commType.equals(TransitCommType.TRANSIT_COMM_TYPE_SIMPLE) && !isRetryDisabled()){
            cb = new RetryCallback(this, callback, key, payload);
        }
        String dsc = "TUNEL send";
        boolean showError = false;
        logger2.logCommandWithFlag(key, payload, dsc, showError);
        enqueue(key, payload, cb, false);
    }

    /**
     * Sits between the queue and the caller's callback and decides whether a failure gets one
     * resend. The command's key and payload are stored so the command can be queued again.
     */
    static class RetryCallback extends CommandCallback {

        final TunnelConnection connection;
        final CommandCallback callback;
        final String key;
        final byte[] payload;

        RetryCallback(
                TunnelConnection connection,
                CommandCallback callback,
                String key,
                byte[] payload)
        {
            this.connection = connection;
            this.callback = callback;
            this.key = key;
            this.payload = payload;
        }

        @Override
        public void onFailure(SystemObjectStore store, CommandResponse response) {
            boolean log = true;
            if (response.hasError()) {
                Timber.i("TUNEL ERROR %s", response.getAckText());
                // Each key is retried only once after these errors
                if( (response.isErrorCode(8) || response.isErrorCode(3) || response.isErrorCode(10) || response.isErrorCode(13) || response.isErrorKind(AppConstants.LocalError.LOCAL_ERROR_ENUM_LOGIN_WITH_ERROR) )
                        && !connection.retried.contains(key))
                {
                    connection.logger2.logCommandWithFlag(key, payload, "TUNEL retry", false);
                    connection.retried.add(key);
                    // Error 10 resends the command at the front of the queue with the caller's own
                    // callback and no RetryCallback, so a second failure goes straight to the
                    // caller.
                    if(response.isErrorCode(10)) {
                        log = false;
                        connection.enqueue(key, payload, callback, true);
                    }else if(response.isErrorKind(AppConstants.LocalError.LOCAL_ERROR_ENUM_LOGIN_WITH_ERROR) && response.isErrorCode(3)){
                        log = false;
                        connection.enqueue(key, payload, callback, true);
                    }else {
                        // Every other matching case (codes 8 or 13, code 3 alone, or the login
                        // kind alone) registers again at the front of the queue. The command is
                        // resent only once registration succeeds.
                        ReconnectCallback cb = new ReconnectCallback(this);
                        log = false;
                        connection.registerUser(cb, true);
                    }
                }
            }
            // Reached for non-error failures, for errors that don't match, and for keys that were
            // already retried. Whenever a retry was started, the caller is not told here.
            if (log && callback != null) {
                callback.onFailure(store, response);
            }
        }

        @Override
        public void onSuccess(SystemObjectStore store, CommandResponse response) {
            // Success is passed on through CommandCallback.notify with the caller's callback.
            CommandCallback.notify(callback, store, true, response);
        }

        /**
         * Runs after the new registration that RetryCallback started. On failure it passes the
         * registration's response to the caller. On success it resends the saved command.
         */
        static class ReconnectCallback extends CommandCallback {

            final RetryCallback retry;

            ReconnectCallback(RetryCallback retry)
            {
                this.retry = retry;
            }

            @Override
            public void onFailure(SystemObjectStore store, CommandResponse response) {
                if (retry.callback != null) {
                    retry.callback.onFailure(store, response);
                }
            }

            @Override
            public void onSuccess(SystemObjectStore store, CommandResponse response) {
                // Before the command is resent, this sends the FCM registration and starts a
                // status refresh with a 6000 value and two true options.
                ObjectSync.sendFcmRegistration(retry.connection.context3, store, true);
                ObjectStatus.refreshStatusWithOptions(retry.connection.context3, store, 6000, true, true);
                // The resend goes to the front of the queue with the caller's callback, so it runs
                // right after the registration batch and won't be retried again.
                retry.connection.enqueue(retry.key, retry.payload, retry.callback, true);
            }
        }
    }
}
