/*
 * Declares what an adapter provides to its rows: the ListItem at a position, and the filling of a
 * row's info and status views.
 */
package fenvevo.CustomInterface.items;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface ItemBinder {
	ListItem getItem(int pos);

	void bindInfo(LinearLayout infoLayout, TextView infoHeader, String info);

	void bindStatus(TextView statusText, String status, RelativeLayout separator, boolean separatorHidden);
}
