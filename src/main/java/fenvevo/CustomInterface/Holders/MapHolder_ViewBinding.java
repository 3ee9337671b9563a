/*
 * Fills MapHolder's four view fields from the holder's row view, one lookup per id.
 * ButterKnife.bind in MapHolder finds this class by the holder's name plus _ViewBinding, so these
 * ids must match the @BindView ids there.
 */
package fenvevo.CustomInterface.Holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;

import fenvevo.manager.R;

public class MapHolder_ViewBinding implements Unbinder
{
	public MapHolder_ViewBinding(MapHolder target, View source)
	{
		// findRequiredViewAsType throws if the id is missing from the row or the view has another
		// type, and names the field in the message.
		target.mTitleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'mTitleLayout'", LinearLayout.class);
		target.mTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'mTitleTextView'", TextView.class);
		target.mapView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.MapView, "field 'mapView'", MapView.class);
		target.mapViewLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.MapViewLayout, "field 'mapViewLayout'", RelativeLayout.class);
	}

    @Override
    public void unbind() {
    }
}
