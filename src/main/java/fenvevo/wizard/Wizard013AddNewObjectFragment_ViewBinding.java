/*
 * Assigns the four views Wizard013AddNewObjectFragment declares with @BindView, looking each up by
 * id. Utils.findRequiredViewAsType throws, using the quoted field name, when a view is missing or
 * is not a CustomView.
 */
package fenvevo.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard013AddNewObjectFragment_ViewBinding implements Unbinder {
  public Wizard013AddNewObjectFragment_ViewBinding(
      Wizard013AddNewObjectFragment target,
      View view) {

    target.objectName = Utils.findRequiredViewAsType(
        view,
        R.id.objectName,
        "field 'objectName'",
        CustomView.class);

    target.biCode = Utils.findRequiredViewAsType(
        view,
        R.id.biCode,
        "field 'biCode'",
        CustomView.class);

    // BiBySms and BiByKeypad are the clickable rows that start SMS and keypad verification in the
    // fragment.
    target.biBySms = Utils.findRequiredViewAsType(
        view,
        R.id.BiBySms,
        "field 'biBySms'",
        CustomView.class);

    target.biByKeypad = Utils.findRequiredViewAsType(
        view,
        R.id.BiByKeypad,
        "field 'biByKeypad'",
        CustomView.class);
  }

  @Override
  public void unbind() {
  }
}
