package app.callback;

import app.prefs.SystemObjectStore;

public abstract class ResultCallback {

    public abstract void onFailure(SystemObjectStore systemObjectStore, String message);

    public abstract void onSuccess(SystemObjectStore systemObjectStore, String message);

    /**
     * Calls exactly one of onSuccess or onFailure, picked by success; a null callback is silently
     * ignored.
     */
    public static void dispatch(ResultCallback resultCallback, SystemObjectStore systemObjectStore,
            boolean success, String message) {
        if (resultCallback != null) {
            if (success) {
                resultCallback.onSuccess(systemObjectStore, message);
            } else {
                resultCallback.onFailure(systemObjectStore, message);
            }
        }
    }
}
