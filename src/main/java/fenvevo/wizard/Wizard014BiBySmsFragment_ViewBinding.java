package fenvevo.wizard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class Wizard014BiBySmsFragment_ViewBinding implements Unbinder {
  public Wizard014BiBySmsFragment_ViewBinding(Wizard014BiBySmsFragment target, View source) {
    target.nextView = a.d(source, R.id.TextView08, "field 'nextView'", TextView.class);
    target.telNo = a.d(source, R.id.tel_no, "field 'telNo'", CustomView.class);
    target.pin = a.d(source, R.id.PIN, "field 'pin'", CustomView.class);
    target.encodePin = a.d(source, R.id.encodePin, "field 'encodePin'", CustomView.class);
  }
}
