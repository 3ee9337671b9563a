/*
 * Validates general app settings and saves them to PrefsStore, then loads them back into a
 * SettingsView. It also reacts to language selection as an IndexListener. saveSettings checks the
 * username, phone number and PIN in that order and stops at the first failure. Only then does it
 * write all values and refresh the view. When AppConstants.DEBUG_ENABLED is set, a manual server
 * address and two ports are also saved and loaded.
 */
package fenvevo.Settings.d;

import app.alarm.ui.IndexListener;
import app.alarm.ui.RecreateHelper;
import app.locale.LanguageUtil;
import app.prefs.PrefsStore;
import app.tabs.SpinnerAdapters;
import app.util.AppUtils;
import app.util.ByteUtils;
import app.util.Strings;

import fenvevo.Settings.view.SettingsView;
import fenvevo.manager.AppConstants;
import fenvevo.manager.R;

public class SettingsSaver implements IndexListener {
    private final SettingsView view;
    private final PrefsStore prefs;

    public SettingsSaver(SettingsView view) {
        this.view = view;
        this.prefs = new PrefsStore(view.getContext());
    }

    public void saveSettings(String enteredUserName, String enteredSimNumber, boolean reqPIN, String enteredPIN,String address, String port, String sslPort,boolean showAlarmWindow) {
        // Returns without any effect once the activity is gone.
        if (!view.isActivityAlive()) return;

        // Non-digits are stripped first, so "+1 (5)" becomes "15" and passes the length check,
        // while "+5" becomes "5" and is rejected.
        enteredSimNumber = Strings.digitsOnly(enteredSimNumber);

        if (enteredUserName.trim().isEmpty()) {
            view.showError3(view.getContext().getString(R.string.NoUserName));
            view.dismissDialog();
        } else if (enteredSimNumber.length() < 2) {
            view.showError3(view.getContext().getString(R.string.NoYourTel));
            view.showSettings();
        } else if (reqPIN && enteredPIN.trim().isEmpty()) {
            view.showError3(view.getContext().getString(R.string.NotLong));
            view.showError();
        } else {
            prefs.putGlobalString("SC_username", enteredUserName);
            prefs.putGlobalString("SC_app_pin", enteredPIN);
            prefs.putGlobalString("SC_my_phone", Strings.digitsOnly(enteredSimNumber));
            prefs.putGlobalBoolean("reqPIN", reqPIN);
            prefs.putGlobalBoolean("GLOBAL_AlarmWindow", showAlarmWindow);
            // Every successful save sets this refresh flag to true.
            prefs.putGlobalBoolean("GLOBAL_RefreshGCMSettings", true);

            // manual server override
            if (AppConstants.DEBUG_ENABLED) {
                // The address is written only when non-null, but both ports are written on every
                // debug save.
                if (address != null) {
                    prefs.putGlobalString("manualDorvoTiaAddress", address);
                }
                prefs.putGlobalInt("manualDorvoTiaPort", ByteUtils.parseIntOrZero(port));
                prefs.putGlobalInt("manualDorvoTiaSslPort", ByteUtils.parseIntOrZero(sslPort));
            }

            view.showMessage(view.getContext().getString(R.string.obj_saved), false);
            view.refresh();
        }
    }

    public void loadSettings() {
        if (AppConstants.DEBUG_ENABLED) {
            // Falls back to ports 10768 and 10668 when nothing has been stored yet.
            view.showSoundPicker(prefs.getGlobalString("manualDorvoTiaAddress", "relay.example"), prefs.getGlobalInt("manualDorvoTiaPort", 10768),prefs.getGlobalInt("manualDorvoTiaSslPort", 10668));
        }
        // With nothing stored, the fields show empty strings, the PIN as not required, and the
        // alarm window as enabled.
        view.updateSound(prefs.getGlobalString("SC_username", ""), prefs.getGlobalString("SC_my_phone", ""), prefs.getGlobalBoolean("reqPIN", false), prefs.getGlobalString("SC_app_pin", ""), prefs.getGlobalBoolean("GLOBAL_AlarmWindow", true));

        view.showText(LanguageUtil.languageLabel(view.getContext(), prefs));
        view.setItems(SpinnerAdapters.createLanguageAdapter(view.getContext()), LanguageUtil.languageIndex(view.getContext(), prefs));

        // This enable state follows the stored reqPIN flag.
        view.setVibrateEnabled(prefs.getGlobalBoolean("reqPIN", false));


        // The drawable shown depends on AppUtils.isAllCar.
        if (AppUtils.isAllCar(view.getContext())) {
            view.setVibrationLevel(R.drawable.can2);
        } else {
            view.setVibrationLevel(R.drawable.bell_animation);
        }
    }

    @Override
    public void onItemSelected(int itemPosition) {
        // Hands the picked language position and the prefs store to
        // RecreateHelper.recreateIfChanged.
        RecreateHelper.recreateIfChanged(view.getContext(), prefs, itemPosition, false);
    }
}
