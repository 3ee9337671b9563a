package fenvevo.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard020Fragment_ViewBinding implements Unbinder {
  public Wizard020Fragment_ViewBinding(Wizard020Fragment target, View source) {
    target.carSwitch = a.d(source, R.id.carCheck, "field 'carSwitch'", CustomView.class);
    target.homeSwitch = a.d(source, R.id.homeCheck, "field 'homeSwitch'", CustomView.class);
    target.objectName = a.d(source, R.id.o_name, "field 'objectName'", CustomView.class);
    target.pin = a.d(source, R.id.PIN, "field 'pin'", CustomView.class);
    target.encodePin = a.d(source, R.id.encodePin, "field 'encodePin'", CustomView.class);
    target.systemLinearLayout = a.d(source, R.id.SystemLinearLayout, "field 'systemLinearLayout'", LinearLayout.class);
    target.withKeyboard = a.d(source, R.id.withKeypad, "field 'withKeyboard'", CustomView.class);
    target.connectedToGsm = a.d(source, R.id.connectedToGSM, "field 'connectedToGsm'", CustomView.class);
    target.connectedToLan = a.d(source, R.id.connectedToLan, "field 'connectedToLan'", CustomView.class);
    target.confirmationCV = a.d(source, R.id.CommandConfirmation, "field 'confirmationCV'", CustomView.class);
  }
}
