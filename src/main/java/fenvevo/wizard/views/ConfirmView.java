/*
 * Callbacks a wizard confirmation screen implements: confirm, show code, retry.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface ConfirmView extends ResultListener {

    void confirm();

    void showConfirmation();

    void showCode(String code);

    void retry();
}
