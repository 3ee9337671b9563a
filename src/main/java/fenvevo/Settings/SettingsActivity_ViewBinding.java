/*
 * Assigns the four @BindView fields of SettingsActivity by looking up each id in the source view
 * and casting it to CustomView or CustomSpinner. findRequiredViewAsType fails, naming the quoted
 * field, if a view is missing or has the wrong type.
 */
package fenvevo.Settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class SettingsActivity_ViewBinding implements Unbinder {

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {

        target.getDataButton = Utils.findRequiredViewAsType(source, R.id.download, "field 'getDataButton'", CustomView.class);

        target.editSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerEdit, "field 'editSpinner'", CustomSpinner.class);

        target.deleteSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerDelete, "field 'deleteSpinner'", CustomSpinner.class);

        target.spinnerDownload = Utils.findRequiredViewAsType(source, R.id.spinnerDownload, "field 'spinnerDownload'", CustomSpinner.class);
    }

    @Override
    public void unbind() {
    }

}
