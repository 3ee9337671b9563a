/*
 * Assigns the five @BindView fields of ObjectHomeFragment by looking each id up in the inflated
 * view; ButterKnife.bind creates this binder from onCreateView.
 */
package fenvevo.mainscreen;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomMainMenuButton;
import fenvevo.manager.R;

public class ObjectHomeFragment_ViewBinding implements Unbinder {
    public ObjectHomeFragment_ViewBinding(ObjectHomeFragment objectHomeFragment, View view) {
        // Each lookup throws if the id is absent or the view is not of the given type; the quoted
        // string names the field in that error.
        objectHomeFragment.clearAlarmCMMB = Utils.findRequiredViewAsType(view, R.id.clearAlarm, "field 'clearAlarmCMMB'", CustomMainMenuButton.class);
        objectHomeFragment.bypassCMMB = Utils.findRequiredViewAsType(view, R.id.bypass, "field 'bypassCMMB'", CustomMainMenuButton.class);
        objectHomeFragment.tipLayout = Utils.findRequiredViewAsType(view, R.id.tipLayout, "field 'tipLayout'", LinearLayout.class);
        objectHomeFragment.tipTextView = Utils.findRequiredViewAsType(view, R.id.tipTextView, "field 'tipTextView'", TextView.class);
        objectHomeFragment.tipButton = Utils.findRequiredViewAsType(view, R.id.tipButton, "field 'tipButton'", ImageButton.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
