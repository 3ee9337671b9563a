/*
 * Declares the callbacks a settings form screen implements: showing and hiding progress, applying
 * or binding settings from a SystemObjectStore, refreshing its list, showing arm, disarm and other
 * sound lists from adapters, and setting alarm volume.
 */
package fenvevo.Settings.view;

import android.widget.ArrayAdapter;

import app.callback.Startable;
import app.download.DownloadView;
import app.prefs.SystemObjectStore;
import app.listeners.ResultListener;

public interface SettingsFormView extends DownloadView, ResultListener
{

    void showProgress();

    void hideProgress();

    void applySettings(SystemObjectStore systemObjectStore);

    void refreshList();

    void onDataLoaded();

    void bindSettings(SystemObjectStore systemObjectStore, Startable listener);

    void showOtherSounds(ArrayAdapter<CharSequence> adapter);

    void setAlarmVolume(int volume);

    void showArmSounds(ArrayAdapter<CharSequence> adapter);

    void showDisarmSounds(ArrayAdapter<CharSequence> adapter);

}
