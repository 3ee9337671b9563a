/*
 * Drives an event log screen. It asks the panel or server for fresh events, then reads the local
 * db in pages from three sources (home tcp, sms and car events). It merges them into one list,
 * filters it by the category checks stored under "logFilterChecks", adds info and voucher notes
 * and attaches videos. The logs cache and the hasHomeTcp, hasHomeSms and hasCarTcp flags set by a
 * full read fix the bounds of every later NEW or NEXT page. initialize must run first. A load
 * starts through the view's startLoad; loadLogs reads a page and deliverLogs places it by
 * LoadType.
 */
package fenvevo.Log.list;

import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.alarm.AlarmCommands;
import app.callback.Startable;
import app.lan.CommandCodes;
import app.model2.FlagHolder;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.AppUtils;
import app.util.ErrorMessages;
import app.util.JsonHelper;
import app.util.ObjectStatus;
import app.util.Strings;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.GswCan.Position.builder.RouteBuilder;
import fenvevo.GswCan.Position.route.RoutePointType;
import fenvevo.Log.contract.LogView;
import fenvevo.Log.db.CarLogUnitTest1;
import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.events.CarLogQueries;
import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.EventLogs;
import fenvevo.Log.events.EventTextBuilder;
import fenvevo.Log.events.FilterItem;
import fenvevo.Log.events.FilterValue;
import fenvevo.Log.events.LogComMode;
import fenvevo.Log.events.LogEventType;
import fenvevo.Log.events.LogListMerger;
import fenvevo.Log.events.LogSyncHelper;
import fenvevo.Log.events.LogUnitMerger;
import fenvevo.Log.events.LogUnitType;
import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.Log.unit.LogEntry;
import fenvevo.Log.unit.LogUnitBase;
import fenvevo.Log.unit.LogUnitConverter;
import fenvevo.Log.unit.LogUnitMapper;
import fenvevo.Log.unit.VideoCarrier;
import fenvevo.manager.R;

public class LogListPresenter extends BasePresenter {

    private final LogView<DetailedLogUnit> view;
    /**
     * Comm mode, logComBoth and panelId are read once and are final, so a changed setting needs a
     * new presenter.
     */
    private final LogComMode logCom;
    private final boolean logComBoth;
    /**
     * Key of the current panel, passed to every EventLogs and CarLogQueries lookup.
     */
    private final String panelId;
    /**
     * Cache of every page read so far, kept before merging. A full read replaces it, NEW pages go
     * to the front and NEXT pages to the end, so the newest items sit at the front and
     * findTimestamp reads bounds from its ends.
     */
    private List<DetailedLogUnit> logs;
    /**
     * Car route entries gathered over all pages, newest first. updateRoutes merges each page into
     * it and rebuilds routes over the whole list.
     */
    private List<LogEntry> routes;
    // mark when we have tcp messages home
    private boolean hasHomeTcp = false;
    // mark when we have sms messages home
    private boolean hasHomeSms = false;
    private boolean hasCarTcp = false; // mark when we have tcp messages car
    private boolean emptyLoad = false; // mark when we got an empty load from the local db
    /**
     * Set in initialize from whether the object is a car; loadFromDb passes them to
     * LogUnitConverter for tcp and sms rows, so they must be set before any load.
     */
    private LogUnitType tcpUnitType;
    private LogUnitType smsUnitType;

    public LogListPresenter(LogView<DetailedLogUnit> view, SystemObjectStore settings,
            CommandSender connections) {
        // Comm mode and panel key come from the settings given here, while later calls read the
        // inherited device and sender.
        super(view, settings, connections);
        this.view = view;
        logCom = LogSyncHelper.getComMode(settings);
        logComBoth = (logCom == LogComMode.LOG_COM_BOTH);
        panelId = ObjectStatus.getObjectLogKey(settings);
    }

    /**
     * Fetches the log from the panel or the server, then lets the view load the list.
     */
    public void loadFromNetwork(boolean fromToolbar, final LoadType loadType) {
        // Cleared before every request so a voucher dummy from an earlier failed request is not
        // shown again. onFailure sets it again only when status flag 16 is present.
        device.putObjectBoolean("voucherLogDummyVisible", false);
        // Both outcomes end in triggerLoad, so the list is read from the local db whether or not
        // the request worked.
        CommandCallback statusListener =
                new CommandCallback() {
            @Override
            public void onFailure(SystemObjectStore settings,
                    CommandResponse status) {
                view.dismissProgressDialog();
                view.hideRefresh();
                // Code 16 shows no error dialog; instead the flag makes filterList put the voucher
                // note at the top on a full load.
                if (status.isErrorCode(16)) {
                    settings.putObjectBoolean("voucherLogDummyVisible", true);
                } else {
                    view.showError3(ErrorMessages.getErrorMessage(view.getContext(), settings, status.getStatus()));
                }
                triggerLoad(loadType);
            }

            @Override
            public void onSuccess(SystemObjectStore settings,
                    CommandResponse status) {
                triggerLoad(loadType);
            }
        };
        // Only a toolbar refresh opens the progress dialog; the failure callback or deliverLogs
        // closes it again.
        if (fromToolbar) {
            view.showDefaultProgressDialog();
        }
        // A direct LAN link asks the panel with CommandCodes.code0501. Other links sync only when
        // ObjectStatus.isDorvoTiaEnabled holds; with neither, the local db is read at once.
        switch (ObjectStatus.getCommunicationRoot(device)) {
            case COMM_ROOT_ENUM_DIRECT_LAN:
                sender.getDirectSender().send(CommandCodes.code0501(), statusListener);
                break;
            default:
                if (ObjectStatus.isDorvoTiaEnabled(device, false, true)) {
                    LogSyncHelper.syncLogs(device, sender.getCanSender(), logCom, statusListener);
                    break;
                }
                triggerLoad(loadType);
                break;
        }
    }

    /**
     * Only asks the view to start a load of this type; the db is read in loadLogs, not here.
     */
    private void triggerLoad(LoadType loadType) {
        view.startLoad(loadType);
    }

    /**
     * Paging down: NEXT reads events older than the oldest cached item of each source that had
     * data in the last full read.
     */
    public void loadNextPage() {
        triggerLoad(LoadType.LOAD_TYPE_NEXT);
    }

    /**
     * Loads logs from the local db and filters them
     */
    public List<DetailedLogUnit> loadLogs(LoadType loadType) {
        // Returns null, not an empty list, when the activity is gone, so callers must check the
        // result before using it.
        if (view.isActivityAlive()) {
            List<DetailedLogUnit> result;
            result = fetchLogs(loadType);
            // Only a full load gets the info and voucher notes. Since a note makes the list
            // non-empty, a full load that yields a note never enters the loop below.
            List<DetailedLogUnit> filtered = filterList(result, loadType.equals(LoadType.LOAD_TYPE_FULL));
            // if all logs were filtered from top list -> load more
            while (result != null && result.size() != 0 && filtered.size() == 0) {
                result = fetchLogs(LoadType.LOAD_TYPE_NEXT);
                filtered = filterList(result, false);
            }
            // Videos are attached only to the items that survived filtering.
            attachVideos(filtered);
            return filtered;
        }
        return null;
    }

    /**
     * Each video goes to the first log with the same event id, and later logs with that id get
     * none. Videos whose id matches no log are dropped. The cost grows with videos times logs.
     */
    private void attachVideos(List<? extends VideoCarrier> logList) {
        if (logList != null) {
            List<LogVideo> ll = EventLogs.findVideosByEventIds(logList);
            if (ll != null) {
                for (LogVideo lv : ll) {
                    for (VideoCarrier log : logList) {
                        if (lv.getEventId() == log.getEventId()) {
                            log.addVideo(lv);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty filter string keeps every item. On a full load with a live activity, the info note
     * is put at index 0 and then the voucher note before it, so the voucher note ends up first.
     */
    private List<DetailedLogUnit> filterList(List<DetailedLogUnit> logList, boolean onFullload) {
        String s;
        List<DetailedLogUnit> resultList;
        s = getFilterString();
        resultList = filterLogs(s, logList, ObjectStatus.isCarObject(device));
        // Keeps the result non-null so notes can be inserted and loadLogs can test its size.
        if (resultList == null) resultList = new ArrayList<>();
        if (onFullload) {
            if (view.isActivityAlive()) {
                DetailedLogUnit dummy = createInfoDummy();
                if (dummy != null) resultList.add(0, dummy);
                if (device.getBooleanSafe("voucherLogDummyVisible", false)) {
                    DetailedLogUnit dumm = createVoucherDummy();
                    if (dumm != null) resultList.add(0, dumm);
                }
            }
        }
        return resultList;
    }

    /**
     * The cache is updated with the raw page before merging, so refreshList and findTimestamp work
     * on unmerged units. Any exception is logged and turned into an empty page, which also ends
     * the paging loop in loadLogs.
     */
    private List<DetailedLogUnit> fetchLogs(LoadType loadType) {
        List<DetailedLogUnit> result;
        try {
            result = loadFromDb(loadType);
            if (result == null) result = new ArrayList<>();
            updateLogs(loadType, result);
            return prepareLogs(result);
        } catch (Exception e) {
            Timber.e(e);
            return new ArrayList<>();
        }
    }

    /**
     * Only non-car objects are merged, with LogUnitMerger's flag set to true; car lists keep the
     * order loadFromDb built.
     */
    private List<DetailedLogUnit> prepareLogs(List<DetailedLogUnit> logList) {
        if (!ObjectStatus.isCarObject(device)) {
            return LogUnitMerger.mergeLogs(logList, true);
        } else return logList;
    }

    /**
     * Picks query bounds by load type, reads the three sources, then converts and merges them into
     * one page. The incremental branch runs only when the cache already holds logs. With an empty
     * cache, a NEW or NEXT load falls through to the full queries below.
     */
    private List<DetailedLogUnit> loadFromDb(LoadType loadType) {
        List<LogUnit2> tcpList;
        List<CarLogUnitTest1> carList;
        List<LogUnit2> smsList;
        List<LogEntry> routeListAll;
        if (!loadType.equals(LoadType.LOAD_TYPE_FULL) && (logs != null && logs.size() > 0)) {
            switch (loadType) {
                // NEW: each bound is the timestamp of the newest cached item of that source, or 0
                // when that source had nothing in the last full read.
                case LOAD_TYPE_NEW:
                    long newestTcp = 0;
                    long newestSms = 0;
                    long newestTcpCar = 0;
                    if (hasHomeTcp) {
                        newestTcp = findTimestamp(logs, true, "tcp", newestTcp);
                    }
                    if (hasHomeSms) {
                        newestSms = findTimestamp(logs, true, "sms", newestSms);
                    }
                    if (hasCarTcp) {
                        newestTcpCar = findTimestamp(logs, true, "tcp_car", newestTcpCar);
                    }
                    // Home tcp and sms share one bound, the later of the two. Example: newest tcp
                    // 1000 and newest sms 1200 gives 1200 for both queries.
                    newestTcp = newestSms > newestTcp ? newestSms : newestTcp;
                    // all recieved from server is now in list, we need latest timestamps and
                    // find newest ones after these in local db
                    smsList = EventLogs.findEventsSince(panelId, "sms", newestTcp);
                    carList = CarLogQueries.getEventsFromId(panelId,
                            newestTcpCar);
                    // Home tcp events are read only when the last full read found no car tcp
                    // events and this read found no car events either.
                    tcpList = (!hasCarTcp && (carList == null || carList.size() == 0)) ?
                            EventLogs.findEventsSince(panelId, "tcp", newestTcp) : null;
                    break;
                case LOAD_TYPE_NEXT:
                    // Long.MAX_VALUE stays the bound only for sources that had nothing in the last
                    // full read, and those sources are not queried below.
                    long oldestTcp = Long.MAX_VALUE;
                    long oldestSms = Long.MAX_VALUE;
                    long oldestTcpCar = Long.MAX_VALUE;
                    // For tcp the fallback, used when no tcp item is cached, is the id from
                    // getOldLogTopEventId.
                    if (hasHomeTcp) {
                        oldestTcp = findTimestamp(logs, false, "tcp", getOldLogTopEventId());
                    }
                    if (hasHomeSms) {
                        oldestSms = findTimestamp(logs, false, "sms", oldestSms);
                    }
                    if (hasCarTcp) {
                        oldestTcpCar = findTimestamp(logs, false, "tcp_car", oldestTcpCar);
                    }
                    // all recieved from server is now in list, we need oldest timestamps and
                    // find older ones than these in local db
                    tcpList = hasHomeTcp ? EventLogs.findEventsAfterId(panelId, "tcp", oldestTcp) : null;
                    smsList = hasHomeSms ? EventLogs.findEventsAfterId(panelId, "sms", oldestSms) : null;
                    carList = hasCarTcp ? CarLogQueries.getEventsFromIdLimited(panelId,
                            oldestTcpCar) : null;
                    break;
                default:
                    smsList = null;
                    carList = null;
                    tcpList = null;
                    break;
            }
        } else {
            // Full read or empty cache. The has-flags are set only here and keep their value until
            // this branch runs again; they decide which sources NEW and NEXT read. The tcp query
            // is bounded by getOldLogTopEventId.
            tcpList = EventLogs.findEventsAfterId(panelId, "tcp", getOldLogTopEventId());
            hasHomeTcp = tcpList.size() > 0;
            smsList = EventLogs.findRecentEvents(panelId, "sms");
            hasHomeSms = smsList.size() > 0;
            carList = CarLogQueries.getLatestEvents(panelId);
            hasCarTcp = carList.size() > 0;
        }
        List<DetailedLogUnit> logsFromHome = LogUnitConverter.toDetailedList(tcpList, tcpUnitType);
        List<DetailedLogUnit> logUnitList = LogUnitConverter.toDetailedList(smsList, smsUnitType);
        // updateRoutes puts these same entry objects into the route cache and runs RouteBuilder
        // over that cache before toPositionedList reads them.
        routeListAll = LogUnitMapper.toLogEntries(carList);
        updateRoutes(loadType, routeListAll);
        List<DetailedLogUnit> routeLogUnits = LogUnitConverter.toPositionedList(routeListAll, LogUnitType.LOG_UNIT_TYPE_CAR_WITH_ROUTE);
        // Home tcp units and route units are concatenated, then LogListMerger.insertSorted inserts
        // the sms units into that list.
        List<DetailedLogUnit> resultList = LogListMerger.insertSorted(
                LogListMerger.concatLists(logsFromHome, routeLogUnits), logUnitList);

        // Sms units become route middle points only when this page has both route units and sms
        // units.
        if (routeLogUnits != null && routeLogUnits.size() > 0 && logUnitList != null && logUnitList.size() > 0) {
            convertRouteSms(resultList);
        }

        // NEW pages are never cut, so every event since the newest cached one reaches the list.
        if ((!loadType.equals(LoadType.LOAD_TYPE_NEW)) && (resultList != null && resultList.size
                () > 200)) {
            // show at most 200 logs per load
            resultList = resultList.subList(0, 200);
        }
        // emptyLoad is only set here and only cleared by a full load in resetLoad. After one
        // empty full or NEXT page, deliverLogs keeps marking the end reached until the next full load.
        if (!loadType.equals(LoadType.LOAD_TYPE_NEW) && (resultList == null || resultList.size() == 0)) {
            emptyLoad = true;
        }
        return resultList;
    }

    /**
     * A null page leaves the cache untouched. A full load, or any load onto an empty cache,
     * replaces the contents; otherwise NEW goes in front and NEXT at the end, which keeps the
     * newest items first.
     */
    private void updateLogs(LoadType loadType, List<DetailedLogUnit> newList) {
        if (newList != null) {
            if (loadType.equals(LoadType.LOAD_TYPE_FULL) || logs == null || logs.size
                    () <= 0) {
                if (logs == null)
                    logs = new ArrayList<>(newList.size());
                logs.clear();
                logs.addAll(newList);
            } else {
                switch (loadType) {
                    case LOAD_TYPE_NEW:
                        logs.addAll(0, newList);
                        break;
                    case LOAD_TYPE_NEXT:
                        logs.addAll(newList);
                        break;
                }
            }
        }
    }

    // merges new routes into the cached route list, newer ones are put on top
    private void updateRoutes(LoadType loadType, List<LogEntry> newList) {
        // Expects the cache newest first. One cursor j walks the cache while new entries are taken
        // in order. An entry newer than the route at j is held for the top, an equal timestamp
        // replaces that route, and an older one moves j on. An entry that passes the end is
        // appended. Example: cache [50, 40] and new [60, 40, 30]: 60 goes to the top, 40 replaces
        // 40, 30 is appended, giving [60, 50, 40, 30].
        if (newList != null && newList.size() > 0) {
            List<LogEntry> toTop = new ArrayList<>();
            boolean addNew;
            if (routes == null)
                routes = new ArrayList<>(newList.size());
            // A full load drops the cache first, so the page alone becomes the route list.
            if (loadType.equals(LoadType.LOAD_TYPE_FULL)) {
                routes.clear();
            }
            int j = 0;
            for (int i = 0; i < newList.size(); i++) {
                addNew = false;
                LogEntry nn = newList.get(i);
                while (j < routes.size() && !addNew) {
                    LogEntry n = routes.get(j);
                    if (nn.getTimestamp() > n.getTimestamp()) {
                        toTop.add(nn);
                        addNew = true;
                    } else if (nn.getTimestamp() == n.getTimestamp()) {
                        routes.set(j, nn);
                        j++;
                        addNew = true;
                    } else {
                        j++;
                    }
                }
                if (!addNew) {
                    routes.add(nn);
                    j++;
                }
            }
            if (toTop.size() > 0)
                routes.addAll(0, toTop);
            // Routes are rebuilt over the whole cache, not just the new page.
            RouteBuilder.buildRoutes(routes, true, false);
        }
    }

    // sms following a route point that is neither none nor start become middle points of that route
    private void convertRouteSms(List<DetailedLogUnit> routesAndSms) {
        // Walks the merged page in order. Each route unit turns conversion on or off and sets ts
        // to its event id or 0. Each car sms after it gets MIDDLE_MOVING and that id as rank,
        // until the next route unit. Other unit types leave the state as it is. Example: a route
        // unit with id 77 at a middle point, then a tcp unit, then an sms gives the sms rank 77.
        long ts = 0;
        boolean convert = false;
        for (DetailedLogUnit logUnit : routesAndSms) {
            switch (logUnit.getLogUnitType()) {
                case LOG_UNIT_TYPE_CAR_WITH_ROUTE:
                    convert = !logUnit.getPosition().equals(RoutePointType
                            .ROUTE_POINT_TYPE_NONE) && !logUnit.getPosition().equals(RoutePointType.ROUTE_POINT_TYPE_START);
                    ts = convert ? logUnit.getEventId() : 0;
                    break;
                case LOG_UNIT_TYPE_CAR_SMS:
                    if (convert) {
                        logUnit.setPosition(RoutePointType.ROUTE_POINT_TYPE_MIDDLE_MOVING);
                        logUnit.setRank(ts);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a "+"-joined list of checked category names, where a missing key counts as checked.
     * An empty result means no filtering. It comes back when no checks are stored, when the JSON
     * cannot be read, or when the all key is checked or missing.
     */
    private String getFilterString() {
        String s = "";
        JSONObject jsonObject = null;
        try {
            String filters = device.getStringSafe("logFilterChecks", "");
            if (!filters.isEmpty()) {
                jsonObject = new JSONObject(filters);
            }
        } catch (JSONException e) {
            Timber.i(e);
            return "";
        }

        if (jsonObject == null) {
            Timber.d("getFilterString2 - jsonObject == null");
            return "";
        }

        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_ALL.getName(), true)) {
            return "";
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_ALL.getName(), true)) {
            return appendFilter("", FilterValue.FILT_VALUE_ALL.getName());
        }
        // so "all" is not checked, go on
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_ALARM.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_ALARM.getName());
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_TROUBLE.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_TROUBLE.getName());
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_ARM.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_ARM.getName());
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_BYPASS.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_BYPASS.getName());
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_REMOTE.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_REMOTE.getName());
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_STATUS.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_STATUS.getName());
        }
        if (jsonObject.optBoolean(FilterValue.FILT_VALUE_OTHER.getName(), true)) {
            s = appendFilter(s, FilterValue.FILT_VALUE_OTHER.getName());
        }
        // Example: all false, alarm and arm true, every other key false gives the alarm name, "+",
        // and the arm name. With every key false the result is empty, and filterLogs then keeps
        // every item.
        return s;
    }

    /**
     * Joins with "+", with no separator before the first value.
     */
    private String appendFilter(String s, String value) {
        if (s.isEmpty())
            s = value;
        else
            s = s + "+" + value;
        return s;
    }

    /**
     * Keeps items whose category from getFilterValue occurs inside the joined string, so matching
     * is by substring. The words tcp and sms and the all name are first removed from the string.
     * At most the first 20000 items are checked. Notes with source type dummy are always dropped.
     * An item already kept, by equals, is not added twice.
     */
    private List<DetailedLogUnit> filterLogs(String s, List<DetailedLogUnit> logList, boolean isCar) {
        List<DetailedLogUnit> resultList = new ArrayList<>();
        if (logList == null) return resultList;
        if (s.isEmpty())
            return new ArrayList<>(logList);
        boolean filtAll = s.contains(FilterValue.FILT_VALUE_ALL.getName());
        s = s.replace("tcp", "").replace("sms", "")
                .replace(FilterValue.FILT_VALUE_ALL.getName(), "");
        for (int i = 0; i < logList.size() && i < 20000; i++) {
            DetailedLogUnit item = logList.get(i);
            if (item.getSourceType().equals("dummy")) continue;
            // With the all name in the string, every non-dummy item is kept without looking at its
            // category.
            if (filtAll) {
                if (!resultList.contains(item))
                    resultList.add(item);
            } else {
                String itemDesc = getFilterValue(isCar, item);
                if (!itemDesc.isEmpty() && (s.contains(itemDesc))) {
                    if (!resultList.contains(item))
                        resultList.add(item);
                }
            }
        }
        return resultList;
    }

    private String getFilterValue(boolean isCar, LogUnitBase logObject) {
        // A decoded event type maps straight to a category. Without one, the event text is read:
        // JSON text by its "t" code, plain text through EventTextBuilder. Anything left unmatched
        // counts as other.
        LogEventType logTypeEnum = EventDecoder.getEventType(isCar, logObject);
        if (logTypeEnum == null) {
            if (logObject != null) {
                // no log type: the filter value is taken from the search text
                String search = logObject.getEvent();
                if (JsonHelper.isValidJson(search)) {
                    // Example: the text {"t":"d"} gives the arm category, while {"t":"x"} falls
                    // through to other.
                    String searchText = JsonHelper.optJsonString(search, "t");
                    if (searchText.equals("v"))
                        return FilterValue.FILT_VALUE_ALARM.getName();
                    else if (searchText.equals("t"))
                        return FilterValue.FILT_VALUE_TROUBLE.getName();
                    else if (searchText.equals("l") || searchText.equals("i") || searchText
                            .equals("p") || searchText.equals("g"))
                        return FilterValue.FILT_VALUE_STATUS.getName();
                    else if (searchText.equals("d") || searchText.equals("a"))
                        return FilterValue.FILT_VALUE_ARM.getName();
                    else if (searchText.equals("e"))
                        return FilterValue.FILT_VALUE_REMOTE.getName();
                } else {
                    // Plain text is parsed into an EventInfo; a null result or an unlisted type
                    // also ends as other.
                    EventTextBuilder.EventInfo logObjectInfo = EventTextBuilder.getEventInfoFromText(search, true);
                    if (logObjectInfo != null) {
                        if (logObjectInfo.type.equals(LogEventType.SMS_PARTITION_STATUS))
                            return FilterValue.FILT_VALUE_STATUS.getName();
                        else {
                            if (logObjectInfo.type.equals(LogEventType.ALARM) || logObjectInfo
                                    .type.equals(LogEventType.CLEARALARM))
                                return FilterValue.FILT_VALUE_ALARM.getName();
                            else if (logObjectInfo.type.equals(LogEventType.TROUBLE))
                                return FilterValue.FILT_VALUE_TROUBLE.getName();
                            else if (logObjectInfo.type.equals(LogEventType.CONTROL))
                                return FilterValue.FILT_VALUE_REMOTE.getName();
                            else if (logObjectInfo.type.equals(LogEventType.DISARM) || logObjectInfo.type
                                    .equals(LogEventType.DISARM_INFO))
                                return FilterValue.FILT_VALUE_ARM.getName();
                            else if (logObjectInfo.type.equals(LogEventType.BYPASS))
                                return FilterValue.FILT_VALUE_BYPASS.getName();
                        }
                    }
                }
            }
        } else {
            if (logTypeEnum.equals(LogEventType.ALARM) ||
                    logTypeEnum.equals(LogEventType.ALARM_RESTORE) ||
                    logTypeEnum.equals(LogEventType.CLEARALARM)) {
                return FilterValue.FILT_VALUE_ALARM.getName();
            } else if (logTypeEnum.equals(LogEventType.TROUBLE) ||
                    logTypeEnum.equals(LogEventType.TROUBLE_RESTORE) ||
                    logTypeEnum.equals(LogEventType.RESTART)) {
                return FilterValue.FILT_VALUE_TROUBLE.getName();
            } else if (logTypeEnum.equals(LogEventType.ARM) ||
                    logTypeEnum.equals(LogEventType.DISARM) ||
                    logTypeEnum.equals(LogEventType.ARM_INFO) ||
                    logTypeEnum.equals(LogEventType.DISARM_INFO)) {
                return FilterValue.FILT_VALUE_ARM.getName();
            } else if (logTypeEnum.equals(LogEventType.BYPASS) ||
                    logTypeEnum.equals(LogEventType.UNBYPASS)) {
                return FilterValue.FILT_VALUE_BYPASS.getName();
            } else if (logTypeEnum.equals(LogEventType.CONTROL)) {
                return FilterValue.FILT_VALUE_REMOTE.getName();
            } else if (logTypeEnum.equals(LogEventType.SMS_PARTITION_STATUS)) {
                return FilterValue.FILT_VALUE_STATUS.getName();
            } else if (logTypeEnum.equals(LogEventType.SYSTEM) ||
                    logTypeEnum.equals(LogEventType.SUPERVISORY) ||
                    logTypeEnum.equals(LogEventType.OTHER) ||
                    logTypeEnum.equals(LogEventType.MONITOR)) {
                return FilterValue.FILT_VALUE_OTHER.getName();
            }
        }

        return FilterValue.FILT_VALUE_OTHER.getName();
    }

    /**
     * Returns the timestamp of the first item of the given source type, scanning from the front
     * when newer is true and from the back otherwise. It returns deflt for a null list or when no
     * item has that type. As the cache keeps its newest items first, this gives the newest or
     * oldest cached time of that source.
     */
    private long findTimestamp(List<? extends LogUnitBase> list, boolean newer, String type, long deflt) {
        if (list != null) {
            if (newer) {
                for (int j = 0; j < list.size(); j++) {
                    LogUnitBase don = list.get(j);
                    if (don.getSourceType().equals(type)) {
                        return don.getTimestamp();
                    }
                }
            } else {
                for (int j = list.size() - 1; j >= 0; j--) {
                    LogUnitBase don = list.get(j);
                    if (don.getSourceType().equals(type)) {
                        return don.getTimestamp();
                    }
                }
            }
        }
        return deflt;
    }

    // with logs from both sources, the top event id of the old log is looked up once and stored
    private long getOldLogTopEventId() {
        // The id is stored under OldLogTopEventId. Long.MAX_VALUE or 0 means it is not known yet
        // and starts a new lookup. The lookup goes through rows from
        // CarLogQueries.getOldestEvents, skips texts containing FFFFFFFF, and takes the event id
        // of the first tcp event with the same text. If none matches, the value read from storage
        // is returned unchanged. Without both comm modes the bound is always Long.MAX_VALUE.
        if (logComBoth) {
            long lastOldId = device.getObjectLong("OldLogTopEventId", Long.MAX_VALUE);
            if (lastOldId == Long.MAX_VALUE || lastOldId == 0) {
                List<CarLogUnitTest1> oldLogTableList = CarLogQueries.getOldestEvents(panelId);
                if (oldLogTableList != null && oldLogTableList.size() > 0) {
                    for (CarLogUnitTest1 logUnit : oldLogTableList) {
                        String text = logUnit.getLogEvent();
                        if (!text.contains("FFFFFFFF")) {
                            LogUnit2 event = EventLogs.findEvent
                                    (panelId, "tcp", text);
                            if (event != null) {
                                lastOldId = event.getEventId();
                                device.putObjectLong("OldLogTopEventId", lastOldId);

                                break;
                            }
                        }
                    }
                }
            }
            return lastOldId;
        }
        return Long.MAX_VALUE;
    }

    /**
     * Only for non-car objects with isDorvoTiaEnabled true and settings received. The text gives
     * the reporting period when not every event is sent. It adds a line break and the save-log
     * note when the log is not saved, so it starts with the break when only that applies. With
     * neither there is no note.
     */
    private DetailedLogUnit createInfoDummy() {
        if (!ObjectStatus.isCarObject(device) && ObjectStatus.isDorvoTiaEnabled(device, false, true) && device.isSettingsArrived()) {
            String title = view.getContext().getString(R.string.AppSettScreenTitle);
            String text = "";
            if (!device.isSendEveryEvent()) {
                text = view.getContext().getString(R.string.ReportingSettingTitle) + ": "
                        + Strings.periodLabel(view.getContext(), device
                        .getEventLogPeriod());
            }
            if (!device.isSaveEventLog()) {
                text += "<br>" + view.getContext().getString(R.string.SaveLogSettingIsNo);
            }

            // only go on if there are more info to include in text, otherwise dont show this dummy
            if (!text.isEmpty()) {
                // Source type dummy makes filterLogs skip the note.
                return new DetailedLogUnit("", title, "", text, "dummy", "",
                        0, false, 0, LogUnitType.LOG_UNIT_TYPE_DUMMY);
            }
        }
        return null;
    }

    /**
     * Always built, unlike the info note; filterList adds it only when the voucher flag is set.
     */
    private DetailedLogUnit createVoucherDummy() {
        return new DetailedLogUnit("", view.getContext().getString(R.string.FullLogFromDorvoTiaTitle), "",
                view.getContext().getString(R.string.ERR000010), "dummy", "",
                0, false, 0, LogUnitType.LOG_UNIT_TYPE_DUMMY);
    }

    /**
     * Must run before any load, because loadFromDb passes the unit types chosen here to the
     * converter.
     */
    public void initialize() {
        device.putGlobalInt("GLOBAL_CurrentLogNr", device.getObjectId());
        if (ObjectStatus.isCarObject(device)) {
            tcpUnitType = LogUnitType.LOG_UNIT_TYPE_CAR_TCP;
            smsUnitType = LogUnitType.LOG_UNIT_TYPE_CAR_SMS;
        } else {
            tcpUnitType = LogUnitType.LOG_UNIT_TYPE_HOME_TCP;
            smsUnitType = LogUnitType.LOG_UNIT_TYPE_HOME_SMS;
        }
        view.setFilterItems(loadFilters(device));
        // Each intent extra is set back to false before its command is sent, so calling initialize
        // again with the same intent does not repeat the disarm or clear.
        if (view.getIntent().getBooleanExtra("INTENT_disarm", false)) {
            view.getIntent().putExtra("INTENT_disarm", false);
            AlarmCommands.disarmByState(device, sender);
        }
        if (view.getIntent().getBooleanExtra("INTENT_clearAlarm", false)) {
            view.getIntent().putExtra("INTENT_clearAlarm", false);
            AlarmCommands.clearByState(device, sender);
        }
    }

    /**
     * Missing or unreadable stored checks become an empty object, so every category starts
     * checked. The bypass item is left out for car objects. saveFilters then stores no bypass key
     * for them, and getFilterString treats a missing key as checked.
     */
    private List<FilterItem> loadFilters(SystemObjectStore settings) {
        JSONObject jsonObject;
        String filters = settings.getStringSafe("logFilterChecks", "");
        if (!filters.isEmpty()) {
            try {
                jsonObject = new JSONObject(filters);
            } catch (JSONException e) {
                Timber.i(e);
                jsonObject = null;
            }
        } else {
            jsonObject = null;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        List<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_ALL, view.getContext().getString(R.string
                .FiltAll), jsonObject.optBoolean(FilterValue.FILT_VALUE_ALL.getName(), true)));
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_ALARM, view.getContext().getString(R
                .string.FiltAlarm), jsonObject.optBoolean(FilterValue.FILT_VALUE_ALARM
                .getName(), true)));
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_TROUBLE, view.getContext().getString(R
                .string.FiltTrouble), jsonObject.optBoolean(FilterValue.FILT_VALUE_TROUBLE.getName(), true)));
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_ARM, view.getContext().getString(R.string.FiltArm),
                jsonObject.optBoolean(FilterValue.FILT_VALUE_ARM.getName(), true)));
        if (!ObjectStatus.isCarObject(settings))
            filterList.add(new FilterItem(FilterValue.FILT_VALUE_BYPASS, view.getContext().getString(R.string
                    .FiltBypass), jsonObject.optBoolean(FilterValue.FILT_VALUE_BYPASS
                    .getName(), true)));
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_REMOTE, view.getContext().getString(R.string.FiltRemote),
                jsonObject.optBoolean(FilterValue.FILT_VALUE_REMOTE.getName(), true)));
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_STATUS, view.getContext().getString(R
                .string.StatusTabTitle), jsonObject.optBoolean(FilterValue.FILT_VALUE_STATUS
                .getName(), true)));
        filterList.add(new FilterItem(FilterValue.FILT_VALUE_OTHER, view.getContext().getString(R.string.Other),
                jsonObject.optBoolean(FilterValue.FILT_VALUE_OTHER.getName(), true)));
        return filterList;
    }

    /**
     * Stores the checks and rebuilds the visible list from the cache at once, without reading the
     * db.
     */
    public void setFilterChecks(List<FilterItem> filterList) {
        saveFilters(device, filterList);
        refreshList();
    }

    /**
     * Works on a copy of the cache, then merges and filters it as a full load would, notes
     * included, and replaces the view's list. Unlike loadLogs it does not page further when the
     * filter leaves nothing. Does nothing before the first load.
     */
    private void refreshList() {
        if (logs != null) {
            List<DetailedLogUnit> list = new ArrayList<>(logs.size());
            list.addAll(logs);
            List<DetailedLogUnit> result;
            result = prepareLogs(list);
            result = filterList(result, true);
            view.resetList();
            view.showLog(device, result);
        }
    }

    /**
     * Writes each item's selected state under its filter name and replaces all stored checks; a
     * null list keeps the old ones.
     */
    private void saveFilters(SystemObjectStore settings, List<FilterItem> filterList) {
        JSONObject jsonObject;
        if (filterList != null) {
            jsonObject = new JSONObject();
            for (int i = 0; i < filterList.size(); i++) {
                try {
                    jsonObject.put(filterList.get(i).getFilter().getName(), filterList
                            .get(i).isSelected());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            settings.putObjectString("logFilterChecks", jsonObject.toString());
        }
    }

    /**
     * Only after logs were removed, and only when the object id is above 0, stores the id minus
     * one as the global Selected value.
     */
    public void selectPrevious(boolean fromRemoveLogs) {
        if (fromRemoveLogs) {
            if (device.getObjectId() > 0) {
                device.putGlobalInt("Selected", device.getObjectId() - 1);
            }
        }
    }

    /**
     * Deletion and the full reload happen only when the alert's action is confirmed.
     */
    public void confirmClearLog() {
        if (view.isActivityAlive()) {
            view.showAlertWithAction(view.getContext().getString(R.string.clearLogg), new Startable() {
                @Override
                public void start() {
                    ObjectStatus.deleteObjectLogs(device);
                    view.showMessage(view.getContext().getString(R.string.logCleared), false);
                    triggerLoad(LoadType.LOAD_TYPE_FULL);
                }
            });
        }
    }

    /**
     * Passes a fixed constant where syncSelection passes the current object id.
     */
    public void resetNotification() {
        AppUtils.setLogActivityObject(device, -559030611);
    }

    public void syncSelection() {
        AppUtils.setLogActivityObject(device, device.getObjectId());
    }

    public void openSettings() {
        AppUtils.launchMainActivity(view.getContext(), device, true);
    }

    /**
     * Called when a push is received
     */
    public void handleNotification(FlagHolder pushSpuc) {
        if (pushSpuc == null) return;
        // Pushes for other panels are ignored. A matching push only fetches items newer than the
        // cached ones. Its notification was already posted, or held back, by
        // EventLogs.dispatchNotification, which sent this flag.
        if (pushSpuc.target.isSameObjectId(device)) {
            loadFromNetwork(false, LoadType.LOAD_TYPE_NEW);
        }
    }

    /**
     * Other load types leave the list and the progress state as they are.
     */
    public void resetLoad(LoadType loadType) {
        if (loadType.equals(LoadType.LOAD_TYPE_FULL)) {
            emptyLoad = false;
            view.setProgressVisible(false);
            // disable "Load more" until the load is done
            view.resetList();
        }

    }

    /**
     * setProgressVisible(true) after an empty page and setProgressVisible(false) in resetLoad
     * switch the end-of-list state. The page is then placed by type: full replaces the list, NEW
     * goes on top and NEXT at the end. Both progress indicators close in every case.
     */
    public void deliverLogs(LoadType listLoadType, List<DetailedLogUnit> list) {
        if (emptyLoad) {
            view.setProgressVisible(true);
        }
        switch (listLoadType) {
            case LOAD_TYPE_FULL:
                view.showLog(device, list);
                break;
            case LOAD_TYPE_NEW:
                view.insertNewItems(list);
                break;
            case LOAD_TYPE_NEXT:
                view.appendItems(list);
                break;
        }
        view.dismissProgressDialog();
        view.hideRefresh();
    }
}
