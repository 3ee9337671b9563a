package fenvevo.Status.view;

import android.view.View;

import com.google.android.gms.maps.f_2;

import app.callback.Stoppable;
import app.prefs.SystemObjectStore;
import app.ui.contract.ProgressView;
import app.ui.contract.ResultView;
import app.listeners.ResultListener;

import fenvevo.CustomInterface.items.ListItem;

import java.util.List;

/**
 * Screen contract for an object's status: map position and markers, last update time, coordinates,
 * object status and item lists.
 */
public interface StatusView extends ResultListener, ProgressView, ResultView {

    void showLocation(double latitude, double longitude, int angle, float speed);

    void clearMap();

    f_2 addMarker(double latitude, double longitude, String id, int angle, float speed, boolean isSelected);

    View.OnClickListener createClickListener(Stoppable stoppable);

    void refreshStatus();

    void showLastUpdated(long date);

    void showAssignedId(String id);

    void showCoordinates(float latitude, float longitude, String address);

    void showObjectStatus(SystemObjectStore helper, int officeId);

    void showObjectInfo(SystemObjectStore helper, int officeId);

    void showItemDetail(ListItem item, List<ListItem> items);

    void showItems(List<ListItem> items);

    void moveMap(double latitude, double longitude, int angle);

    void showPanelItems(List<ListItem> items);

    void showAllItems(List<ListItem> items);

    void showSelectedItem(ListItem item, List<ListItem> items);
}
