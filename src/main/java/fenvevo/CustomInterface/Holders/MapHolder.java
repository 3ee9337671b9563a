/*
 * Row holder showing an info line and, for items that carry a map, a MapView whose lifecycle it
 * drives by hand. bind fills the text, shows or hides the map and starts it for the first map
 * item. The attach listener restarts the map after a detach has torn it down. mapLoaded stops the
 * two paths from starting the map twice.
 */
package fenvevo.CustomInterface.Holders;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;

import fenvevo.CustomInterface.items.ItemBinder;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.manager.R;

public class MapHolder extends BaseItemHolder
{
	@BindView(R.id.infoLayout) LinearLayout mTitleLayout;
	@BindView(R.id.infoTextView) TextView mTitleTextView;
	@BindView(R.id.MapView) MapView mapView;
	@BindView(R.id.MapViewLayout) RelativeLayout mapViewLayout;

	private ItemBinder listActions;
	/**
	 * True from loadMap until the next detach; it guards both callers of loadMap and the teardown.
	 */
	private boolean mapLoaded = false;
	/**
	 * Last item whose map was started, kept so that a reattach can reload the map without a fresh
	 * bind.
	 */
	private ListItem mapItem;

	public MapHolder(View itemView, ItemBinder action)
	{
		super(itemView);
		this.listActions = action;

		ButterKnife.bind(this, itemView);

		ImageView invisibleImage = itemView.findViewById(R.id.InvisibleImage);
		// A touch on this overlay tells every enclosing view group not to intercept, so a drag on
		// the map is not taken over as a list scroll. Returning false leaves the event unconsumed.
		invisibleImage.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
				if (!mapLoaded && mapItem != null)
				{
					loadMap();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{
				// Pause, then destroy the map and clear the flag, so that the next attach rebuilds
				// it from mapItem.
				if (mapLoaded)
				{
					mapView.onPause();
					mapView.onDestroy();
					mapLoaded = false;
				}
			}
		});

		ViewGroup.LayoutParams rs = mapViewLayout.getLayoutParams();
		int width = rs.width;
		int height = rs.height;
	}

	@Override
	public void bind(int position)
	{
		ListItem item = listActions.getItem(position);
		listActions.bindInfo(mTitleLayout, mTitleTextView, item.getInfo());

		mapView.setVisibility(View.GONE);
		if (item.getMap() != null) { mapView.setVisibility(View.VISIBLE); }

		if (item.getMap() != null && !mapLoaded)
		{
			mapItem = item;
			loadMap();
		}
        // Stops RecyclerView from handing this holder to another position, so the map started here
        // stays with the item it was built for.
        setIsRecyclable(false);
	}

	private void loadMap()
	{
		// The flag is set first. onCreate gets null because there is no saved state, and onResume
		// runs after getMapAsync so the view is live when the map arrives.
		mapLoaded = true;
		mapView.onCreate(null);
		// The item's map value is the callback that receives the map once it is ready.
		mapView.getMapAsync(mapItem.getMap());
		mapView.onResume();
	}
}
