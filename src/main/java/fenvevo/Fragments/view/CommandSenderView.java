package fenvevo.Fragments.view;

import app.listeners.StatusListener;

/**
 * View contract that shows a message together with a numeric type.
 */
public interface CommandSenderView extends StatusListener {
    void showMessage(String msg, int type);
}
