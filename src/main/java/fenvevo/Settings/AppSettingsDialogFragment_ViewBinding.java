/*
 * Assigns each bound view of the settings dialog by looking it up in the inflated layout by id and
 * casting it to the field's type. A missing or mistyped view raises an error that names the field,
 * so a layout change that drops one of these ids fails at bind time. unbind leaves every field
 * assigned.
 */
package fenvevo.Settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class AppSettingsDialogFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup must succeed; the string is the field description used in the error when the
     * view is absent or of the wrong class.
     */
    public AppSettingsDialogFragment_ViewBinding(AppSettingsDialogFragment target, View source) {
        target.manualAddress = Utils.findRequiredViewAsType(source, R.id.ManualDorvoTiaAddress, "field 'manualAddress'", CustomView.class);
        target.manualPort = Utils.findRequiredViewAsType(source, R.id.ManualDorvoTiaPort, "field 'manualPort'", CustomView.class);
        target.manualSslPort = Utils.findRequiredViewAsType(source, R.id.ManualDorvoTiaSslPort, "field 'manualSslPort'", CustomView.class);
        target.languageCV = Utils.findRequiredViewAsType(source, R.id.changelang, "field 'languageCV'", CustomView.class);

        target.userName = Utils.findRequiredViewAsType(source, R.id.yourName, "field 'userName'", CustomView.class);
        target.pinCV = Utils.findRequiredViewAsType(source, R.id.PIN, "field 'pinCV'", CustomView.class);
        target.yourNumber = Utils.findRequiredViewAsType(source, R.id.myTel, "field 'yourNumber'", CustomView.class);
        target.usePIN = Utils.findRequiredViewAsType(source, R.id.usePIN, "field 'usePIN'", CustomView.class);
        target.languageSpinner = Utils.findRequiredViewAsType(source, R.id.language, "field 'languageSpinner'", CustomSpinner.class);
        target.showAlarmWindow = Utils.findRequiredViewAsType(source, R.id.useAlarmFormId, "field 'showAlarmWindow'", CustomView.class);
    }

    @Override
    public void unbind() {
    }
}
