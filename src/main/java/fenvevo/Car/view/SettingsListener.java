/*
 * Declares callbacks for saving settings to a SystemObjectStore, applying them from one, clearing
 * state and setting three flags.
 */
package fenvevo.Car.view;

import app.listeners.StatusListener;
import app.prefs.SystemObjectStore;

public interface SettingsListener extends StatusListener {
    void saveSettings(SystemObjectStore store);
    void applySettings(SystemObjectStore store);
    void clearState();
    void setFlags(boolean flag1, boolean flag2, boolean flag3);
}
