/*
 * Adds connection events to ResultListener: connected, disconnected, timed out, and error with a
 * message. Each event receives the SystemObjectStore involved.
 */
package app.listeners;

import app.prefs.SystemObjectStore;
import app.ui.contract.ActionView;
import app.ui.contract.ResultView;

public interface ExtendedListener extends ResultListener, ResultView, ActionView {

    void onConnected(SystemObjectStore systemObjectStore);

    void onDisconnected(SystemObjectStore systemObjectStore);

    void onTimeout(SystemObjectStore systemObjectStore);

    void onError(SystemObjectStore systemObjectStore, String str);
}
