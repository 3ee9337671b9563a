/*
 * Assigns the two views Wizard000Fragment declares with @BindView, looking each up by id.
 * Utils.findRequiredViewAsType throws, using the quoted field name, when a view is missing or of
 * another type.
 */
package fenvevo.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard000Fragment_ViewBinding implements Unbinder {
  public Wizard000Fragment_ViewBinding(
      Wizard000Fragment target,
      View source) {

    target.languageCV = Utils.findRequiredViewAsType(
        source,
        R.id.changelang,
        "field 'languageCV'",
        CustomView.class);

    target.languageSpinner = Utils.findRequiredViewAsType(
        source,
        R.id.language,
        "field 'languageSpinner'",
        CustomSpinner.class);
  }

  @Override
  public void unbind() {
  }
}
