/*
 * Assigns the three views Wizard011RegisterAsAccFragment declares with @BindView, by id and type.
 * Utils.findRequiredViewAsType throws, using the quoted field name, when a view is missing or of
 * another type, so all three ids must exist in the layout.
 */
package fenvevo.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard011RegisterAsAccFragment_ViewBinding implements Unbinder {
  public Wizard011RegisterAsAccFragment_ViewBinding(
      Wizard011RegisterAsAccFragment target,
      View view) {

    target.asAccount = Utils.findRequiredViewAsType(
        view,
        R.id.asAccount,
        "field 'asAccount'",
        CustomView.class);

    target.asPassword = Utils.findRequiredViewAsType(
        view,
        R.id.asPassword,
        "field 'asPassword'",
        CustomView.class);

    target.asConfirmPassword = Utils.findRequiredViewAsType(
        view,
        R.id.asConfirmPassword,
        "field 'asConfirmPassword'",
        CustomView.class);
  }

  @Override
  public void unbind() {
  }
}
