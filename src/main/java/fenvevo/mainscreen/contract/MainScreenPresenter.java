/*
 * Extends ResultListener with popups built from a Command, titles, icon and theme ids, open and
 * close notifications, and labelled dialogs.
 */
package fenvevo.mainscreen.contract;

import app.command.Command;
import app.listeners.ResultListener;
import app.prefs.SystemObjectStore;

public interface MainScreenPresenter extends ResultListener {
	void showPopup(Command command, String buttonTitle, String headTitle, int iconId, int themeId);

	void notifyOpened(SystemObjectStore extras);

	void notifyClosed(SystemObjectStore extras);

	void showDialog(SystemObjectStore extras, String label);
}
