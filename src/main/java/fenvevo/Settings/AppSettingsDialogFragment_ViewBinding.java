package fenvevo.Settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.a;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * Fills the dialog's bound fields from the source view by id. The quoted text names the field each
 * id goes to and must match it.
 */
public class AppSettingsDialogFragment_ViewBinding implements Unbinder {
    public AppSettingsDialogFragment_ViewBinding(AppSettingsDialogFragment target, View source) {
        target.manualAddress = a.d(source, R.id.ManualDorvoTiaAddress, "field 'manualAddress'", CustomView.class);
        target.manualPort = a.d(source, R.id.ManualDorvoTiaPort, "field 'manualPort'", CustomView.class);
        target.manualSslPort = a.d(source, R.id.ManualDorvoTiaSslPort, "field 'manualSslPort'", CustomView.class);
        target.languageCV = a.d(source, R.id.changelang, "field 'languageCV'", CustomView.class);

        target.userName = a.d(source, R.id.yourName, "field 'userName'", CustomView.class);
        target.pinCV = a.d(source, R.id.PIN, "field 'pinCV'", CustomView.class);
        target.yourNumber = a.d(source, R.id.myTel, "field 'yourNumber'", CustomView.class);
        target.usePIN = a.d(source, R.id.usePIN, "field 'usePIN'", CustomView.class);
        target.languageSpinner = a.d(source, R.id.language, "field 'languageSpinner'", CustomSpinner.class);
        target.showAlarmWindow = a.d(source, R.id.useAlarmFormId, "field 'showAlarmWindow'", CustomView.class);
    }
}
