/*
 * Binder for EditObjectDialogFragment, run through ButterKnife.bind(this, view) in onCreateDialog
 * with the inflated editobject layout as root. The constructor resolves each view field by
 * resource ID, casts it and writes it into the fragment's package-private field. The first
 * fourteen IDs match the activity binder, and the remaining ten add the extra settings controls.
 * unbind is empty, so nothing is cleared when the dialog goes away.
 */
package fenvevo.EditObject;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class EditObjectDialogFragment_ViewBinding implements Unbinder {
    /**
     * A missing ID or a view of another type makes findRequiredViewAsType throw, naming the field
     * from the description string. Layout changes must keep these IDs and types.
     */
    public EditObjectDialogFragment_ViewBinding(EditObjectDialogFragment editObjectDialogFragment, View view) {
        editObjectDialogFragment.typeView = Utils.findRequiredViewAsType(view, R.id.objectType, "field 'typeView'", CustomView.class);
        editObjectDialogFragment.name = Utils.findRequiredViewAsType(view, R.id.o_name, "field 'name'", CustomView.class);
        // Same tel_no ID as the activity's tel field, under a different field name.
        editObjectDialogFragment.telNo = Utils.findRequiredViewAsType(view, R.id.tel_no, "field 'telNo'", CustomView.class);
        editObjectDialogFragment.pin = Utils.findRequiredViewAsType(view, R.id.PIN, "field 'pin'", CustomView.class);
        editObjectDialogFragment.balEdit = Utils.findRequiredViewAsType(view, R.id.bal_edit, "field 'balEdit'", CustomView.class);
        editObjectDialogFragment.simCardLayout = Utils.findRequiredViewAsType(view, R.id.simCardLayout, "field 'simCardLayout'", LinearLayout.class);
        editObjectDialogFragment.sim1 = Utils.findRequiredViewAsType(view, R.id.sim1, "field 'sim1'", CustomView.class);
        editObjectDialogFragment.sim2 = Utils.findRequiredViewAsType(view, R.id.sim2, "field 'sim2'", CustomView.class);
        editObjectDialogFragment.smsDelivery = Utils.findRequiredViewAsType(view, R.id.req_smsdelivery, "field 'smsDelivery'", CustomView.class);
        editObjectDialogFragment.dorvoTiaLinearLayout = Utils.findRequiredViewAsType(view, R.id.DorvoTiaLinearLayout, "field 'dorvoTiaLinearLayout'", LinearLayout.class);
        editObjectDialogFragment.encodePin = Utils.findRequiredViewAsType(view, R.id.encodePin, "field 'encodePin'", CustomView.class);
        editObjectDialogFragment.asInUseCurrently = Utils.findRequiredViewAsType(view, R.id.DorvoTiaInUseCurrently, "field 'asInUseCurrently'", CustomView.class);
        editObjectDialogFragment.linearSimCardInfo = Utils.findRequiredViewAsType(view, R.id.LinearSimCardInfo, "field 'linearSimCardInfo'", LinearLayout.class);
        editObjectDialogFragment.confirmationCV = Utils.findRequiredViewAsType(view, R.id.CommandConfirmation, "field 'confirmationCV'", CustomView.class);
        // Container toggled by setServerUsed.
        editObjectDialogFragment.dorvoTiaSettingsLayout = Utils.findRequiredViewAsType(view, R.id.DorvoTiaSettingsLinearLayout, "field 'dorvoTiaSettingsLayout'", LinearLayout.class);
        editObjectDialogFragment.tcpControlCheck = Utils.findRequiredViewAsType(view, R.id.TcpControlCheck, "field 'tcpControlCheck'", CustomView.class);
        editObjectDialogFragment.roamingCheck = Utils.findRequiredViewAsType(view, R.id.RoamingCheck, "field 'roamingCheck'", CustomView.class);
        editObjectDialogFragment.mainEventsCheck = Utils.findRequiredViewAsType(view, R.id.MainEventsCheck, "field 'mainEventsCheck'", CustomView.class);
        editObjectDialogFragment.otherEventsCheck = Utils.findRequiredViewAsType(view, R.id.OtherEventsCheck, "field 'otherEventsCheck'", CustomView.class);
        editObjectDialogFragment.periodicCombo = Utils.findRequiredViewAsType(view, R.id.PeriodicCombo, "field 'periodicCombo'", CustomView.class);
        editObjectDialogFragment.tcpPingCombo = Utils.findRequiredViewAsType(view, R.id.TcpPingCombo, "field 'tcpPingCombo'", CustomView.class);
        editObjectDialogFragment.traceCheck = Utils.findRequiredViewAsType(view, R.id.TraceCheck, "field 'traceCheck'", CustomView.class);
        // The TrackAccuracyCheck ID holds the accuracy control, which the save handler reads with
        // getSpinnerValueInt.
        editObjectDialogFragment.trackAccuracyCombo = Utils.findRequiredViewAsType(view, R.id.TrackAccuracyCheck, "field 'trackAccuracyCombo'", CustomView.class);
        editObjectDialogFragment.locationSettingCheck = Utils.findRequiredViewAsType(view, R.id.LocationSettingCheck, "field 'locationSettingCheck'", CustomView.class);
    }

    /**
     * Leaves all fields set; nothing here releases the views.
     */
    @Override
    public void unbind() {
    }
}
