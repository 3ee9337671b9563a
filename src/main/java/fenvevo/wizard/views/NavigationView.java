/*
 * Moves the wizard forward, backward, home or to the summary screen.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface NavigationView extends ResultListener {
    void showNext();
    void showPrevious();
    void showHome();
    void showSummary();
}
