/*
 * Row holder for a list row with a title, a status line with a separator, and an optional icon at
 * the row's end. The adapter passed in also serves as the ItemBinder that supplies the item for
 * each position and formats the title and status views.
 */
package fenvevo.CustomInterface.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fenvevo.CustomInterface.items.ItemBinder;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.RecyclerListAdapter;
import fenvevo.manager.R;

public class RecyclerEndIconItemHolder extends BaseItemHolder
{
	@BindView(R.id.infoLayout) LinearLayout mTitleLayout;
    @BindView(R.id.endIcon) ImageView mEndIcon;
	@BindView(R.id.infoTextView) TextView mTitleTextView;
	@BindView(R.id.statusTextView) TextView mDescriptionTextView;
	@BindView(R.id.separatorView) RelativeLayout mItemSeparator;
	private ItemBinder listActions;

	public RecyclerEndIconItemHolder(View itemView, RecyclerListAdapter action)
	{
		super(itemView);
		listActions = action;
		ButterKnife.bind(this, itemView);
		// The tag lets code that holds only the row view get back to this holder.
		itemView.setTag(this);
	}

	@Override 
	public void bind(int position)
	{
		ListItem item = listActions.getItem(position);
		int endIconId = item.getIconResId();
        // 0 is never a valid resource id, so it means no icon. Hiding the icon matters because a
        // reused holder would otherwise keep the last row's image.
        if (endIconId != 0)
        {
            mEndIcon.setVisibility(View.VISIBLE);
            mEndIcon.setImageResource(endIconId);
        }
        else
        {
            mEndIcon.setVisibility(View.GONE);
        }

		listActions.bindInfo(mTitleLayout, mTitleTextView, item.getInfo());
		listActions.bindStatus(mDescriptionTextView, item.getStatusText(), mItemSeparator, item.isSeparatorHidden());
	}
}
