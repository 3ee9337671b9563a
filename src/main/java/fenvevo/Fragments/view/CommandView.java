package fenvevo.Fragments.view;

import app.listeners.StatusListener;

/**
 * View contract for command progress: sending, a message with severity, done.
 */
public interface CommandView extends StatusListener {
    void showSending();
    void showMessage(String message, int severity);
    void showDone();
}
