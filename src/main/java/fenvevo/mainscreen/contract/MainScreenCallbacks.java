/*
 * Actions the main screen implements on request: dialogs, balance and settings views fed by a
 * SystemObjectStore, a text message, button enabling and the refresh indicator.
 */
package fenvevo.mainscreen.contract;

import app.listeners.ExtendedListener;
import app.prefs.SystemObjectStore;

public interface MainScreenCallbacks extends ExtendedListener {
	void showCallDialog(SystemObjectStore extras);
	
	void showBalance(SystemObjectStore extras);

	void showStatusDialog(SystemObjectStore extras);

	void showSettings(SystemObjectStore extras);

	void showMessage(String toast);

	void setButtonsEnabled(boolean enabled, boolean isCallButton);

	void setRefreshing(boolean running);

	void showErrorDialog(SystemObjectStore extras, String message);
}
