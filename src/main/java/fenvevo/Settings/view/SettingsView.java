/*
 * Declares what a settings screen must show: the vibration switch and level, a sound picker
 * request, one sound row's summary and state, an error, and dialog dismissal.
 */
package fenvevo.Settings.view;

import app.alarm.ui.SpinnerListener;
import app.listeners.StatusListener;

public interface SettingsView extends StatusListener, SpinnerListener
{
    void showSettings();

    void setVibrateEnabled(boolean vibrate);

    void setVibrationLevel(int level);

    void showSoundPicker(String title, int requestCode, int flags);

    void updateSound(String summary, String sound, boolean checked, String value, boolean visible);

    void showError();

    void dismissDialog();
}
