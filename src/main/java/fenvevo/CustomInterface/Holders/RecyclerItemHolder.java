/*
 * Row holder for the general list row: a title, a status line with a separator, an optional right
 * icon and right text, and a right arrow. The arrow's image and visibility depend on the item's
 * click listener, its arrow flag and its highlight state. Each bind resets every view it touches,
 * so a reused holder shows nothing left from an earlier row.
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

public class RecyclerItemHolder extends BaseItemHolder
{
	@BindView(R.id.infoLayout) LinearLayout mTitleLayout;
	@BindView(R.id.infoTextView) TextView mTitleTextView;
	@BindView(R.id.statusTextView) TextView mDescriptionTextView;
	@BindView(R.id.rightText) TextView mRightText;
	@BindView(R.id.rightArrow) ImageView mRightArrow;
	@BindView(R.id.rightIcon) ImageView mRightIcon;
	@BindView(R.id.separatorView) RelativeLayout mItemSeparator; 
	private ItemBinder listActions;

	public RecyclerItemHolder(View itemView, RecyclerListAdapter action)
	{
		super(itemView);
		listActions = action;
		ButterKnife.bind(this, itemView);
		itemView.setTag(this);
	}

	@Override 
	public void bind(int position)
	{
		ListItem item = listActions.getItem(position);
		listActions.bindInfo(mTitleLayout, mTitleTextView, item.getInfo());
		listActions.bindStatus(mDescriptionTextView, item.getStatusText(), mItemSeparator, item.isSeparatorHidden());

		// 0 means no icon, and the view is hidden rather than left showing an earlier image.
		int rightIconId = item.getIconResId();
		if (rightIconId != 0) 
		{
			mRightIcon.setVisibility(View.VISIBLE);
			mRightIcon.setImageResource(rightIconId);
		}
		else 
		{
			mRightIcon.setVisibility(View.GONE);
		}
		
		// getRightText must not return null, since isEmpty is called on it. An empty string hides
		// the view.
		String rightMessage = item.getRightText();
        mRightText.setText(rightMessage);
        if (!rightMessage.isEmpty()) 
		{
            mRightText.setVisibility(View.VISIBLE);
        }
        else 
		{
            mRightText.setVisibility(View.GONE);
        }

		// The arrow is hidden first, so each later rule only has to turn it on.
		mRightArrow.setVisibility(View.GONE);
		// Installs the item's listener. When the item has none but the row still holds a listener
		// from an earlier bind, passing null clears it.
		if (item.getClickListener() != null || (itemView.hasOnClickListeners() && item.getClickListener() == null))
		{
			itemView.setOnClickListener(item.getClickListener());
		}
		if (item.isArrowVisible() || item.getClickListener() != null)
		{
			mRightArrow.setImageResource(R.drawable.ic_arrow_right);
			mRightArrow.setVisibility(View.VISIBLE);
		}
		// Checked last, so it overrides the arrow image: a highlighted, expanded item that has a
		// click listener ends with arrow_up.
		if (item.isHighlighted())
		{
			mRightArrow.setVisibility(View.VISIBLE);
			if(item.isExpanded()) mRightArrow.setImageResource(R.drawable.arrow_up);
			else mRightArrow.setImageResource(R.drawable.arrow_down);
		}
	}
}
