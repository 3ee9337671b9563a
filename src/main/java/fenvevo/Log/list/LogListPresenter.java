package fenvevo.Log.list;

import app.presenter.BasePresenter;
import core.util.IntentExtras;
import core.util.PanelUtils;
import core.util.ReportingText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.Log.model.LogItemConverter;
import fenvevo.Log.model.LogItem;
import fenvevo.Log.db.CarLogUnitTest1;
import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.util.FilterCheck;
import fenvevo.Log.util.FilterValue;
import fenvevo.Log.util.LogCom;
import fenvevo.Log.util.LogLoader;
import fenvevo.Log.util.SmsParser;
import fenvevo.Log.util.LogTypes;
import fenvevo.Log.util.LogUnitType;
import fenvevo.Log.util.LogDb;
import fenvevo.manager.R;

public class LogListPresenter extends BasePresenter {

    private final fenvevo.Log.view.LogListView view;
    private final LogCom logCom;
    private final boolean logComBoth;
    private final String panelId;
    private List<LogItem> logs;
    private List<fenvevo.Log.model.RouteLog> routes;
    // mark when we have tcp messages home
    private boolean hasHomeTcp = false;
    // mark when we have sms messages home
    private boolean hasHomeSms = false;
    private boolean hasCarTcp = false; // mark when we have tcp messages car
    private boolean emptyLoad = false; // mark when we got an empty load from the local db
    private LogUnitType tcpUnitType;
    private LogUnitType smsUnitType;

    public LogListPresenter(fenvevo.Log.view.LogListView view, core.storage.prefs.Settings settings,
            core.comm.Connections connections) {
        super(view, settings, connections);
        this.view = view;
        logCom = LogLoader.getLogCom(settings);
        logComBoth = (logCom == LogCom.LOG_COM_BOTH);
        panelId = PanelUtils.getPanelId(settings);
    }

    /**
     * Fetches the log from the panel or the server, then lets the view load the list.
     */
    public void reload(boolean fromToolbar, final LoadType loadType) {
        // Cleared before every request so a voucher dummy from an earlier failed request is not
        // shown again. onError sets it again only when status flag 16 is present.
        settings.putBoolean("voucherLogDummyVisible", false);
        core.transport.server.status.StatusListener statusListener =
                new core.transport.server.status.StatusListener() {
            @Override
            public void onError(core.storage.prefs.Settings settings,
                    core.transport.server.status.Status status) {
                view.hideProgress();
                view.stopRefreshing();
                if (core.util.StatusCodes.hasFlag(status.getCode(), 16)) {
                    settings.putBoolean("voucherLogDummyVisible", true);
                } else {
                    view.showError(core.util.StatusCodes.getMessage(view.getContext(), settings, status.getCode()));
                }
                // The local list is still loaded after a failed request, so the user sees what is
                // already stored.
                triggerLoad(loadType);
            }

            @Override
            public void onDone(core.storage.prefs.Settings settings,
                    core.transport.server.status.Status status) {
                triggerLoad(loadType);
            }
        };
        if (fromToolbar) {
            view.showProgress();
        }
        switch (PanelUtils.getCommRoot(settings)) {
            case COMM_ROOT_ENUM_DIRECT_LAN:
                connections.getLanClient().send(core.transport.lan.LanCommands.getLog(), statusListener);
                break;
            default:
                // With no LAN link and no server, the request is skipped and the local db is read
                // directly.
                if (PanelUtils.isServerEnabled(settings)) {
                    LogLoader.load(settings, connections.getServerClient(), logCom, statusListener);
                    break;
                }
                triggerLoad(loadType);
                break;
        }
    }

    private void triggerLoad(LoadType loadType) {
        view.startLoading(loadType);
    }

    public void loadMore() {
        triggerLoad(LoadType.LOAD_TYPE_NEXT);
    }

    /**
     * Loads logs from the local db and filters them
     */
    public List<LogItem> loadLogs(LoadType loadType) {
        if (view.isActive()) {
            List<LogItem> result;
            result = fetchLogs(loadType);
            List<LogItem> filtered = filterList(result, loadType.equals(LoadType.LOAD_TYPE_FULL));
            // if all logs were filtered from top list -> load more
            while (result != null && result.size() != 0 && filtered.size() == 0) {
                // Each NEXT fetch is appended to logs by updateLogs, so the next round starts from
                // the new oldest entries.
                result = fetchLogs(LoadType.LOAD_TYPE_NEXT);
                // Passing false keeps the dummies from being added to later pages.
                filtered = filterList(result, false);
            }
            attachVideos(filtered);
            return filtered;
        }
        return null;
    }

    private void attachVideos(List<? extends fenvevo.Log.model.VideoLogEntry> logList) {
        if (logList != null) {
            List<LogVideo> ll = LogDb.getVideos(logList);
            if (ll != null) {
                for (LogVideo lv : ll) {
                    for (fenvevo.Log.model.VideoLogEntry log : logList) {
                        // Each video is attached to the first item with the same id. Items without
                        // a matching video keep whatever they had before.
                        if (lv.getLogId() == log.getId()) {
                            log.setVideo(lv);
                            break;
                        }
                    }
                }
            }
        }
    }

    private List<LogItem> filterList(List<LogItem> logList, boolean onFullload) {
        String s;
        List<LogItem> resultList;
        s = getFilterString();
        resultList = filterLogs(s, logList, PanelUtils.isCar(settings));
        if (resultList == null) resultList = new ArrayList<>();
        if (onFullload) {
            if (view.isActive()) {
                LogItem dummy = createInfoDummy();
                if (dummy != null) resultList.add(0, dummy);
                // The voucher dummy is inserted at index 0 after the info dummy, so it ends up
                // above it.
                if (settings.getBoolean("voucherLogDummyVisible", false)) {
                    LogItem dumm = createVoucherDummy();
                    if (dumm != null) resultList.add(0, dumm);
                }
            }
        }
        return resultList;
    }

    private List<LogItem> fetchLogs(LoadType loadType) {
        List<LogItem> result;
        try {
            result = loadFromDb(loadType);
            if (result == null) result = new ArrayList<>();
            // The cache gets the items before prepareLogs, and refreshList prepares a copy again.
            // Exceptions from the db or the conversion give an empty page instead of reaching the
            // view.
            updateLogs(loadType, result);
            return prepareLogs(result);
        } catch (Exception e) {
            i.a.a.e(e);
            return new ArrayList<>();
        }
    }

    private List<LogItem> prepareLogs(List<LogItem> logList) {
        if (!PanelUtils.isCar(settings)) {
            return fenvevo.Log.util.HomeLogs.prepare(logList, true);
        } else return logList;
    }

    private List<LogItem> loadFromDb(LoadType loadType) {
        List<LogUnit2> tcpList;
        List<CarLogUnitTest1> carList;
        List<LogUnit2> smsList;
        List<fenvevo.Log.model.RouteLog> routeListAll;
        // Incremental reads need a non-empty cache to take timestamps from. With an empty cache,
        // NEW and NEXT fall through to a full read.
        if (!loadType.equals(LoadType.LOAD_TYPE_FULL) && (logs != null && logs.size() > 0)) {
            switch (loadType) {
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
                    // Both home sources are queried from the newer of their two timestamps. For
                    // example, tcp 1000 and sms 1200 gives 1200 for both the sms and tcp queries.
                    newestTcp = newestSms > newestTcp ? newestSms : newestTcp;
                    // all recieved from server is now in list, we need latest timestamps and
                    // find newest ones after these in local db
                    smsList = LogDb.getNewer(panelId, "sms", newestTcp);
                    carList = fenvevo.Log.util.CarLogDb.getNewer(panelId,
                            newestTcpCar);
                    // Home tcp entries are only read when there were no car entries at the last
                    // full read and none newer now.
                    tcpList = (!hasCarTcp && (carList == null || carList.size() == 0)) ?
                            LogDb.getNewer(panelId, "tcp", newestTcp) : null;
                    break;
                case LOAD_TYPE_NEXT:
                    long oldestTcp = Long.MAX_VALUE;
                    long oldestSms = Long.MAX_VALUE;
                    long oldestTcpCar = Long.MAX_VALUE;
                    if (hasHomeTcp) {
                        // The tcp lower bound falls back to the old-log top event id, not
                        // Long.MAX_VALUE.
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
                    tcpList = hasHomeTcp ? LogDb.getOlder(panelId, "tcp", oldestTcp) : null;
                    smsList = hasHomeSms ? LogDb.getOlder(panelId, "sms", oldestSms) : null;
                    carList = hasCarTcp ? fenvevo.Log.util.CarLogDb.getOlder(panelId,
                            oldestTcpCar) : null;
                    break;
                default:
                    smsList = null;
                    carList = null;
                    tcpList = null;
                    break;
            }
        } else {
            // The has* flags are only set here. Incremental loads rely on the values from the last
            // full read, so a source that was empty then is never queried by NEXT.
            tcpList = LogDb.getOlder(panelId, "tcp", getOldLogTopEventId());
            hasHomeTcp = tcpList.size() > 0;
            smsList = LogDb.getAll(panelId, "sms");
            hasHomeSms = smsList.size() > 0;
            carList = fenvevo.Log.util.CarLogDb.getAll(panelId);
            hasCarTcp = carList.size() > 0;
        }
        List<LogItem> logsFromHome = LogItemConverter.fromLogUnits(tcpList, tcpUnitType);
        List<LogItem> logUnitList = LogItemConverter.fromLogUnits(smsList, smsUnitType);
        routeListAll = fenvevo.Log.model.RouteLogs.fromCarLogs(carList);
        updateRoutes(loadType, routeListAll);
        List<LogItem> routeLogUnits = LogItemConverter.fromRouteLogs(routeListAll, LogUnitType.LOG_UNIT_TYPE_CAR_WITH_ROUTE);
        List<LogItem> resultList = fenvevo.Log.util.LogMerger.merge(
                fenvevo.Log.util.LogMerger.combine(logsFromHome, routeLogUnits), logUnitList);

        // This only runs when the merged list holds both route items and sms items.
        if (routeLogUnits != null && routeLogUnits.size() > 0 && logUnitList != null && logUnitList.size() > 0) {
            convertRouteSms(resultList);
        }

        // Full and NEXT loads are capped at 200 items, but NEW loads are not. subList is a view
        // backed by resultList.
        if ((!loadType.equals(LoadType.LOAD_TYPE_NEW)) && (resultList != null && resultList.size
                () > 200)) {
            // show at most 200 logs per load
            resultList = resultList.subList(0, 200);
        }
        // emptyLoad is only set here and only cleared by a full load in onLoadStart. After one
        // empty page, onLoadDone keeps marking the end reached until the next full load.
        if (resultList == null || resultList.size() == 0) {
            emptyLoad = true;
        }
        return resultList;
    }

    private void updateLogs(LoadType loadType, List<LogItem> newList) {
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
    private void updateRoutes(LoadType loadType, List<fenvevo.Log.model.RouteLog> newList) {
        if (newList != null && newList.size() > 0) {
            List<fenvevo.Log.model.RouteLog> toTop = new ArrayList<>();
            boolean addNew;
            if (routes == null)
                routes = new ArrayList<>(newList.size());
            if (loadType.equals(LoadType.LOAD_TYPE_FULL)) {
                routes.clear();
            }
            // j walks the cached routes and is never moved back, so newList is expected in the
            // same newest-first order as routes. With cached [50, 40] and new [60, 40, 30]: 60
            // goes to toTop, 40 replaces the cached 40, and 30 is appended. The result is [60, 50,
            // 40, 30].
            int j = 0;
            for (int i = 0; i < newList.size(); i++) {
                addNew = false;
                fenvevo.Log.model.RouteLog nn = newList.get(i);
                while (j < routes.size() && !addNew) {
                    fenvevo.Log.model.RouteLog n = routes.get(j);
                    // A newer item is collected for the top without advancing j, so the next new
                    // item is compared against the same cached route.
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
                // Once j passes the end of routes, every remaining new item is appended.
                if (!addNew) {
                    routes.add(nn);
                    j++;
                }
            }
            if (toTop.size() > 0)
                routes.addAll(0, toTop);
            fenvevo.GswCan.Position.util.RouteUtils.sort(routes, true, false);
        }
    }

    // sms following a route point that is neither none nor start become middle points of that route
    private void convertRouteSms(List<LogItem> routesAndSms) {
        // State carries from one route item to the sms items after it. Items of other types do not
        // reset it. ts is 0 whenever convert is false, so an sms only takes a route id from a
        // converting route point.
        long ts = 0;
        boolean convert = false;
        for (LogItem logUnit : routesAndSms) {
            switch (logUnit.getUnitType()) {
                case LOG_UNIT_TYPE_CAR_WITH_ROUTE:
                    convert = !logUnit.getRoutePointType().equals(fenvevo.GswCan.Position.model.RoutePointType
                            .ROUTE_POINT_TYPE_NONE) && !logUnit.getRoutePointType().equals(fenvevo.GswCan
                            .Position.model.RoutePointType.ROUTE_POINT_TYPE_START);
                    ts = convert ? logUnit.getId() : 0;
                    break;
                case LOG_UNIT_TYPE_CAR_SMS:
                    // Only items of type LOG_UNIT_TYPE_CAR_SMS change. smsUnitType is that type
                    // only for car panels (see init), so home lists are left as they are.
                    if (convert) {
                        logUnit.setRoutePointType(fenvevo.GswCan.Position.model.RoutePointType.ROUTE_POINT_TYPE_MIDDLE_MOVING);
                        logUnit.setRouteId(ts);
                    }
                    break;
            }
        }
    }

    /**
     * An empty result means "no filtering". It is returned when nothing is stored, the JSON cannot
     * be parsed, or "all" is checked or missing. Missing keys count as checked because optBoolean
     * defaults to true.
     */
    private String getFilterString() {
        String s = "";
        JSONObject jsonObject = null;
        try {
            String filters = settings.getString("logFilterChecks", "");
            if (!filters.isEmpty()) {
                jsonObject = new JSONObject(filters);
            }
        } catch (JSONException e) {
            i.a.a.h(e);
            return "";
        }

        if (jsonObject == null) {
            i.a.a.a("getFilterString2 - jsonObject == null");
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
        return s;
    }

    /**
     * Filter names are joined with "+", for example "" + A gives "A", and "A" + B gives "A+B".
     */
    private String appendFilter(String s, String value) {
        if (s.isEmpty())
            s = value;
        else
            s = s + "+" + value;
        return s;
    }

    private List<LogItem> filterLogs(String s, List<LogItem> logList, boolean isCar) {
        List<LogItem> resultList = new ArrayList<>();
        if (logList == null) return resultList;
        if (s.isEmpty())
            return new ArrayList<>(logList);
        boolean filtAll = s.contains(FilterValue.FILT_VALUE_ALL.getName());
        // The tcp, sms and "all" names are removed so that only category names remain. An item is
        // then kept when its category name occurs as a substring of the remaining text.
        s = s.replace("tcp", "").replace("sms", "")
                .replace(FilterValue.FILT_VALUE_ALL.getName(), "");
        // At most 20000 items are scanned, and contains() keeps the same item from being added
        // twice.
        for (int i = 0; i < logList.size() && i < 20000; i++) {
            LogItem item = logList.get(i);
            // Dummies are dropped here because filterList adds fresh ones after filtering.
            if (item.getSource().equals("dummy")) continue;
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

    private String getFilterValue(boolean isCar, fenvevo.Log.model.LogEntry logObject) {
        fenvevo.Log.util.LogType logTypeEnum = LogTypes.getType(isCar, logObject);
        if (logTypeEnum == null) {
            // Items without a known type are classified from their search text. Anything that
            // matches no case below, or cannot be parsed, falls through to OTHER, so this method
            // never returns an empty string.
            if (logObject != null) {
                // no log type: the filter value is taken from the search text
                String search = logObject.getSearchText();
                if (core.util.KeyValues.isKeyValue(search)) {
                    String searchText = core.util.KeyValues.getValue(search, "t");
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
                    SmsParser.Result logObjectInfo = SmsParser.parse(search, true);
                    if (logObjectInfo != null) {
                        if (logObjectInfo.type.equals(fenvevo.Log.util.LogType.SMS_PARTITION_STATUS))
                            return FilterValue.FILT_VALUE_STATUS.getName();
                        else {
                            if (logObjectInfo.type.equals(fenvevo.Log.util.LogType.ALARM) || logObjectInfo
                                    .type.equals(fenvevo.Log.util.LogType.CLEARALARM))
                                return FilterValue.FILT_VALUE_ALARM.getName();
                            else if (logObjectInfo.type.equals(fenvevo.Log.util.LogType.TROUBLE))
                                return FilterValue.FILT_VALUE_TROUBLE.getName();
                            else if (logObjectInfo.type.equals(fenvevo.Log.util.LogType.CONTROL))
                                return FilterValue.FILT_VALUE_REMOTE.getName();
                            else if (logObjectInfo.type.equals(fenvevo.Log.util.LogType.DISARM) || logObjectInfo.type
                                    .equals(fenvevo.Log.util.LogType.DISARM_INFO))
                                return FilterValue.FILT_VALUE_ARM.getName();
                            else if (logObjectInfo.type.equals(fenvevo.Log.util.LogType.BYPASS))
                                return FilterValue.FILT_VALUE_BYPASS.getName();
                        }
                    }
                }
            }
        } else {
            if (logTypeEnum.equals(fenvevo.Log.util.LogType.ALARM) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.ALARM_RESTORE) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.CLEARALARM)) {
                return FilterValue.FILT_VALUE_ALARM.getName();
            } else if (logTypeEnum.equals(fenvevo.Log.util.LogType.TROUBLE) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.TROUBLE_RESTORE) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.RESTART)) {
                return FilterValue.FILT_VALUE_TROUBLE.getName();
            } else if (logTypeEnum.equals(fenvevo.Log.util.LogType.ARM) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.DISARM) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.ARM_INFO) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.DISARM_INFO)) {
                return FilterValue.FILT_VALUE_ARM.getName();
            } else if (logTypeEnum.equals(fenvevo.Log.util.LogType.BYPASS) ||
                    logTypeEnum.equals(fenvevo.Log
                            .util.LogType.UNBYPASS)) {
                return FilterValue.FILT_VALUE_BYPASS.getName();
            } else if (logTypeEnum.equals(fenvevo.Log.util.LogType.CONTROL)) {
                return FilterValue.FILT_VALUE_REMOTE.getName();
            } else if (logTypeEnum.equals(fenvevo.Log.util.LogType.SMS_PARTITION_STATUS)) {
                return FilterValue.FILT_VALUE_STATUS.getName();
            } else if (logTypeEnum.equals(fenvevo.Log.util.LogType.SYSTEM) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.SUPERVISORY) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.OTHER) ||
                    logTypeEnum.equals(fenvevo.Log.util.LogType.MONITOR)) {
                return FilterValue.FILT_VALUE_OTHER.getName();
            }
        }

        return FilterValue.FILT_VALUE_OTHER.getName();
    }

    /**
     * Assumes lists are ordered newest first, as updateLogs keeps them: NEW items are prepended
     * and NEXT items appended. newer=true returns the first entry of that source, false returns
     * the last. deflt is returned for a null list or when no entry has that source.
     */
    private long findTimestamp(List<? extends fenvevo.Log.model.LogEntry> list, boolean newer, String type, long deflt) {
        if (list != null) {
            if (newer) {
                for (int j = 0; j < list.size(); j++) {
                    fenvevo.Log.model.LogEntry don = list.get(j);
                    if (don.getSource().equals(type)) {
                        return don.getTimestamp();
                    }
                }
            } else {
                for (int j = list.size() - 1; j >= 0; j--) {
                    fenvevo.Log.model.LogEntry don = list.get(j);
                    if (don.getSource().equals(type)) {
                        return don.getTimestamp();
                    }
                }
            }
        }
        return deflt;
    }

    // with logs from both sources, the top event id of the old log is looked up once and stored
    private long getOldLogTopEventId() {
        // 0 and Long.MAX_VALUE both count as not found yet, so the old-log lookup runs on every
        // call until a match is stored. Entries whose text contains "FFFFFFFF" are never used for
        // the lookup.
        if (logComBoth) {
            long lastOldId = settings.getLong("OldLogTopEventId", Long.MAX_VALUE);
            if (lastOldId == Long.MAX_VALUE || lastOldId == 0) {
                List<CarLogUnitTest1> oldLogTableList = fenvevo.Log.util.CarLogDb.getOldLogs(panelId);
                if (oldLogTableList != null && oldLogTableList.size() > 0) {
                    for (CarLogUnitTest1 logUnit : oldLogTableList) {
                        String text = logUnit.getText();
                        if (!text.contains("FFFFFFFF")) {
                            data.log.LogEvent event = LogDb.findByText
                                    (panelId, "tcp", text);
                            if (event != null) {
                                lastOldId = event.getEventId();
                                settings.putLong("OldLogTopEventId", lastOldId);

                                break;
                            }
                        }
                    }
                }
            }
            return lastOldId;
        }
        // Without both sources this is Long.MAX_VALUE, the same start value the NEXT branch uses
        // for the other sources.
        return Long.MAX_VALUE;
    }

    private LogItem createInfoDummy() {
        if (!PanelUtils.isCar(settings) && PanelUtils.isServerEnabled(settings) && settings.isLogInfoVisible()) {
            String title = view.getContext().getString(R.string.AppSettScreenTitle);
            String text = "";
            if (!settings.isReportingDefault()) {
                text = view.getContext().getString(R.string.ReportingSettingTitle) + ": "
                        + ReportingText.getText(view.getContext(), settings
                        .getReportingSetting());
            }
            if (!settings.isSaveLogEnabled()) {
                text += "<br>" + view.getContext().getString(R.string.SaveLogSettingIsNo);
            }

            // only go on if there are more info to include in text, otherwise dont show this dummy
            if (!text.isEmpty()) {
                return new LogItem("", title, "", text, "dummy", "",
                        0, false, 0, LogUnitType.LOG_UNIT_TYPE_DUMMY);
            }
        }
        return null;
    }

    private LogItem createVoucherDummy() {
        return new LogItem("", view.getContext().getString(R.string.FullLogFromDorvoTiaTitle), "",
                view.getContext().getString(R.string.ERR000010), "dummy", "",
                0, false, 0, LogUnitType.LOG_UNIT_TYPE_DUMMY);
    }

    public void init() {
        settings.putInt("GLOBAL_CurrentLogNr", settings.getCurrentIndex());
        if (PanelUtils.isCar(settings)) {
            tcpUnitType = LogUnitType.LOG_UNIT_TYPE_CAR_TCP;
            smsUnitType = LogUnitType.LOG_UNIT_TYPE_CAR_SMS;
        } else {
            tcpUnitType = LogUnitType.LOG_UNIT_TYPE_HOME_TCP;
            smsUnitType = LogUnitType.LOG_UNIT_TYPE_HOME_SMS;
        }
        view.setFilters(loadFilters(settings));
        // Each flag is reset on the intent before its action runs, so a later init with the same
        // intent does not disarm or clear the alarm again.
        if (IntentExtras.getBoolean(view.getIntent(), "INTENT_disarm", false)) {
            IntentExtras.putBoolean(view.getIntent(), "INTENT_disarm", false);
            core.actions.AlarmActions.disarm(settings, connections);
        }
        if (IntentExtras.getBoolean(view.getIntent(), "INTENT_clearAlarm", false)) {
            IntentExtras.putBoolean(view.getIntent(), "INTENT_clearAlarm", false);
            core.actions.AlarmActions.clearAlarm(settings, connections);
        }
    }

    private List<FilterCheck> loadFilters(core.storage.prefs.Settings settings) {
        JSONObject jsonObject;
        String filters = settings.getString("logFilterChecks", "");
        if (!filters.isEmpty()) {
            try {
                jsonObject = new JSONObject(filters);
            } catch (JSONException e) {
                i.a.a.h(e);
                jsonObject = null;
            }
        } else {
            jsonObject = null;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        List<FilterCheck> filterList = new ArrayList<>();
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_ALL, view.getContext().getString(R.string
                .FiltAll), jsonObject.optBoolean(FilterValue.FILT_VALUE_ALL.getName(), true)));
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_ALARM, view.getContext().getString(R
                .string.FiltAlarm), jsonObject.optBoolean(FilterValue.FILT_VALUE_ALARM
                .getName(), true)));
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_TROUBLE, view.getContext().getString(R
                .string.FiltTrouble), jsonObject.optBoolean(FilterValue.FILT_VALUE_TROUBLE.getName(), true)));
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_ARM, view.getContext().getString(R.string.FiltArm),
                jsonObject.optBoolean(FilterValue.FILT_VALUE_ARM.getName(), true)));
        // Car panels get no bypass filter, so no bypass key is saved for them. getFilterString
        // then treats that key as checked.
        if (!PanelUtils.isCar(settings))
            filterList.add(new FilterCheck(FilterValue.FILT_VALUE_BYPASS, view.getContext().getString(R.string
                    .FiltBypass), jsonObject.optBoolean(FilterValue.FILT_VALUE_BYPASS
                    .getName(), true)));
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_REMOTE, view.getContext().getString(R.string.FiltRemote),
                jsonObject.optBoolean(FilterValue.FILT_VALUE_REMOTE.getName(), true)));
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_STATUS, view.getContext().getString(R
                .string.StatusTabTitle), jsonObject.optBoolean(FilterValue.FILT_VALUE_STATUS
                .getName(), true)));
        filterList.add(new FilterCheck(FilterValue.FILT_VALUE_OTHER, view.getContext().getString(R.string.Other),
                jsonObject.optBoolean(FilterValue.FILT_VALUE_OTHER.getName(), true)));
        return filterList;
    }

    public void onFiltersChanged(List<FilterCheck> filterList) {
        saveFilters(settings, filterList);
        refreshList();
    }

    private void refreshList() {
        if (logs != null) {
            // Preparation and filtering work on a separate list, so logs is not passed to
            // prepareLogs itself. Load more is disabled because the list is rebuilt from the cache
            // only.
            List<LogItem> list = new ArrayList<>(logs.size());
            list.addAll(logs);
            List<LogItem> result;
            result = prepareLogs(list);
            result = filterList(result, true);
            view.disableLoadMore();
            view.setLogs(settings, result);
        }
    }

    private void saveFilters(core.storage.prefs.Settings settings, List<FilterCheck> filterList) {
        JSONObject jsonObject;
        // A null list leaves the stored filters unchanged.
        if (filterList != null) {
            jsonObject = new JSONObject();
            for (int i = 0; i < filterList.size(); i++) {
                try {
                    jsonObject.put(filterList.get(i).getValue().getName(), filterList
                            .get(i).isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            settings.putString("logFilterChecks", jsonObject.toString());
        }
    }

    public void onPanelRemoved(boolean fromRemoveLogs) {
        if (PanelUtils.removePanel(settings, false)) {
            // The selection moves back one place after a removal, but never below index 0.
            if (settings.getCurrentIndex() > 0) {
                settings.putInt("Selected", settings.getCurrentIndex() - 1);
            }
        }
    }

    public void clearLog() {
        if (view.isActive()) {
            view.showConfirm(view.getContext().getString(R.string.clearLogg), new core.dialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    PanelUtils.clearLog(settings);
                    view.showMessage(view.getContext().getString(R.string.logCleared), false);
                    triggerLoad(LoadType.LOAD_TYPE_FULL);
                }
            });
        }
    }

    public void deselectPanel() {
        core.util.PanelSelector.select(settings, -559030611);
    }

    public void selectCurrentPanel() {
        core.util.PanelSelector.select(settings, settings.getCurrentIndex());
        openStartScreen();
    }

    public void openPanelSettings() {
        core.util.PanelSelector.show(view.getContext(), settings, true);
    }

    private void openStartScreen() {
        if (core.system.Device.isTablet()) {
            core.ui.Screens.openTabletStart(view.getContext(), settings);
        } else {
            core.ui.Screens.openStart(view.getContext(), settings);
        }
    }

    /**
     * Called when a push is received
     */
    public void onPush(core.push.Push pushSpuc) {
        if (pushSpuc == null) return;
        // Pushes for other panels are ignored. A matching push only fetches items newer than the
        // cached ones.
        if (pushSpuc.panel.matches(settings)) {
            reload(false, LoadType.LOAD_TYPE_NEW);
            if (!pushSpuc.isSilent()) {
                if (core.system.Notifications.isEnabled(view.getContext())) {
                    core.system.Notifications.show(view.getContext(), core.system.Notifications.create(view.getContext(), settings, pushSpuc.message.getEvent()), null);
                }
                if (core.system.Sounds.shouldPlay(view.getContext(), settings, pushSpuc.message.getEvent())) {
                    core.system.Sounds.play(view.getContext(), core.system.Sounds.getSound(pushSpuc.message.getEvent(), false));
                }
            }
        }
    }

    public void onLoadStart(LoadType loadType) {
        // Only a full load resets the end-reached state and the empty-load mark.
        if (loadType.equals(LoadType.LOAD_TYPE_FULL)) {
            emptyLoad = false;
            view.setEndReached(false);
            // disable "Load more" until the load is done
            view.disableLoadMore();
        }

    }

    public void onLoadDone(LoadType listLoadType, List<LogItem> list) {
        if (emptyLoad) {
            view.setEndReached(true);
        }
        switch (listLoadType) {
            case LOAD_TYPE_FULL:
                view.setLogs(settings, list);
                break;
            case LOAD_TYPE_NEW:
                view.addNewLogs(list);
                break;
            case LOAD_TYPE_NEXT:
                view.addOlderLogs(list);
                break;
        }
        view.hideProgress();
        view.stopRefreshing();
    }
}
