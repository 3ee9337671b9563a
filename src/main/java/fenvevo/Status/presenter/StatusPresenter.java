/*
 * Drives the status screen. It picks a refresh path from the device's communication root, sends
 * the status request over that path, and on each callback rebuilds the list with a
 * StatusListBuilder and hands it to the StatusView. The device and tunnel paths end in showItems,
 * which also starts a location lookup and may schedule a delayed refresh from stored car-status
 * JSON. The direct-LAN path and the inactive SMS case set items directly instead. Each
 * asynchronous callback first checks that the activity is still alive, and the event handlers
 * re-sync the list only for events aimed at this same device.
 */
package fenvevo.Status.presenter;

import app.callback.JsonCallback;
import app.callback.Reloadable;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.lan.CommandCodes;
import app.tunnel.TransitCommType;
import app.model2.FlagHolder;
import app.model2.ReferenceHolder;
import app.model2.TargetHolder;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.model3.StatusInfo;
import app.parse.StatsParser;
import app.util.DateUtils;
import app.util.ErrorMessages;
import app.util.ObjectStatus;
import timber.log.Timber;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.Status.map.OcidLocator;
import fenvevo.Status.map.PanelMatcher;
import fenvevo.Status.map.StatusListBuilder;
import fenvevo.Status.view.StatusView;
import fenvevo.manager.AppConstants;
import fenvevo.manager.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusPresenter extends BasePresenter {

    /**
     * This is the same object as the view passed to the superclass, kept with its StatusView type
     * for screen-specific calls.
     */
    private final StatusView screenView;
    /**
     * Built once from the same view, device and sender. Every path and handler asks it for items,
     * and refreshCarStatus also reads its stored car update time and GPS data.
     */
    private final StatusListBuilder itemFactory;

    public StatusPresenter(StatusView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.screenView = view;
        this.itemFactory = new StatusListBuilder(view, device, sender);
    }

    /**
     * The flag is true for a refresh the user asked for. Such refreshes skip the progress dialog,
     * and the tunnel path also sends them without a dialog.
     */
    public void loadStatus(boolean isUserRequest) {
        refresh(isUserRequest);
    }

    private void refresh(boolean isUserRequest) {
        // Direct LAN, the three tunnel roots and the two SMS roots each have their own path. Any
        // other root falls back to the device path only if the object is active; otherwise the
        // list is hidden and the no-channel alert is shown.
        switch (ObjectStatus.getCommunicationRoot(device)) {
            case COMM_ROOT_ENUM_DIRECT_LAN:
                refreshDirectLan(isUserRequest);
                break;
            case COMM_ROOT_ENUM_TUNNEL_LAN:
            case COMM_ROOT_ENUM_TUNNEL_CAN:
            case COMM_ROOT_ENUM_TUNNEL_GSM:
                refreshViaTunnel(isUserRequest);
                break;
            case COMM_ROOT_ENUM_SMS:
            case COMM_ROOT_ENUM_CAR_SMS:
                refreshViaSms(isUserRequest);
                break;
            default:
                if (ObjectStatus.isObjectActive(device)) {
                    refreshViaDevice(isUserRequest);
                } else {
                    screenView.hideList();
                    screenView.showAlert(screenView.getContext().getString(R.string.NoCommChannel));
                }
                break;
        }
    }

    public void refreshCarStatus() {
        // Runs only for active objects that isGswOrGn8Module accepts; other devices return without
        // sending a request.
        if (ObjectStatus.isObjectActive(device) && ObjectStatus.isGswOrGn8Module(device)) {
            ObjectStatus.refreshStatusAsync(screenView.getContext(), device, 0, true, true,
                    new CommandCallback() {
                        @Override
                        public void onSuccess(SystemObjectStore device, CommandResponse result) {
                            if (!screenView.isActivityAlive()) return;
                            // Reads carStatusAsJson from the callback's device store, defaulting
                            // to an empty string.
                            String statusJson = device.getStringSafe("carStatusAsJson", "");
                            try {
                                StatusInfo info = StatsParser.parse(statusJson);
                                if (info != null) {
                                    // The list is replaced only when both update times exist and
                                    // the new one is strictly later. For example, stored 10:00 and
                                    // new 10:05 replace it, while equal times keep the list.
                                    // Because && binds tighter than ||, a null previous calendar
                                    // alone also forces the replace.
                                    if (info.getUpdated() != null && itemFactory.getCarInfo() != null) {
                                        Calendar previousUpdate = DateUtils.parseToCalendar(itemFactory.getCarInfo());
                                        Calendar newUpdate = DateUtils.parseToCalendar(info.getUpdated());
                                        if (previousUpdate == null || newUpdate != null &&
                                                newUpdate.getTimeInMillis() > previousUpdate.getTimeInMillis()) {
                                            List<ListItem> items = itemFactory.buildStatusItems(
                                                    PanelMatcher.CAR_AS, false, true);
                                            // The map marker moves only when the builder reports a
                                            // location.
                                            if (itemFactory.hasLocation()) {
                                                screenView.showMarker(
                                                        itemFactory.getLatitude(),
                                                        itemFactory.getLongitude(),
                                                        itemFactory.getGpsFlags(),
                                                        itemFactory.getGpsDirection());
                                            }
                                            screenView.replaceItems(items);
                                        }
                                    }
                                    // This runs whenever info was parsed, even if the list was not
                                    // replaced; a timeout of -1 schedules no delayed refresh.
                                    long timeout = ObjectStatus.getConnectionTimeout(info);
                                    if (timeout != -1) {
                                        screenView.refreshDelayed(timeout);
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or build failure is logged and leaves the screen as it
                                // was.
                                Timber.e(e);
                            }
                        }

                        // A failed car-status refresh changes nothing on screen.
                        @Override
                        public void onFailure(SystemObjectStore device, CommandResponse result) {}
                    });
        }
    }

    // -------------------------------------------------------------------------
    // Event handlers
    // -------------------------------------------------------------------------

    public void onWirelessEvent(TargetHolder event) {
        // Events for other objects are ignored. The list is synced only when the builder returns
        // more than one item, so an empty or single-row result never replaces the shown list.
        if (event.target.isSameObjectId(device)) {
            List<ListItem> items = itemFactory.getTechInfoItems();
            if (items.size() > 1) {
                screenView.syncItems(items);
            }
        }
    }

    public void onCarEvent(ReferenceHolder event) {
        if (event.target.isSameObjectId(device)) {
            // Car events use the same object and size guard, but take their rows from
            // getWirelessItems.
            List<ListItem> items = itemFactory.getWirelessItems();
            if (items.size() > 1) {
                screenView.syncItems(items);
            }
        }
    }

    public void onStatusEvent(FlagHolder event) {
        // A null event is ignored; a matching one starts the car-status refresh.
        if (event != null && event.target.isSameObjectId(device)) {
            refreshCarStatus();
        }
    }

    // -------------------------------------------------------------------------
    // Communication method implementations
    // -------------------------------------------------------------------------

    private void refreshViaDevice(boolean isUserRequest) {
        boolean isCarObject = ObjectStatus.isCarObject(device);
        // Car objects use CAR_AS and get the map prepared first; all others use HOUSE_AS.
        PanelMatcher targetState = isCarObject ? PanelMatcher.CAR_AS : PanelMatcher.HOUSE_AS;

        if (isCarObject) {
            screenView.warmUpMap();
        }

        // Only refreshes the user did not ask for show the progress dialog. Its Reloadable
        // rebuilds the targetState list and runs it through showItems.
        if (!isUserRequest) {
            screenView.showProgressDialog(new Reloadable() {
                @Override
                public void reload() {
                    List<ListItem> snapshot = itemFactory.getStatusItems(targetState);
                    showItems(snapshot, true);
                }
            });
        }

        // The secondary and primary info requests are fired before the status refresh, in that
        // order, and their results are not awaited here.
        ObjectStatus.requestSecondaryInfo(screenView.getContext(), device);
        ObjectStatus.requestPrimaryInfo(screenView.getContext(), device);

        ObjectStatus.refreshStatusAsync(screenView.getContext(), device, 0, true, true,
                new CommandCallback() {
                    @Override
                    public void onSuccess(SystemObjectStore device, CommandResponse result) {
                        if (screenView.isActivityAlive()) {
                            showItems(itemFactory.getStatusItems(targetState), true);
                        }
                    }

                    @Override
                    public void onFailure(SystemObjectStore device, CommandResponse result) {
                        if (screenView.isActivityAlive()) {
                            boolean panelStale = false;
                            // No-internet failures show no message. Error code 16 shows no text
                            // either and instead rebuilds the list with panelStale set; any other
                            // error shows its message through showError3.
                            if (result.hasError() && !result.isErrorKind(
                                    AppConstants.LocalError.LOCAL_ERROR_ENUM_NO_INTERNET)) {
                                if (result.isErrorCode(16)) {
                                    panelStale = true;
                                } else {
                                    String errText = ErrorMessages.getErrorMessage(
                                            screenView.getContext(), device, result.getStatus());
                                    screenView.showError3(errText);
                                }
                            }
                            // This runs after every failure, including no-internet, so the screen
                            // always gets a list.
                            List<ListItem> snapshot =
                                    itemFactory.buildStatusItems(targetState, panelStale, false);
                            showItems(snapshot, true);
                        }
                    }
                });
    }

    private void refreshDirectLan(boolean isUserRequest) {
        // The options refresh is sent first on every direct-LAN call, whether or not the LAN has
        // data.
        ObjectStatus.refreshStatusWithOptions(screenView.getContext(), device, 0, true, true);

        // Without LAN data nothing else happens: no dialog, no command and no list update.
        if (ObjectStatus.isDataOnLan(device)) {
            if (!isUserRequest) {
                screenView.showProgressDialog(() -> showHouseStatus());
            }

            // On success the HOUSE list is shown; on failure the HOUSE_AS list is shown plus an
            // alert. Both use setItems directly, so this path skips the location lookup and
            // delayed refresh that showItems performs.
            sender.getDirectSender().send(CommandCodes.code0301(), new CommandCallback() {
                @Override
                public void onSuccess(SystemObjectStore device, CommandResponse result) {
                    if (screenView.isActivityAlive()) {
                        screenView.setItems(itemFactory.getStatusItems(PanelMatcher.HOUSE));
                    }
                }

                @Override
                public void onFailure(SystemObjectStore device, CommandResponse result) {
                    if (screenView.isActivityAlive()) {
                        screenView.setItems(itemFactory.getStatusItems(PanelMatcher.HOUSE_AS));
                        String errText = ErrorMessages.getErrorMessage(
                                screenView.getContext(), device, result.getStatus());
                        screenView.showAlert(errText);
                    }
                }
            });
        }
    }

    /**
     * Runs as the progress-dialog action on the direct-LAN path.
     */
    private void showHouseStatus() {
        screenView.setItems(itemFactory.getStatusItems(PanelMatcher.HOUSE_AS));
    }

    private void refreshViaTunnel(boolean isUserRequest) {
        // The tunnel path sends the options refresh and both info requests before the tunnel
        // command.
        ObjectStatus.refreshStatusWithOptions(screenView.getContext(), device, 0, true, true);
        ObjectStatus.requestSecondaryInfo(screenView.getContext(), device);
        ObjectStatus.requestPrimaryInfo(screenView.getContext(), device);

        boolean isCarObject = ObjectStatus.isCarObject(device);
        PanelMatcher targetState = isCarObject ? PanelMatcher.CAR_AS : PanelMatcher.HOUSE_AS;

        if (isCarObject) {
            screenView.warmUpMap();
        }

        // User-asked refreshes use the no-dialog transit type; others use the ordinary type and
        // show the progress dialog below.
        TransitCommType commType = isUserRequest
                ? TransitCommType.TRANSIT_COMM_TYPE_ORDINARY_NO_DIALOG
                : TransitCommType.TRANSIT_COMM_TYPE_ORDINARY;

        if (!isUserRequest) {
            screenView.showProgressDialog(() -> showStatusFor(targetState));
        }

        // Sends code0301 through the tunnel with a null second argument and "I" as the third; the
        // callback then decides which list is shown.
        sender.getTunnelSender().sendWithType(
                CommandCodes.code0301(),
                null,
                "I",
                commType,
                true,
                new CommandCallback() {
                    @Override
                    public void onSuccess(SystemObjectStore device, CommandResponse result) {
                        if (screenView.isActivityAlive()) {
                            // On success the non-AS state is shown and showItems gets false, so
                            // the JSON step reads carStatusTunnelJson and the location step passes
                            // false to the device getters.
                            PanelMatcher updated = isCarObject ? PanelMatcher.CAR : PanelMatcher.HOUSE;
                            showItems(itemFactory.getStatusItems(updated), false);
                        }
                    }

                    @Override
                    public void onFailure(SystemObjectStore device, CommandResponse result) {
                        if (screenView.isActivityAlive()) {
                            // On failure the AS list is shown with true, and then the error text
                            // is shown as an alert.
                            showItems(itemFactory.getStatusItems(targetState), true);
                            String errText = ErrorMessages.getErrorMessage(
                                    screenView.getContext(), device, result.getStatus());
                            screenView.showAlert(errText);
                        }
                    }
                });
    }

    private void refreshViaSms(boolean isUserRequest) {
        boolean isCarObject = ObjectStatus.isCarObject(device);
        PanelMatcher targetState = isCarObject ? PanelMatcher.CAR_AS : PanelMatcher.HOUSE_AS;

        // Active objects take the full device path. Inactive ones just show the builder's list for
        // targetState through setItems, and no request is sent.
        if (ObjectStatus.isObjectActive(device)) {
            refreshViaDevice(isUserRequest);
        } else {
            screenView.setItems(itemFactory.getStatusItems(targetState));
        }
    }

    private void showStatusFor(PanelMatcher state) {
        showItems(itemFactory.getStatusItems(state), true);
    }

    /**
     * The flag selects which stored data the two follow-up steps read: true reads carStatusAsJson,
     * false reads carStatusTunnelJson. The same flag is passed to getCanStatusLbs and
     * getCanStatusGps.
     */
    private void showItems(List<ListItem> items, boolean isUserRequest) {
        screenView.setItems(items);
        updateLocation(isUserRequest);
        loadStatusJson(device, isUserRequest);
    }

    private void loadStatusJson(SystemObjectStore device, boolean isUserRequest) {
        // Only active modules accepted by isGswOrGn8Module are checked. Empty stored JSON
        // schedules nothing; otherwise any timeout other than -1 schedules refreshDelayed.
        if (ObjectStatus.isObjectActive(device) && ObjectStatus.isGswOrGn8Module(device)) {
            String statusJson = isUserRequest
                    ? device.getStringSafe("carStatusAsJson", "")
                    : device.getStringSafe("carStatusTunnelJson", "");
            if (!statusJson.isEmpty()) {
                StatusInfo info = StatsParser.parse(statusJson);
                long timeout = ObjectStatus.getConnectionTimeout(info);
                if (timeout != -1) {
                    screenView.refreshDelayed(timeout);
                }
            }
        }
    }

    private void updateLocation(boolean isUserRequest) {
        // Runs only for modules accepted by isGswOrGn8Module. The stored LBS and GPS data chosen
        // by the flag go to OcidLocator, whose JSON result is read for lat, lon and accuracy.
        if (ObjectStatus.isGswOrGn8Module(device)) {
            OcidLocator.requestLocation(
                    screenView.getContext(),
                    device.getCanStatusLbs(isUserRequest),
                    device.getCanStatusGps(isUserRequest),
                    new JsonCallback() {
                        @Override
                        public void onJsonResult(JSONObject json) {
                            // A null result is ignored. A missing or non-numeric key throws
                            // JSONException, which is logged with the whole JSON and leaves the
                            // position unchanged.
                            if (json != null) {
                                try {
                                    screenView.showPosition(
                                            json.getDouble("lat"),
                                            json.getDouble("lon"),
                                            json.getInt("accuracy"));
                                } catch (JSONException e) {
                                    Timber.e(e, "%s", json.toString());
                                }
                            }
                        }
                    });
        }
    }
}
