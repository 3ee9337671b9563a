/*
 * Binder that fills EditObjectActivity's view fields. Its constructor looks up each view by
 * resource ID inside the given root, casts it to the field's type and writes it straight into the
 * activity's package-private field. unbind does nothing, so the fields keep their views after it.
 */
package fenvevo.EditObject;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class EditObjectActivity_ViewBinding implements Unbinder {
    /**
     * findRequiredViewAsType throws an IllegalStateException naming the field from the description
     * string when an ID is missing or has the wrong type. Every ID here must therefore exist in
     * R.layout.editobject with the type shown.
     */
    public EditObjectActivity_ViewBinding(EditObjectActivity editObjectActivity, View view) {
        editObjectActivity.typeView = Utils.findRequiredViewAsType(view, R.id.objectType, "field 'typeView'", CustomView.class);
        editObjectActivity.name = Utils.findRequiredViewAsType(view, R.id.o_name, "field 'name'", CustomView.class);
        // tel is bound to the tel_no ID, the same one the dialog fragment's telNo uses.
        editObjectActivity.tel = Utils.findRequiredViewAsType(view, R.id.tel_no, "field 'tel'", CustomView.class);
        editObjectActivity.pin = Utils.findRequiredViewAsType(view, R.id.PIN, "field 'pin'", CustomView.class);
        editObjectActivity.balEdit = Utils.findRequiredViewAsType(view, R.id.bal_edit, "field 'balEdit'", CustomView.class);
        editObjectActivity.simCardLayout = Utils.findRequiredViewAsType(view, R.id.simCardLayout, "field 'simCardLayout'", LinearLayout.class);
        editObjectActivity.sim1 = Utils.findRequiredViewAsType(view, R.id.sim1, "field 'sim1'", CustomView.class);
        editObjectActivity.sim2 = Utils.findRequiredViewAsType(view, R.id.sim2, "field 'sim2'", CustomView.class);
        editObjectActivity.smsDelivery = Utils.findRequiredViewAsType(view, R.id.req_smsdelivery, "field 'smsDelivery'", CustomView.class);
        editObjectActivity.dorvoTiaLinearLayout = Utils.findRequiredViewAsType(view, R.id.DorvoTiaLinearLayout, "field 'dorvoTiaLinearLayout'", LinearLayout.class);
        editObjectActivity.encodePin = Utils.findRequiredViewAsType(view, R.id.encodePin, "field 'encodePin'", CustomView.class);
        editObjectActivity.asInUseCurrently = Utils.findRequiredViewAsType(view, R.id.DorvoTiaInUseCurrently, "field 'asInUseCurrently'", CustomView.class);
        editObjectActivity.linearSimCardInfo = Utils.findRequiredViewAsType(view, R.id.LinearSimCardInfo, "field 'linearSimCardInfo'", LinearLayout.class);
        editObjectActivity.confirmationCV = Utils.findRequiredViewAsType(view, R.id.CommandConfirmation, "field 'confirmationCV'", CustomView.class);
    }

    @Override
    public void unbind() {
    }
}
