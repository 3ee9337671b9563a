/*
 * Contract the sound settings presenter drives: one summary setter per sound, a row adder keyed 1
 * to 4, and the vibrate checkbox state.
 */
package fenvevo.Sound.view;

import app.listeners.StatusListener;

public interface SoundSettingsView extends StatusListener {
    void setAlarmSummary(String summary);
    void setOtherSummary(String summary);
    void setArmSummary(String summary);
    void addSoundRow(int key, String title, String summary);
    void setVibrateChecked(boolean on);
    void setDisarmSummary(String summary);
}
