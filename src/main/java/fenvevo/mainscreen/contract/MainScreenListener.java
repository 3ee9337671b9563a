package fenvevo.mainscreen.contract;

import app.listeners.ExtendedListener;
import app.prefs.SystemObjectStore;

/**
 * Screen-side contract. showStatus passes the store whose values are to be displayed.
 */
public interface MainScreenListener extends ExtendedListener {
    void showStatus(SystemObjectStore status);

    /**
     * Enables the call button while the system's SIM takes calls.
     */
    void setCallEnabled(boolean enabled);
}
