/*
 * Defines the two-way listener for a sent command's result, plus a static helper that routes a
 * success flag to the matching method.
 */
package app.command.task;

import app.prefs.SystemObjectStore;

/**
 * Listener for send command task result.
 */
public abstract class CommandCallback {

    public abstract void onSuccess(SystemObjectStore connection, CommandResponse commandResponse);

    public abstract void onFailure(SystemObjectStore connection, CommandResponse commandResponse);

    /**
     * Does nothing when callback is null, so callers may pass no listener; isSuccess alone picks
     * onSuccess or onFailure, and the connection and response are passed through unchanged.
     */
    public static void notify(CommandCallback callback, SystemObjectStore obj, boolean isSuccess, CommandResponse commandResponse) {
        if (callback != null) {
            if (isSuccess) {
                callback.onSuccess(obj, commandResponse);
            } else {
                callback.onFailure(obj, commandResponse);
            }
        }
    }

}
