/*
 * Extends ResultListener with a NotificationPresenter event and a refresh request.
 */
package app.listeners;

import app.presenter.NotificationPresenter;

public interface StatusListener extends ResultListener {

    void onEvent2(NotificationPresenter notificationPresenter);

    void refresh();

}
