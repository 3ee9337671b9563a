/*
 * Setup step view: enabling SMS, showing intro, status and label text, and starting or cancelling.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface SetupView extends ResultListener{

    void setSmsEnabled(boolean enabled);

    void showIntro();

    void start();

    void showStatus(String text);

    void cancel();

    void showLabel(String text);
}
