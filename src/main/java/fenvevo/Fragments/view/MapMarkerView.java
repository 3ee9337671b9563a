/*
 * View contract for a map screen. The caller gets from it a map-ready callback for a position and
 * title, and click listeners for mail and for running a Stoppable action. It also hands over the
 * list rows to show.
 */
package fenvevo.Fragments.view;

import android.view.View;

import com.google.android.gms.maps.OnMapReadyCallback;

import app.callback.Stoppable;
import app.listeners.StatusListener;
import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

public interface MapMarkerView extends StatusListener {
    OnMapReadyCallback createMapReadyCallback(double lat, double lon, String title);
    View.OnClickListener createMailClickListener(final String did);
    View.OnClickListener createStopClickListener(Stoppable action);
    void showItems(List<ListItem> items);
}
