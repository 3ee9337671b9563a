/*
 * General screen contract: progress, info, toast and error display, dialogs with optional buttons,
 * form and input reset, navigation back or finish, title and button updates.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface ScreenView extends ResultListener, Refreshable {
    void showProgress();

    void showInfo(String message);

    void hideProgress();

    void clearInput();

    void finishScreen();

    void resetForm();

    void showError();

    void showDialog(String title, String message, boolean closeOnTouch, String positiveButton, String negativeButton);

    void goBack();

    void setTitle(String title);

    void showToast(String message);

    void updateButtons();
}
