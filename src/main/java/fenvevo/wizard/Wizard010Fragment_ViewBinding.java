/*
 * Assigns the nine views Wizard010Fragment declares with @BindView, each looked up by id.
 * Utils.findRequiredViewAsType throws, using the quoted field name, when a view is missing or has
 * another type, so a layout lacking any of these ids fails at binding time.
 */
package fenvevo.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard010Fragment_ViewBinding implements Unbinder {
  public Wizard010Fragment_ViewBinding(
      Wizard010Fragment target,
      View view) {

    // Several field names differ from their ids: myTel feeds yourNumber and DorvoTiaInUse feeds
    // asInUse. The quoted text always names the field.
    target.userName = Utils.findRequiredViewAsType(
        view,
        R.id.userName,
        "field 'userName'",
        CustomView.class);

    target.yourNumber = Utils.findRequiredViewAsType(
        view,
        R.id.myTel,
        "field 'yourNumber'",
        CustomView.class);

    // simCardLayout and dorvoTiaLinearLayout are bound as LinearLayout. Every other field is a
    // CustomView.
    target.simCardLayout = Utils.findRequiredViewAsType(
        view,
        R.id.simCardLayout,
        "field 'simCardLayout'",
        LinearLayout.class);

    // sim1 and sim2 hold the CustomView rows whose check boxes the fragment puts into one
    // SwitchGroup.
    target.sim1 = Utils.findRequiredViewAsType(
        view,
        R.id.sim1,
        "field 'sim1'",
        CustomView.class);

    target.sim2 = Utils.findRequiredViewAsType(
        view,
        R.id.sim2,
        "field 'sim2'",
        CustomView.class);

    target.asInUse = Utils.findRequiredViewAsType(
        view,
        R.id.DorvoTiaInUse,
        "field 'asInUse'",
        CustomView.class);

    target.dorvoTiaLinearLayout = Utils.findRequiredViewAsType(
        view,
        R.id.DorvoTiaLinearLayout,
        "field 'dorvoTiaLinearLayout'",
        LinearLayout.class);

    target.dorvoTiaEmail = Utils.findRequiredViewAsType(
        view,
        R.id.DorvoTiaEmail,
        "field 'dorvoTiaEmail'",
        CustomView.class);

    target.dorvoTiaPassword = Utils.findRequiredViewAsType(
        view,
        R.id.DorvoTiaPassword,
        "field 'dorvoTiaPassword'",
        CustomView.class);
  }

  @Override
  public void unbind() {
  }
}
