/*
 * A view contract for OK alerts, with or without a Startable action.
 */
package app.ui.contract;

import app.callback.Startable;

public interface ActionView {

    public void showAlert(String message);
    public void showAlertWithAction(String message, Startable callback);

}
