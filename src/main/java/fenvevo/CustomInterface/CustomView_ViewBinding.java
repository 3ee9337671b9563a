/*
 * Connects CustomView's package-private child-view fields to the views in its inflated layout,
 * looked up by id. CustomView.init creates it through ButterKnife.bind right after inflation, and
 * every CustomView method that uses a child field depends on this having run.
 */
package fenvevo.CustomInterface;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class CustomView_ViewBinding implements Unbinder {
  public CustomView_ViewBinding(CustomView target, View view) {
    // The edit field and the label are required, so a missing id throws at bind time. The other
    // six are optional and stay null when the layout lacks them, which is why CustomView checks
    // them before use.
    target.rightEditText = Utils.findRequiredViewAsType(view, R.id.editText12, "field 'rightEditText'", EditText.class);
    target.rightTextView = Utils.findOptionalViewAsType(view, R.id.RightTextViewId, "field 'rightTextView'", TextView.class);
    target.accountIcon = Utils.findOptionalViewAsType(view, R.id.accountIconId, "field 'accountIcon'", ImageView.class);
    target.checkBox = Utils.findOptionalViewAsType(view, R.id.switchCompat01, "field 'checkBox'", SwitchCompat.class);
    target.leftTextView = Utils.findRequiredViewAsType(view, R.id.textView1, "field 'leftTextView'", TextView.class);
    target.arrowPoint = Utils.findOptionalViewAsType(view, R.id.imageView2, "field 'arrowPoint'", ImageView.class);
    target.editRelativeLayout = Utils.findOptionalViewAsType(view, R.id.editTextLayout, "field 'editRelativeLayout'", LinearLayout.class);
    target.questionMark = Utils.findOptionalViewAsType(view, R.id.QuestionMark, "field 'questionMark'", ImageView.class);
  }

    @Override
    public void unbind() {
    }
}
