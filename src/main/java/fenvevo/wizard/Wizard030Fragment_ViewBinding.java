/*
 * Assigns the five CustomView fields of Wizard030Fragment when ButterKnife.bind(this, view) runs
 * in onCreateView. Each lookup throws if its id is missing or the view is not a CustomView, so the
 * layout must keep all five ids. TextView08 is found by the fragment itself.
 */
package fenvevo.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard030Fragment_ViewBinding implements Unbinder {
  public Wizard030Fragment_ViewBinding(Wizard030Fragment target, View source) {
    target.telNo = Utils.findRequiredViewAsType(source, R.id.tel_no, "field 'telNo'", CustomView.class);
    target.talkPlan = Utils.findRequiredViewAsType(source, R.id.TalkPlan, "field 'talkPlan'", CustomView.class);
    target.dataPlan = Utils.findRequiredViewAsType(source, R.id.DataPlan, "field 'dataPlan'", CustomView.class);
    target.smsPlan = Utils.findRequiredViewAsType(source, R.id.SmsPlan, "field 'smsPlan'", CustomView.class);
    target.balanceCode = Utils.findRequiredViewAsType(source, R.id.bal_edit, "field 'balanceCode'", CustomView.class);
  }

  @Override
  public void unbind() {
  }
}
