/*
 * Fills DetailsFragment's three view fields by id from the inflated view. ButterKnife fails if a
 * required view is missing or of the wrong type. unbind does nothing, so the fields keep their
 * references.
 */
package fenvevo.Status;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class DetailsFragment_ViewBinding implements Unbinder {
    public DetailsFragment_ViewBinding(DetailsFragment target, View view) {
        target.title = Utils.findRequiredViewAsType(view, R.id.textView1, "field 'title'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(view, R.id.alertImage, "field 'imageView'", ImageView.class);
        target.lv = Utils.findRequiredViewAsType(view, R.id.alertList, "field 'lv'", ListView.class);
    }

    @Override
    public void unbind() {
    }
}
