package app.callback;

import app.prefs.SystemObjectStore;

public abstract class ResultCallback {

    public abstract void onFailure(SystemObjectStore systemObjectStore, String str);

    public abstract void onSuccess(SystemObjectStore systemObjectStore, String str);

    /**
     * Calls exactly one of onSuccess or onFailure, picked by z; a null callback is silently
     * ignored.
     */
    public static void dispatch(ResultCallback resultCallback, SystemObjectStore systemObjectStore,
            boolean z, String str) {
        if (resultCallback != null) {
            if (z) {
                resultCallback.onSuccess(systemObjectStore, str);
            } else {
                resultCallback.onFailure(systemObjectStore, str);
            }
        }
    }
}
