/*
 * Sends the items of one batch one after another. Each success sends the next item on a background
 * executor. The first failure ends the batch, and success of the last item does too. At the end it
 * calls the caller's callback and then tells the listener the step id so the queue can move on.
 */
package app.tunnel.queue;

import android.os.AsyncTask;

import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.protocol.NetworkCommandType;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.prefs.SystemObjectStore;

import java.util.List;

class TunnelSendTask extends CommandCallback {

    private DorvoTiaCommunication connection;
    private CommandCallback callback;
    private List<TunnelItem> items;
    private int index;
    private int stepId;
    private StepCallback listener;


    public TunnelSendTask(DorvoTiaCommunication connection, List<TunnelItem> items, CommandCallback callback, int stepId, StepCallback listener)
    {
        this.connection = connection;
        this.items = items;
        this.callback = callback;
        this.stepId = stepId;
        this.listener = listener;
    }

    /**
     * index is moved forward inside the runnable just before the send, so hasMore in onSuccess
     * already sees that the item was used.
     */
    private void sendNext() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (hasMore()) {
                    TunnelItem item = items.get(index++);
                    connection.sendCommandWithData(item.getKey(), item.getPayloadBytes(), NetworkCommandType.NETWORK_COMMAND_TYPE_TUNEL, TunnelSendTask.this);
                }
            }
        });
    }


    private boolean hasMore() {
        return items != null && items.size() > index;
    }

    /**
     * The caller hears of the failure before the listener. A retry queued at the front from within
     * that callback is therefore already waiting when the queue removes this batch and starts the
     * next one.
     */
    @Override
    public void onFailure(SystemObjectStore store, CommandResponse response) {
        if (callback != null) {
            callback.onFailure(store, response);
        }
        StepCallback.notifyStep(listener, stepId);
    }

    @Override
    public void onSuccess(SystemObjectStore store, CommandResponse response) {
        // Only the response of the last item reaches the caller's onSuccess. Earlier responses are
        // only used to move on to the next item.
        if (hasMore()) {
            sendNext();
        } else {
            if (callback != null) {
                callback.onSuccess(store, response);
            }
            StepCallback.notifyStep(listener, stepId);
        }
    }


    /**
     * An empty or null item list finishes at once, so the queue is never left waiting on a batch
     * with nothing to send.
     */
    public void start() {
        index = 0;
        if (!hasMore()) {
            StepCallback.notifyStep(listener, stepId);
            return;
        }
        sendNext();
    }
}
