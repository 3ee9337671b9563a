/*
 * Listener told the id of each queued batch as it finishes. notifyStep skips a null listener.
 */
package app.tunnel.queue;

public abstract class StepCallback {

    public static void notifyStep(StepCallback callback, int id) {
        if (callback != null) {
            callback.onStep(id);
        }
    }

    public abstract void onStep(int id);
}
