/*
 * Adapts a list of ListItem to ListView rows of two kinds: map rows for items with a map callback,
 * and text rows otherwise. getView inflates a layout only when no view is recycled. It then caches
 * the child views in a ViewHolder stored as the view's tag. On every call it first resets each
 * part's visibility and then applies the item's values, because a recycled view still shows the
 * state of the item it last displayed.
 */
package fenvevo.CustomInterface.items;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import java.util.List;

import fenvevo.manager.R;

public class ListItemAdapter extends ArrayAdapter<ListItem> {
    /**
     * Shared across calls and pointing only at the holder of the row being bound now; each row
     * keeps its own holder in its tag.
     */
    private ViewHolder holder;

    private class ViewHolder {
        LinearLayout infoLayout;
        TextView infoText;
        TextView statusText;
        RelativeLayout separatorView;
        TextView rightText;
        ImageView rightArrow;
        ImageView rightIcon;
        MapView mapView;
    }

    public ListItemAdapter(Context context, List<ListItem> itemList){
        // Resource id 0, because getView inflates its layouts itself and never relies on the
        // superclass to do so.
        super(context, 0, itemList);
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        // Returns 1 for rows with a map and 0 otherwise, staying below the count of 2 returned by
        // getViewTypeCount.
        return (item.getMap() != null) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);

        int viewType = getItemViewType(position);
        // A recycled view passed in always has the same view type, so its tagged holder has the
        // fields that this type uses.
        if(convertView == null){
            LayoutInflater listInflater = LayoutInflater.from(parent.getContext());
            holder = new ViewHolder();
            if( viewType == 0 )
                convertView = listInflater.inflate(R.layout.custom_list_item_children_view, null);
            else
                convertView = listInflater.inflate(R.layout.custom_list_item_children_view2, null);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infoLayout);
            holder.infoText = (TextView) convertView.findViewById(R.id.infoTextView);
            if( viewType == 0 ){
                holder.statusText = (TextView) convertView.findViewById(R.id.statusTextView);
                holder.separatorView = (RelativeLayout) convertView.findViewById(R.id.separatorView);
                holder.rightText = (TextView) convertView.findViewById(R.id.rightText);
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.rightArrow);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.rightIcon);
            } else {
                ImageView image =(ImageView)convertView.findViewById(R.id.InvisibleImage);
                // Keeps the list from taking over touch gestures meant for the map
                image.setOnTouchListener(new ImageView.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                holder.mapView = (MapView) convertView.findViewById(R.id.MapView);
                // The map is set up only when the row is created; a recycled map row keeps the
                // callback it received first.
                if( item.getMap() != null ) {
                    // Started with no saved state, then resumed so the map draws inside the list.
                    holder.mapView.onCreate(null);
                    holder.mapView.getMapAsync(item.getMap());
                    holder.mapView.onResume();
                }
            }
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        String info = item.getInfo();
        // Set to visible first, so a row hidden for an earlier item with empty info shows again.
        holder.infoLayout.setVisibility(View.VISIBLE);
        if( info.isEmpty() ){
            holder.infoLayout.setVisibility(View.GONE);
        }
        holder.infoText.setText(info);

        if( viewType == 0 ){
            String statusText = item.getStatusText();
            holder.statusText.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.VISIBLE);
            if( statusText.isEmpty() ){
                holder.statusText.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
            } else {
                // Html.fromHtml collapses raw line breaks, so "a\nb" becomes "a<br>b" and shows on
                // two lines.
                statusText = statusText.replaceAll("\n", "<br>");
                holder.statusText.setText(Html.fromHtml(statusText));
                holder.statusText.setLineSpacing(9, 1);
            }
            // Gravity is reset on each bind, so centering from a previous item does not carry
            // over.
            holder.statusText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if( item.isCentered() )
                holder.statusText.setGravity(Gravity.CENTER);


            // Hides the separator even when status text is shown.
            if(item.isSeparatorHidden()){
                holder.separatorView.setVisibility(View.GONE);
            }

            int iconResId = item.getIconResId();
            if( iconResId != 0 ){
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageResource(iconResId);
            }
            else
                holder.rightIcon.setVisibility(View.GONE);
            String rightText = item.getRightText();
            holder.rightText.setText(rightText);
            if( !rightText.isEmpty() )
                holder.rightText.setVisibility(View.VISIBLE);
            else
                holder.rightText.setVisibility(View.GONE);


            // Hidden first, then shown below only for rows flagged with an arrow or given a
            // listener.
            holder.rightArrow.setVisibility(View.GONE);

            View.OnClickListener listener = item.getClickListener();
            // Sets the item's listener, or passes null to clear one left on a recycled row; a row
            // that never had a listener is left untouched.
            if (listener != null || convertView.hasOnClickListeners())
                convertView.setOnClickListener(listener);

            if (item.isArrowVisible() || listener != null)
                holder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            // Hidden first and shown again only when the item has a map.
            holder.mapView.setVisibility(View.GONE);
            if( item.getMap() != null )
                holder.mapView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
