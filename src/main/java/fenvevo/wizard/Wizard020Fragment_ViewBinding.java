/*
 * Assigns the ten ButterKnife fields of Wizard020Fragment from the inflated layout when
 * ButterKnife.bind(this, view) runs in onCreateView. findRequiredViewAsType throws when an id is
 * missing or the view has another type, so every id here must exist in the layout.
 * systemLinearLayout is the only field looked up as a LinearLayout, and the other nine are
 * CustomView. TextView08 is not bound here; the fragment finds it itself with findViewById.
 */
package fenvevo.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard020Fragment_ViewBinding implements Unbinder {
  public Wizard020Fragment_ViewBinding(Wizard020Fragment target, View source) {
    target.carSwitch = Utils.findRequiredViewAsType(source, R.id.carCheck, "field 'carSwitch'", CustomView.class);
    target.homeSwitch = Utils.findRequiredViewAsType(source, R.id.homeCheck, "field 'homeSwitch'", CustomView.class);
    target.objectName = Utils.findRequiredViewAsType(source, R.id.o_name, "field 'objectName'", CustomView.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.PIN, "field 'pin'", CustomView.class);
    target.encodePin = Utils.findRequiredViewAsType(source, R.id.encodePin, "field 'encodePin'", CustomView.class);
    target.systemLinearLayout = Utils.findRequiredViewAsType(source, R.id.SystemLinearLayout, "field 'systemLinearLayout'", LinearLayout.class);
    target.withKeyboard = Utils.findRequiredViewAsType(source, R.id.withKeypad, "field 'withKeyboard'", CustomView.class);
    target.connectedToGsm = Utils.findRequiredViewAsType(source, R.id.connectedToGSM, "field 'connectedToGsm'", CustomView.class);
    target.connectedToLan = Utils.findRequiredViewAsType(source, R.id.connectedToLan, "field 'connectedToLan'", CustomView.class);
    target.confirmationCV = Utils.findRequiredViewAsType(source, R.id.CommandConfirmation, "field 'confirmationCV'", CustomView.class);
  }

  @Override
  public void unbind() {
  }
}
