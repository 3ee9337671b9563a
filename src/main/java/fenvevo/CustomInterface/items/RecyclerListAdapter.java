package fenvevo.CustomInterface.items;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import fenvevo.CustomInterface.Holders.BaseItemHolder;
import fenvevo.CustomInterface.Holders.MapHolder;
import fenvevo.CustomInterface.Holders.RecyclerEndIconItemHolder;
import fenvevo.CustomInterface.Holders.RecyclerItemHolder;
import fenvevo.manager.R;

/**
 * The list is kept by reference, not copied, so edits here change the caller's list.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<BaseItemHolder> implements ItemBinder {
	private LayoutInflater inflater;
	private List<ListItem> items;
	private MapHolder mapHolder;

	private static final int VIEW_TYPE_ITEM_NORMAL = 0;
	private static final int VIEW_TYPE_ITEM_MAP = 1;
	/**
	 * onCreateViewHolder has no case for this type, so it gets the default layout.
	 */
	private static final int VIEW_TYPE_ITEM_EXPANDABLE = 2;
	private static final int VIEW_TYPE_ITEM_ARM_STATUS = 3;

	public RecyclerListAdapter(Context context, List<ListItem> data){
		inflater = LayoutInflater.from(context);
		this.items = data;
	}

	// Replaces all items of the new list's type, inserting at the group's expandable item
	public void replaceGroup(List<ListItem> newList)
	{
		if( items != null && newList != null && newList.size() > 0 ){
			// The group type comes from the first new item, so all of newList should share it.
			ItemClickType type = newList.get(0).getItemType();
			if( type != ItemClickType.CLIT_DEFAULT ) {
				int insertPosition = -1;
				List<ListItem> matchingList = new ArrayList<>();
				for( int i = 0; i < items.size(); i++){
					ListItem item = items.get(i);
					if( item.getItemType() == type ){
						// The last expandable match wins. It is also removed, so newList must
						// contain it again. Example: [A, G0(exp), G1, B] becomes [A, B], and
						// newList is inserted at 1. The matches before it are removed too, so the
						// position is counted without them.
						if (item.isExpandable())
							insertPosition = i - matchingList.size();
						matchingList.add(item);
					}
				}
				if (matchingList.size() > 0) {
					int removedPosition = items.indexOf(matchingList.get(0));
					items.removeAll(matchingList);
					notifyItemRangeRemoved(removedPosition, matchingList.size());
					
				}
				// With no expandable match, old group items are removed and nothing is inserted.
				if (insertPosition != -1){
					items.addAll(insertPosition, newList);
					notifyItemRangeInserted(insertPosition, newList.size());
				}
			}
		}

	}

	/**
	 * Removal is by equality across the whole list, while the range is reported at position + 1.
	 * So children should sit directly after parent.
	 */
	public void collapseChildren(ListItem parent, List<ListItem> children){
		int position = items.indexOf(parent);
		if( position != -1 ){
			items.removeAll(children);
			notifyItemRangeRemoved(position + 1, children.size());
			parent.setExpanded(false);
			notifyItemChanged(position);
		}
	}

	/**
	 * Nothing checks isExpanded, so expanding twice inserts the children twice.
	 */
	public void expandChildren(ListItem parent, List<ListItem> children){
		int position = items.indexOf(parent);
		if( position != -1 ){
			items.addAll(position + 1, children);
			notifyItemRangeInserted(position + 1, children.size());
			parent.setExpanded(true);
			notifyItemChanged(position);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public BaseItemHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
		switch (pos){
			case VIEW_TYPE_ITEM_MAP:

				// A single map holder is reused unless its view is still attached
				if( mapHolder == null || mapHolder.itemView.getParent() != null ) {
					View view = inflater.inflate(R.layout.custom_list_item_children_view2, viewGroup, false);
					mapHolder = new MapHolder(view, this);
					// Not recyclable, so this holder is never pooled for another position.
					mapHolder.setIsRecyclable(false);

				}
				return mapHolder;
			case VIEW_TYPE_ITEM_ARM_STATUS: {
				View view = inflater.inflate(R.layout.custom_list_item_children_end_icon_item_view, viewGroup, false);
				return new RecyclerEndIconItemHolder(view, this);
			}
			default: {
				View view = inflater.inflate(R.layout.custom_list_item_children_view, viewGroup, false);
				return new RecyclerItemHolder(view, this);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end yield the normal type instead of throwing.
		if( position < items.size() ) {
			ListItem item = items.get(position);
			// Check order matters: map beats expandable, which beats arm status.
			if (item.getMap() != null)
				return VIEW_TYPE_ITEM_MAP;
			if (item.isExpandable())
				return VIEW_TYPE_ITEM_EXPANDABLE;
			if (item.getItemType().equals(ItemClickType.CLIT_STATUS_ARM_STATUS))
				return VIEW_TYPE_ITEM_ARM_STATUS;
		}
		return VIEW_TYPE_ITEM_NORMAL;
	}

	@Override
	public void onBindViewHolder(BaseItemHolder recyclerViewHolder, int position) {
		recyclerViewHolder.bind(position);
	}

	@Override
	public ListItem getItem(int position){
		return items.get(position);
	}

	// Removes, inserts and refreshes items according to their update type
	public void syncItems(List<ListItem> newItems){
		// Items absent from newItems are removed unless they are UT_NONE. The index is looked up
		// before each removal.
		List<ListItem> listItems = new ArrayList<>(items);
		listItems.removeAll(newItems);
		for( ListItem item : listItems ){
			if( !item.getUpdateType().equals(UpdateType.UT_NONE) ){
				notifyItemRemoved(items.indexOf(item));
				items.remove(item);
			}
		}
		// count tracks the last matched or inserted index, and a new item goes just after it. If A
		// is at index 2, a new item N after A lands at 3; a new item before any match lands at 0.
		// Unmatched items that are not inserted leave count as it is.
		int count = -1;
		for( ListItem item : newItems ){
			int position = items.indexOf(item);
			if( position == -1 ){
				if( item.getUpdateType().equals(UpdateType.UT_ADD_REMOVE_UPDATE) || item.getUpdateType().equals(UpdateType.UT_ADD_REMOVE)){
					count++;
					notifyItemInserted(count);
					items.add(count, item);
				}
			} else {
				count = position;
				if( item.getUpdateType().equals(UpdateType.UT_ADD_REMOVE_UPDATE) || item.getUpdateType().equals(UpdateType.UT_REMOVE_UPDATE) ) {
					notifyItemChanged(position);
				}
			}
		}
	}

	@Override
	public void bindStatus(TextView statusView, String statusText, RelativeLayout separatorView, boolean separatorHidden) {
		statusView.setVisibility(View.VISIBLE);
		separatorView.setVisibility(View.VISIBLE);
		if( statusText.isEmpty() ){
			statusView.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
		} else {
			statusText = statusText.replaceAll("\n", "<br>");
			statusView.setText(Html.fromHtml(statusText));
			statusView.setLineSpacing(9, 1);
		}
		if(separatorHidden){
			separatorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindInfo(LinearLayout infoLayout, TextView infoView, String infoText) {
		infoLayout.setVisibility(View.VISIBLE);
		if( infoText.isEmpty() ){
			infoLayout.setVisibility(View.GONE);
		}
		infoView.setText(infoText);
	}
}
