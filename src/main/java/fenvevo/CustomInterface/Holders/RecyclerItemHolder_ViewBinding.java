/*
 * Assigns RecyclerItemHolder's seven view fields from its row view by id, and ButterKnife.bind in
 * that holder finds this class by name. Every lookup is required, so the row layout must contain
 * all seven ids with matching view types. Otherwise construction throws and names the field.
 */
package fenvevo.CustomInterface.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fenvevo.manager.R;

public class RecyclerItemHolder_ViewBinding implements Unbinder
{
	public RecyclerItemHolder_ViewBinding(RecyclerItemHolder target, View source)
	{
		// Each line pairs one @BindView id with its field, in any order, and the two lists must be
		// kept in step.
		target.mTitleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'mTitleLayout'", LinearLayout.class);
		target.mTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'mTitleTextView'", TextView.class);
		target.mDescriptionTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'mDescriptionTextView'", TextView.class);
		target.mRightText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rightText, "field 'mRightText'",TextView.class);
		target.mRightArrow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rightArrow, "field 'mRightArrow'",ImageView.class);
		target.mRightIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rightIcon, "field 'mRightIcon'", ImageView.class);
		target.mItemSeparator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.separatorView, "field 'mItemSeparator'", RelativeLayout.class);
	}

    @Override
    public void unbind() {
    }
}
