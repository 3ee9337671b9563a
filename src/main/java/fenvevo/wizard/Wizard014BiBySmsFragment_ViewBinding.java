/*
 * Assigns each ButterKnife field of Wizard014BiBySmsFragment from the inflated layout when
 * ButterKnife.bind(this, view) runs in onCreateView. Each lookup throws if its id is missing or
 * the view has another type, so the layout ids and these fields must stay in step.
 */
package fenvevo.wizard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard014BiBySmsFragment_ViewBinding implements Unbinder {
  public Wizard014BiBySmsFragment_ViewBinding(Wizard014BiBySmsFragment target, View source) {
    target.nextView = Utils.findRequiredViewAsType(source, R.id.TextView08, "field 'nextView'", TextView.class);
    target.telNo = Utils.findRequiredViewAsType(source, R.id.tel_no, "field 'telNo'", CustomView.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.PIN, "field 'pin'", CustomView.class);
    target.encodePin = Utils.findRequiredViewAsType(source, R.id.encodePin, "field 'encodePin'", CustomView.class);
  }

  @Override
  public void unbind() {
  }
}
