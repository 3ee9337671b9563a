/*
 * Assigns RecyclerEndIconItemHolder's five view fields from its row view by id. ButterKnife.bind
 * locates this class for that holder by name. Each lookup throws if the view is missing or has
 * another type, so the row layout must contain every one of these ids.
 */
package fenvevo.CustomInterface.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fenvevo.manager.R;

public class RecyclerEndIconItemHolder_ViewBinding implements Unbinder
{
	public RecyclerEndIconItemHolder_ViewBinding(RecyclerEndIconItemHolder target, View source)
	{
		// Each line pairs one @BindView id on the holder with its field, so a field added there
		// needs a matching line here.
		target.mTitleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'mTitleLayout'", LinearLayout.class);
        target.mEndIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.endIcon, "field 'mEndIcon'", ImageView.class);
        target.mTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'mTitleTextView'", TextView.class);
		target.mDescriptionTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'mDescriptionTextView'", TextView.class);
		target.mItemSeparator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.separatorView, "field 'mItemSeparator'", RelativeLayout.class);
	}

    @Override
    public void unbind() {
    }
}
