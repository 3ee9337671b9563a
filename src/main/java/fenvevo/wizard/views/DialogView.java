/*
 * Dialog view able to show notices and warnings, and hide or dismiss them.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface DialogView extends ResultListener, Refreshable {

    void showNotice(String message);
    void dismissDialog();

    void showWarning(String message);
    void hideWarning();
}
