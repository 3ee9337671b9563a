/*
 * Contract for a status screen's view that adds map, list and navigation actions to the result,
 * progress and result-view callbacks. Map output takes latitude, longitude, angle and, for
 * markers, speed. A separate OnMapReadyCallback is built for each location so drawing waits until
 * the map exists. List actions set, sync, replace, expand and collapse ListItem rows against the
 * full item list. Other actions open URLs and maps, and show detail screens for an office id read
 * through a SystemObjectStore. Stop buttons get click listeners that wrap a Stoppable.
 */
package fenvevo.Status.view;

import android.view.View;

import com.google.android.gms.maps.OnMapReadyCallback;

import app.callback.Stoppable;
import app.prefs.SystemObjectStore;
import app.ui.contract.ProgressView;
import app.ui.contract.ResultView;
import app.listeners.ResultListener;

import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

public interface StatusView extends ResultListener, ProgressView, ResultView {

    void showMarker(double latitude, double longitude, int angle, float speed);

    void hideList();

    /**
     * Returns a callback rather than drawing, so the caller can hand it to the map and the
     * position is applied once the map is ready.
     */
    OnMapReadyCallback createMapCallback(double latitude, double longitude, String id, int angle, float speed, boolean isSelected);

    View.OnClickListener createStopListener(Stoppable stoppable);

    void warmUpMap();

    void refreshDelayed(long date);

    void openUrl(String id);

    void openMap(float latitude, float longitude, String address);

    void showWirelessDetails(SystemObjectStore helper, int officeId);

    void showDetails(SystemObjectStore helper, int officeId);

    void expandItem(ListItem item, List<ListItem> items);

    void setItems(List<ListItem> items);

    void showPosition(double latitude, double longitude, int angle);

    void syncItems(List<ListItem> items);

    void replaceItems(List<ListItem> items);

    void collapseItem(ListItem item, List<ListItem> items);
}
