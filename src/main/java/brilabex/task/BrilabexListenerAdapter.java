/*
 * Bridges DeliverableCallback to BrilabexListener. Each delivered CommandResult starts a new
 * BrilabexFetchTask, so parsing runs in the background and the listener is called from
 * onPostExecute on the main thread.
 */
package brilabex.task;

import app.dorvotia.protocol.CommandResult;
import app.callback.DeliverableCallback;
import app.prefs.SystemObjectStore;

public class BrilabexListenerAdapter implements DeliverableCallback {

    private BrilabexListener callback;

    public BrilabexListenerAdapter(BrilabexListener callback) {
        this.callback = callback;
    }

    @Override
    public void deliver(SystemObjectStore system, CommandResult packet, int requestId) {
        new BrilabexFetchTask(system, packet, requestId, callback).execute();
    }
}
