package fenvevo.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.a;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard030Fragment_ViewBinding implements Unbinder {
  public Wizard030Fragment_ViewBinding(Wizard030Fragment target, View source) {
    target.telNo = a.d(source, R.id.tel_no, "field 'telNo'", CustomView.class);
    target.talkPlan = a.d(source, R.id.TalkPlan, "field 'talkPlan'", CustomView.class);
    target.dataPlan = a.d(source, R.id.DataPlan, "field 'dataPlan'", CustomView.class);
    target.smsPlan = a.d(source, R.id.SmsPlan, "field 'smsPlan'", CustomView.class);
    target.balanceCode = a.d(source, R.id.bal_edit, "field 'balanceCode'", CustomView.class);
  }
}
