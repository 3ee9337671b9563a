/*
 * Fills the two FrameLayout fields of Wizard015BiFromKeypadFragment when ButterKnife.bind runs in
 * onCreateView; a missing id or a view that is not a FrameLayout makes the lookup throw.
 */
package fenvevo.wizard;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class Wizard015BiFromKeypadFragment_ViewBinding implements Unbinder {
  public Wizard015BiFromKeypadFragment_ViewBinding(Wizard015BiFromKeypadFragment target,
      View source) {
    target.km24FrameLayout = Utils.findRequiredViewAsType(source, R.id.km24FrameLayout, "field 'km24FrameLayout'", FrameLayout.class);
    target.km20FrameLayout = Utils.findRequiredViewAsType(source, R.id.km20FrameLayout, "field 'km20FrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
