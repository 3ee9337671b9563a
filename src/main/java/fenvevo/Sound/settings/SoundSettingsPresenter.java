/*
 * Shows four notification sounds (alarm, arm, disarm, other) and a vibrate flag, all kept as
 * global preferences, in a settings view. Each show method adds one row with a fixed key from 1 to
 * 4. The view hands that key back to saveSound, which writes the chosen ringtone under the
 * matching preference. updateSummaries then reads all four sounds and the vibrate flag back and
 * pushes ringtone titles to the view. resetDefaults first copies each ...Default preference over
 * the current value and turns vibrate on.
 */
package fenvevo.Sound.settings;

import app.alarm2.AlarmSounds;
import app.prefs.PrefsStore;

import fenvevo.Log.events.LogEventType;
import fenvevo.Sound.NotificationSounds;
import fenvevo.manager.R;
import fenvevo.Sound.view.SoundSettingsView;

public class SoundSettingsPresenter {
    private final SoundSettingsView view;
    private final PrefsStore settings;

    public SoundSettingsPresenter(SoundSettingsView view) {
        this.view = view;
        // The store is built once from the view's context, so the view must already return a
        // usable context when the presenter is constructed.
        this.settings = new PrefsStore(view.getContext());
    }

    public void showAlarmSound() {
        // A stored value wins. When there is none, the row shows the path built for the ALARM
        // event type. Key 1 must match case 1 in saveSound, and keys 2 to 4 follow the same
        // pairing.
        view.addSoundRow(1,view.getContext().getString(R.string.AlarmSound),settings.getGlobalString("GLOBAL_AlarmSound", AlarmSounds.buildSoundPath(view.getContext(), LogEventType.ALARM)));
    }

    public void showArmSound() {
        view.addSoundRow(2,view.getContext().getString(R.string.ArmSound),settings.getGlobalString("GLOBAL_ArmSound", AlarmSounds.buildSoundPath(view.getContext(), LogEventType.ARM)));
    }

    public void showDisarmSound() {
        view.addSoundRow(3,view.getContext().getString(R.string.DisarmSound),settings.getGlobalString("GLOBAL_DisarmSound", AlarmSounds.buildSoundPath(view.getContext(), LogEventType.DISARM)));
    }

    public void showOtherSound() {
        view.addSoundRow(4,view.getContext().getString(R.string.OtherSound),settings.getGlobalString("GLOBAL_OtherSound", AlarmSounds.buildSoundPath(view.getContext(), LogEventType.OTHER)));
    }

    public void resetDefaults() {
        // If a ...Default preference was never written, the current sound becomes the empty
        // string.
        settings.putGlobalString("GLOBAL_AlarmSound",settings.getGlobalString("GLOBAL_AlarmSoundDefault", ""));
        settings.putGlobalString("GLOBAL_ArmSound",settings.getGlobalString("GLOBAL_ArmSoundDefault", ""));
        settings.putGlobalString("GLOBAL_DisarmSound",settings.getGlobalString("GLOBAL_DisarmSoundDefault", ""));
        settings.putGlobalString("GLOBAL_OtherSound",settings.getGlobalString("GLOBAL_OtherSoundDefault", ""));
        settings.putGlobalBoolean("GLOBAL_Vibrate", true);
        updateSummaries();

    }

    public void saveSound(int key, String ringtoneName) {
        // A key outside 1 to 4 stores nothing, but the summaries are still refreshed.
        switch (key) {
            case 1://AlarmSound
                settings.putGlobalString("GLOBAL_AlarmSound", ringtoneName);
                break;
            case 2://ArmSound
                settings.putGlobalString("GLOBAL_ArmSound", ringtoneName);
                break;
            case 3://DisarmSound
                settings.putGlobalString("GLOBAL_DisarmSound", ringtoneName);
                break;
            case 4://OtherSound
                settings.putGlobalString("GLOBAL_OtherSound", ringtoneName);
                break;
        }
        updateSummaries();
    }

    public void updateSummaries() {
        // Here a missing sound falls back to the empty string, not to the built path that the show
        // methods use, so the title shown may differ from the row's initial summary.
        view.setAlarmSummary(NotificationSounds.getRingtoneTitle(view.getContext(),settings.getGlobalString("GLOBAL_AlarmSound", "")));
        view.setArmSummary(NotificationSounds.getRingtoneTitle(view.getContext(),settings.getGlobalString("GLOBAL_ArmSound", "")));
        view.setDisarmSummary(NotificationSounds.getRingtoneTitle(view.getContext(),settings.getGlobalString("GLOBAL_DisarmSound", "")));
        view.setOtherSummary(NotificationSounds.getRingtoneTitle(view.getContext(), settings.getGlobalString("GLOBAL_OtherSound", "")));
        view.setVibrateChecked(settings.getGlobalBoolean("GLOBAL_Vibrate", true));
    }

    public void setVibrate(boolean vibrate) {
        // Only stores the flag. Unlike saveSound, it does not call updateSummaries.
        settings.putGlobalBoolean("GLOBAL_Vibrate", vibrate);
    }

    public void refresh() {
        updateSummaries();
    }
}
