package fenvevo.mainscreen.contract;

import app.listeners.ExtendedListener;
import app.prefs.SystemObjectStore;

/**
 * Screen-side contract. showStatus passes the store whose values are to be displayed.
 */
public interface MainScreenListener extends ExtendedListener {
    void showStatus(SystemObjectStore status);

    /**
     * Toggles the busy indicator; true while work runs and false once it ends.
     */
    void setLoading(boolean running);
}
