package fenvevo.Car.view;

import app.listeners.StatusListener;

/**
 * View of the legacy GSW code-pair choice: shows the 22 switch states (start, add and block
 * groups, each with its "nu" entry) and closes once the choice is saved.
 */
public interface CommandSettingsView extends StatusListener {
    void setCommandStates(boolean startNu, boolean startGq, boolean start6160, boolean start6161, boolean start9190, boolean start9191,
                          boolean start6660, boolean start9990, boolean addNu, boolean add6160, boolean add9190, boolean add6161,
                          boolean add9191, boolean add6660, boolean add9990, boolean blockNu, boolean block6160, boolean block9190,
                          boolean block6161, boolean block9191, boolean block6660, boolean block9990);

    void onSaveClick();
}
