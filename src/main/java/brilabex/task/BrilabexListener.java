/*
 * Callback pair for the outcome of a Brilabex request. dispatchResult routes a result to onSuccess
 * or onFailure and ignores a null listener; onFailure may receive a null packet.
 */
package brilabex.task;

import app.prefs.SystemObjectStore;
import app.brilabex.BrilabexPacket;

public abstract class BrilabexListener {
    public abstract void onSuccess(SystemObjectStore system, BrilabexPacket packet);
    public abstract void onFailure(SystemObjectStore system, BrilabexPacket packet);

    public static void dispatchResult(BrilabexListener callback, SystemObjectStore system, boolean result, BrilabexPacket response) {
        if (callback != null) {
            if (result) {
                callback.onSuccess(system, response);
            } else {
                callback.onFailure(system, response);
            }
        }
    }
}
