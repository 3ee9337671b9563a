/*
 * Classifies a stored system object (car or house, module type and version), works out which
 * channel its commands take, and sends DorvoTia requests for its status and object info. Most
 * queries read keys from SystemObjectStore and combine them. getCommunicationRoot makes the
 * central channel decision, and isTunnelCommunication and getRefreshTimeout build on it. Status
 * refreshes pass through a chain of overloads into refreshStatusAsync, which runs the request at
 * once or later on the main looper and posts ConnectionHolder events as the status string changes.
 * parseSystemInfo fills the object from a DorvoTia JSON reply and sets the got-data flag that many
 * of the checks here test.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.alarm2.NetworkUtils;
import app.alarm2.PhoneNumberValidator;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.codes.CommandCodes;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.can.PinCalculator;
import app.model3.StatusInfo;
import app.items.ItemRepository;
import app.items.ModuleItem;
import app.log.LogFormatter;
import app.model2.ConnectionHolder;
import app.model2.RegistrationResult;
import app.rate.RateUnits;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.protocol.StatusRefreshSource;
import com.orm.SugarRecord;
import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.events.CarLogQueries;
import fenvevo.Log.events.LogSyncHelper;
import fenvevo.network.service.ServiceRequester;

/*
 * Helpers around a system object's connection settings, status and DorvoTia requests.
 */
public class ObjectStatus {

    /**
     * A gn8 module passes with no version check. A gsw-can module passes only when its parsed CAN
     * version is at least 103, so 102 fails and 103 passes. Any other module fails.
     */
    public static boolean isGswVersionOk(SystemObjectStore systemObject) {
        if (isGn8Module(systemObject))
            return true;
        if (isGswCanModule(systemObject)) {
            int number = ByteUtils.parseIntOrZero(Strings.digitsOnly(systemObject.getCanVersion()));
            if (number < 103)
                return false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Transit-registered and direct-control objects use the numeric connected channel, where 3
     * means GSM. Other objects use the stored isConnectedTo string, which must be "1". The CAN and
     * LAN checks below have the same shape but use their own codes.
     */
    public static boolean isConnectedViaGsm(SystemObjectStore systemObject) {
        if (systemObject.isRegisteredViaTransit() || systemObject.isDirectControl())
            return systemObject.getConnectedCp() == 3;
        return systemObject.getStringSafe("isConnectedTo", "").equals("1");
    }

    /**
     * For CAN the numeric channel is 1 and the string code is "2".
     */
    public static boolean isConnectedViaCan(SystemObjectStore systemObject) {
        if (systemObject.isRegisteredViaTransit() || systemObject.isDirectControl())
            return systemObject.getConnectedCp() == 1;
        return systemObject.getStringSafe("isConnectedTo", "").equals("2");
    }

    /**
     * True when either the CAN or the LAN check holds. isConnectedAnyChannel and
     * requestSecondaryInfo rely on it.
     */
    public static boolean isConnectedViaCanOrLan(SystemObjectStore systemObject) {
        return isConnectedViaCan(systemObject) || isConnectedViaLan(systemObject);
    }

    /**
     * Reads the stored LAN connection setting, not the live channel. isDataOnLan combines it with
     * a data channel.
     */
    private static boolean isConnectedToLanFlag(SystemObjectStore systemObject) {
        return systemObject.getBooleanSafe("SC_connectedToLAN", false);
    }

    /**
     * For LAN the numeric channel is 2 and the string code is "3".
     */
    public static boolean isConnectedViaLan(SystemObjectStore systemObject) {
        if (systemObject.isRegisteredViaTransit() || systemObject.isDirectControl())
            return systemObject.getConnectedCp() == 2;
        return systemObject.getStringSafe("isConnectedTo", "").equals("3");
    }

    /**
     * Requires a car object. It matches the local type exactly, or the DorvoTia module type
     * case-insensitively once that data has arrived.
     */
    public static boolean isGn8Module(SystemObjectStore systemObject) {
        // SC_gsw_type is the locally stored module type and is compared case-sensitively.
        String type1 = systemObject.getStringSafe("SC_gsw_type","");
        // getModuleType is read only after DorvoTia data has arrived. parseSystemInfo stores the
        // reply's Module field through setModuleType.
        boolean isAsType = systemObject.isGotDataFromDorvoTia()
                && systemObject.getModuleType().toLowerCase().equals("gn8");
        return isCarObject(systemObject) && (type1.equals("gn8") || isAsType);
    }

    public static boolean isGsv4Model(SystemObjectStore systemObject) {
        // A missing model defaults to GSV6, so only an exact "GSV4" returns true. Every other
        // value returns false.
        String model = systemObject.getStringSafe("SC_model", "GSV6");
        if (model.equals("GSV6")) {
            return false;
        } else if (model.equals("GSV4")) {
            return true;
        }
        return false;
    }

    /**
     * Requires a car object and a stored type of exactly "gsw1g" or "gsw1gp". Unlike
     * isGswCanModule, the DorvoTia module type is not consulted.
     */
    public static boolean isGsw1gModule(SystemObjectStore systemObject) {
        return isCarObject(systemObject) &&
                (systemObject.getStringSafe("SC_gsw_type","").equals("gsw1g")
                        || systemObject.getStringSafe("SC_gsw_type","").equals("gsw1gp"));
    }

    /**
     * Tests the start of the text against four fixed prefixes, case-sensitively. SMS must not be
     * null.
     */
    public static boolean isAlarmMessage(String SMS) {
        return SMS.startsWith("T\u0440\u0435\u0432\u043e\u0433\u0430")
                || SMS.startsWith("Pavojus")
                || SMS.startsWith("Trevoga")
                || SMS.startsWith("Alarm");
    }

    /**
     * Same two-way match as isGn8Module, here for gsw-can: an exact local type, or the lowercased
     * DorvoTia module type once that data has arrived.
     */
    public static boolean isGswCanModule(SystemObjectStore systemObject) {
        String type1 = systemObject.getStringSafe("SC_gsw_type","");
        boolean isAsType = systemObject.isGotDataFromDorvoTia()
                && systemObject.getModuleType().toLowerCase().equals("gsw-can");
        return isCarObject(systemObject) && (type1.equals("gsw-can") || isAsType);
    }

    public static boolean isGswOrGn8Module(SystemObjectStore systemObject) {
        return isGswCanModule(systemObject) || isGn8Module(systemObject);
    }

    /**
     * False until DorvoTia data has arrived; compared case-insensitively.
     */
    public static boolean matchesTypeName(SystemObjectStore systemObject, String type) {
        return systemObject.isGotDataFromDorvoTia() && systemObject.getModuleType().toLowerCase().equals(type.toLowerCase());
    }

    /**
     * A tunnel serial counts only when remote TCP control is on and the chosen serial, LAN or GSM,
     * is neither empty nor "0". The log line is written on every call, before the check.
     */
    private static boolean hasTunnelAddress(SystemObjectStore systemObject, boolean lanNotGprs) {
        boolean flag = systemObject.isRemTcpControl();
        String lan = systemObject.getTunnelLanSn();
        String gsm = systemObject.getTunnelGsmSn();
        Timber.i("MODULETRANSIT: name:" + systemObject.getScOb() + " fRemControl:" + flag + " lanSn:" + lan + " gsmSn:" + gsm);
        // With remote TCP control off, neither serial counts, whatever its value.
        if (flag) {
            if (lanNotGprs)
                return !lan.isEmpty() && !lan.equals("0");
            else
                return !gsm.isEmpty() && !gsm.equals("0");
        }
        return false;
    }

    public static boolean isConnectedAnyChannel(SystemObjectStore systemObject) {
        return isConnectedViaCanOrLan(systemObject) || isConnectedViaGsm(systemObject);
    }

    /**
     * SC_typ defaults to "house", so an object with no stored type is never a car. Any value other
     * than "house" counts as a car.
     */
    public static boolean isCarObject(SystemObjectStore systemObject) {
        String type = systemObject.getStringSafe("SC_typ", "house");
        return !type.equals("house");
    }

    /**
     * The decision comes from getCommunicationRoot, so this call also writes that method's logs.
     * Only the three tunnel roots return true.
     */
    public static boolean isTunnelCommunication(SystemObjectStore systemObject) {
        CommRootType type = getCommunicationRoot(systemObject);
        return type.equals(CommRootType.COMM_ROOT_ENUM_TUNNEL_CAN)
                || type.equals(CommRootType.COMM_ROOT_ENUM_TUNNEL_GSM)
                || type.equals(CommRootType.COMM_ROOT_ENUM_TUNNEL_LAN);
    }

    /**
     * True only when a data mode (only-data or SMS-and-data) is selected and the LAN connection
     * setting is on.
     */
    public static boolean isDataOnLan(SystemObjectStore systemObject) {
        boolean hasInternet = hasDataChannel(systemObject);
        boolean mayUseLan = isConnectedToLanFlag(systemObject);
        return hasInternet && mayUseLan;
    }


    // Makes sure the object has a connection and a control channel set; reports the repair.
    public static void ensureConnectionFlags(SystemObjectStore systemObject) {
        // If neither connection setting is on, GSM is switched on. If no control mode is set,
        // SMS-only is chosen. Flags that are already true are left as they are.
        boolean fConnectedGSM = systemObject.getBooleanSafe("SC_connectedToGsm", false);
        boolean fConnectedLAN = systemObject.getBooleanSafe("SC_connectedToLAN", false);
        String result = "";
        if (!fConnectedGSM && !fConnectedLAN) {
            systemObject.putObjectBoolean("SC_connectedToGsm", true);
            result += "Was not connected to anything. ";
        }
        boolean fOnlySMS = systemObject.getBooleanSafe("SC_onlyBySMS", false);
        boolean fSmsAndData = systemObject.getBooleanSafe("SC_smsAndGsm", false);
        boolean fOnlyData = systemObject.getBooleanSafe("SC_onlyByData", false);
        if (!fOnlySMS && !fSmsAndData && !fOnlyData) {
            systemObject.putObjectBoolean("SC_onlyBySMS", true);
            result += "Had no control channel. ";
        }
        // A repair is logged as an Exception through Timber so the log carries a stack trace.
        // Nothing is thrown.
        if (!result.isEmpty()) {
            String objInfo = LogFormatter.describe(systemObject);
            Timber.e(new Exception(result + objInfo));
        }
    }

    /**
     * Sends up to five independent requests over one DorvoTiaCommunication. Each one goes out when
     * forced, or when DateUtils reports that its stored pair of update times differs. The
     * callbacks are null, so no reply is handled here.
     */
    static void refreshObjectInfo(Context context, SystemObjectStore systemObject, boolean fForceUpdate) {
        DorvoTiaCommunication connection = new DorvoTiaCommunication(context, systemObject);

        // Names are requested only for non-car objects. The other four requests apply to both
        // kinds.
        if (!isCarObject(systemObject) && (fForceUpdate || DateUtils.isDateChanged(systemObject.getUpdateTimesNamesUpdated(true), systemObject.getUpdateTimesNamesUpdated(false), "REFRESHOBJECTINFO NAMES obNr:" + systemObject.getObjectId())
        )) {
            Timber.d("refresh object names from AlarmServ");
            connection.sendSimpleCommandWithoutData(CommandCodes.getCode2800(), null);
        }
        // Each check passes the true and false variants of an update-time getter. The text
        // argument is a log label naming the section and the object number.
        if (fForceUpdate || DateUtils.isDateChanged(systemObject.getUpdateTimesModulesUpdated(true), systemObject.getUpdateTimesModulesUpdated(false), "REFRESHOBJECTINFO SYSINFO obNr:" + systemObject.getObjectId())) {
            Timber.d("refresh system info from AlarmServ");
            connection.sendSimpleCommandWithoutData(CommandCodes.getCode5800(), null);
        }
        if (fForceUpdate || DateUtils.isDateChanged(systemObject.getUpdateTimesReportingUpdated(true), systemObject.getUpdateTimesReportingUpdated(false), "REFRESHOBJECTINFO REPSETT obNr:" + systemObject.getObjectId())) {
            Timber.d("refresh reporting settings from AlarmServ");
            connection.sendSimpleCommandWithoutData(CommandCodes.getCode3F00(), null);
        }
        if (fForceUpdate || DateUtils.isDateChanged(systemObject.getUpdateTimesUsersUpdated(true), systemObject.getUpdateTimesUsersUpdated(false), "REFRESHOBJECTINFO USERS obNr:" + systemObject.getObjectId())) {
            Timber.d("refresh Users from AlarmServ");
            connection.sendSimpleCommandWithoutData(CommandCodes.getCode3B00(), null);
        }
        if (fForceUpdate || DateUtils.isDateChanged(systemObject.getUpdateTimesCorpUpdated(true), systemObject.getUpdateTimesCorpUpdated(false), "REFRESHOBJECTINFO CORP obNr:" + systemObject.getObjectId())) {
            Timber.d("refresh Corp info from AlarmServ");
            connection.sendSimpleCommandWithoutData(CommandCodes.getCode6200(), null);
        }
    }

    /**
     * Plain status refresh, with no log handling, no label names and no callback.
     */
    public static void refreshObjectStatus(Context context, final SystemObjectStore systemObject, int delayTime) {
        refreshStatusWithFlag(context, systemObject, delayTime, false);
    }

    /**
     * Middle step of the overload chain, adding the refreshLogs choice. Label names stay off.
     */
    static void refreshStatusWithFlag(Context context, final SystemObjectStore systemObject, int delayTime, boolean refreshLogs) {
        refreshStatusWithOptions(context, systemObject, delayTime, refreshLogs, false);
    }

    public static void refreshStatusWithOptions(Context context, final SystemObjectStore systemObject, int delayTime, boolean refreshLogs, boolean refreshLabelNames) {
        refreshStatusAsync(context, systemObject, delayTime, refreshLogs, refreshLabelNames, null);
    }

    public static void refreshStatusAsync(Context context, final SystemObjectStore systemObject, int delayTime, boolean refreshLogs, boolean refreshLabelNames, final CommandCallback statusCallback) {
        // An inactive object (empty name, or DorvoTia not enabled with the current-use flag
        // checked) is skipped silently, and statusCallback is never called.
        if (!isObjectActive(systemObject)) {
            return;
        }
        // Only refreshes without refreshLogs set REFRESHING here and TIMEOUT on failure, posting a
        // ConnectionHolder event each time.
        if (!refreshLogs) {
            systemObject.setObjectStatusUpdateStatus("REFRESHING");
            EventBus.getDefault().post(new ConnectionHolder(systemObject));
        }
        // The request is wrapped in a Runnable so it can run at once on the caller's thread or
        // later on the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Timber.w("STATUS: Refreshing status for object nr: %s", systemObject.getObjectId());
                // Car objects use a different status command code from the default one.
                String code = CommandCodes.getCode4A00();
                if (isCarObject(systemObject))
                    code = CommandCodes.getCode4B00();
                DorvoTiaCommunication connection = new DorvoTiaCommunication(context, systemObject);
                // Success only forwards to statusCallback. It does not change the status string
                // set above.
                connection.sendSimpleCommandWithoutData(code, new CommandCallback() {
                    @Override
                    public void onSuccess(SystemObjectStore systemObject, CommandResponse response) {
                        if (statusCallback != null) {
                            statusCallback.onSuccess(systemObject, response);
                        }
                    }

                    @Override
                    public void onFailure(SystemObjectStore systemObject, CommandResponse response) {
                        if (statusCallback != null) {
                            statusCallback.onFailure(systemObject, response);
                        }
                        if (refreshLogs)
                            return;
                        // Reached only for refreshes without refreshLogs, after the caller's
                        // callback has already run.
                        systemObject.setObjectStatusUpdateStatus("TIMEOUT");
                        EventBus.getDefault().post(new ConnectionHolder(systemObject));
                    }
                });
                // Label names are requested only on demand. Whether that request succeeds or
                // fails, refreshObjectInfo then runs unforced, so only sections whose update times
                // differ are fetched again.
                if (refreshLabelNames) {
                    connection.sendSimpleCommandWithoutData(CommandCodes.getCode5E00(), new CommandCallback() {
                        @Override
                        public void onSuccess(SystemObjectStore systemObject, CommandResponse response) {
                            refreshObjectInfo(context, systemObject, false);
                        }

                        @Override
                        public void onFailure(SystemObjectStore systemObject, CommandResponse response) {
                            refreshObjectInfo(context, systemObject, false);
                        }
                    });
                    // Runs right after the label request is sent, without waiting for its reply.
                    // Because it sits inside this block, logs are considered only when
                    // refreshLabelNames is set.
                    downloadLogsIfDue(context, systemObject, connection);
                }
            }
        };
        // A delay of 0 runs synchronously on the caller's thread. Any other value is passed to
        // postDelayed on the main looper.
        if (delayTime == 0)
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delayTime);
    }

    /**
     * Only active non-car objects get this request, and its reply is not awaited.
     */
    public static void requestPrimaryInfo(Context context, SystemObjectStore systemObject) {
        if (!isObjectActive(systemObject))
            return;
        if (isCarObject(systemObject))
            return;
        DorvoTiaCommunication connection = new DorvoTiaCommunication(context, systemObject);
        connection.sendSimpleCommandWithoutData(CommandCodes.getCode4C00(), null);
    }

    /**
     * Like requestPrimaryInfo, but also skipped while any CAN, LAN or GSM check is true, so it is
     * sent only when the object appears unconnected.
     */
    public static void requestSecondaryInfo(Context context, SystemObjectStore systemObject) {
        if (!isObjectActive(systemObject))
            return;
        if (isCarObject(systemObject))
            return;
        if (isConnectedAnyChannel(systemObject))
            return;
        DorvoTiaCommunication connection = new DorvoTiaCommunication(context, systemObject);
        connection.sendSimpleCommandWithoutData(CommandCodes.getCode5C00(), null);
    }

    /**
     * Prepends the raw stored PIN, or an empty string if none is stored, with no encoding. Compare
     * getPin, which defaults to "N" and may encode.
     */
    public static String withPinPrefix(SystemObjectStore systemObject, String payload) {
        String pin = systemObject.getStringSafe("SC_pin", "");
        return pin + payload;
    }

    public static void applyRepSettings(SystemObjectStore systemObject, boolean fTunnel, boolean fEnableAll, boolean fEveryEvent, boolean fSendRestored, int nHours, int minutesAlarm, boolean fRouting, int _nSendTimes, boolean fCoords) {
        // Every setting is written twice: through the one-argument setter and through the overload
        // that takes true first. The restored-event flag is stored inverted, as
        // not-send-open-close.
        systemObject.setRemTcpControl(fTunnel);
        systemObject.setRemTcpControl(true, fTunnel);
        systemObject.setEnableRoaming(fEnableAll);
        systemObject.setEnableRoaming(true, fEnableAll);
        systemObject.setSendEveryEvent(fEveryEvent);
        systemObject.setSendEveryEvent(true, fEveryEvent);
        systemObject.setNotSendOpenClose(!fSendRestored);
        systemObject.setNotSendOpenClose(true, !fSendRestored);
        systemObject.setPeriodicTestPeriod(nHours);
        systemObject.setPeriodicTestPeriod(true, nHours);
        systemObject.setPing(minutesAlarm);
        systemObject.setPing(true, minutesAlarm);
        systemObject.setSendRoute(fRouting);
        systemObject.setSendRoute(true, fRouting);
        systemObject.setTrackingAccuracy(_nSendTimes);
        systemObject.setTrackingAccuracy(true, _nSendTimes);
        // GPS info is sent when either coordinates or routing is requested. For example, fCoords
        // false with fRouting true still gives true.
        boolean fSendInfo = fCoords | fRouting;
        systemObject.setSendGpsInfo(fSendInfo);
        systemObject.setSendGpsInfo(true, fSendInfo);
        // Marks the reporting settings as applied, only after every value has been stored.
        systemObject.putObjectBoolean("AsRepSettingsSet", true);
    }

    /**
     * The local GSM flag is narrowed by the DorvoTia's GSM capability once that data exists.
     * SMS control must be allowed, and the stored phone number must be valid.
     */
    public static boolean isReadyForGsm(SystemObjectStore systemObject) {
        boolean fConnectedGsm = systemObject.getBooleanSafe("SC_connectedToGsm", false);
        if (systemObject.isGotDataFromDorvoTia()) {
            fConnectedGsm &= systemObject.isGsm();
        }
        boolean fMayUseGsm = isSmsGsmConnected(systemObject);
        boolean fPhoneNrValid = PhoneNumberValidator.isValidNumber(systemObject.getStringSafe("SC_tel", ""));
        return fConnectedGsm && fMayUseGsm && fPhoneNrValid;
    }

    /**
     * The key is SC_ob, an underscore, then BI. Without a stored BI the current time takes its
     * place, so that key differs from call to call.
     */
    public static void updateObjectLogKey(SystemObjectStore systemObject, boolean fForceUpdate) {
        String defaultValue = systemObject.getStringSafe("BI", "");
        String sc_ob = systemObject.getStringSafe("SC_ob", "UNKNOWN");
        if (defaultValue.isEmpty()) {
            // No time zone is set, so the device default applies, unlike the GMT parsing in
            // isSubscriptionExpired.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            defaultValue = sdf.format(date);
        }
        systemObject.putObjectString("objectLogKey", sc_ob + "_" + defaultValue);
    }

    /**
     * A null object or one without DorvoTia data is never ready. The LAN path accepts direct
     * control instead of a tunnel serial; the GSM path needs the serial.
     */
    public static boolean isCommandChannelReady(SystemObjectStore systemObject, boolean fLan) {
        if (systemObject == null)
            return false;
        if (!systemObject.isGotDataFromDorvoTia())
            return false;
        if (fLan) {
            if (!systemObject.isLan())
                return false;
            if (!systemObject.isRemTcpControl())
                return false;
            // && binds tighter than ||, so direct control alone is enough. Otherwise the LAN
            // serial must be non-empty and not "0".
            return systemObject.isDirectControl()
                    || !systemObject.getTunnelLanSn().isEmpty() && !systemObject.getTunnelLanSn().equals("0");
        } else {
            if (!systemObject.isGsm())
                return false;
            if (!systemObject.isRemTcpControl())
                return false;
            return !systemObject.getTunnelGsmSn().isEmpty() && !systemObject.getTunnelGsmSn().equals("0");
        }
    }

    public static void parseSystemInfo(SystemObjectStore targetObject, JSONObject rootJsonObject) throws JSONException {
        // A null root leaves the object untouched, including the got-data flag that is set at the
        // end.
        if (rootJsonObject == null)
            return;
        // Optional fields are copied only when present, so values from earlier replies survive a
        // partial reply.
        if (rootJsonObject.has("BI")) {
            targetObject.setBi(rootJsonObject.optString("BI"));
        }

        if (rootJsonObject.has("Type")) {
            targetObject.setSystemType(rootJsonObject.optString("Type"));
        }

        if (rootJsonObject.has("Location")) {
            targetObject.setLocation(rootJsonObject.optString("Location"));
        }

        // Module is always written. optString returns an empty string for a missing key, so a
        // reply without it clears the stored module type.
        targetObject.setModuleType(rootJsonObject.optString("Module"));

        if (rootJsonObject.has("Gsm")) {
            targetObject.setGsm(rootJsonObject.optBoolean("Gsm", false));
        }

        if (rootJsonObject.has("Lan")) {
            targetObject.setLan(rootJsonObject.optBoolean("Lan", false));
        }

        if (rootJsonObject.has("Keypad")) {
            targetObject.setKeypad(rootJsonObject.optBoolean("Keypad", false));
        }

        if (rootJsonObject.has("ObjectName")) {
            targetObject.setObjectName(rootJsonObject.optString("ObjectName"));
        }

        if (rootJsonObject.has("TunnelLanSn")) {
            targetObject.setTunnelLanSn(rootJsonObject.optString("TunnelLanSn"));
        }


        if (rootJsonObject.has("TunnelGsmSn")) {
            targetObject.setTunnelGsmSn(rootJsonObject.optString("TunnelGsmSn"));
        }

        if (rootJsonObject.has("RemTcpControl")) {
            targetObject.setRemTcpControl(rootJsonObject.optBoolean("RemTcpControl", false));
        }

        if (rootJsonObject.has("DirectControl")) {
            targetObject.setDirectControl(rootJsonObject.optBoolean("DirectControl", false));
        }

        // Modules arrives as text and is parsed again as an array. Malformed text throws
        // JSONException to the caller after the fields above have already been stored.
        if (rootJsonObject.has("Modules")) {
            String modulesArrayText = rootJsonObject.optString("Modules");
            // Systems whose type contains "car" (any case) read only the CAN version of gsw-can or
            // gn8 entries. Other systems store every module whose index is in range.
            if (targetObject.getSystemType().toLowerCase().contains("car")) {
                JSONArray jsonArray = new JSONArray(modulesArrayText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject moduleObj = jsonArray.getJSONObject(i);
                    if (moduleObj.has("Type")) {
                        String moduleName = moduleObj.getString("Type").toLowerCase();
                        if (moduleName.equals("gsw-can") || moduleName.equals("gn8")) {
                            if (moduleObj.has("Version")) {
                                String canVersion = moduleObj.getString("Version");
                                canVersion = Strings.digitsOnly(canVersion);
                                // An empty digit string keeps the old version, but the steps below
                                // still run for any matching entry that has a Version field.
                                if (!canVersion.isEmpty()) {
                                    targetObject.setCanVersion(canVersion);
                                }
                                ObjectSync.markCanBugFixed(targetObject);
                                // A pending simple registration is completed here. The flag is
                                // cleared first, so the event is posted once, and the event is
                                // sticky so later subscribers still receive it.
                                if (targetObject.isSimpleAsRegistration()) {
                                    targetObject.setSimpleAsRegistration(false);
                                    EventBus.getDefault().postSticky(new RegistrationResult(targetObject, true));
                                }
                            }
                        }
                    }
                }
            } else {
                JSONArray jsonArray = new JSONArray(modulesArrayText);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject moduleObj = jsonArray.getJSONObject(i);
                    // A missing index yields the negative marker value and is skipped
                    int index = moduleObj.optInt("Index", -559030611);
                    // Only indexes 0 to 15 are accepted. Entries outside that range are dropped.
                    if (index >= 0 && index < 16) {
                        // Builds a ModuleItem for the object and index and fills its type, serial
                        // and version. Each field is an empty string when missing.
                        ModuleItem moduleItem = new ModuleItem(targetObject, index);
                        moduleItem.setType(moduleObj.optString("Type"));
                        moduleItem.setSerialNumber(moduleObj.optString("SN"));
                        moduleItem.setVersion(moduleObj.optString("Version"));
                    }
                }
            }
        }

        Timber.i("SYSTEMINFOUPDATE: name:" + targetObject.getScOb() + " json:" + rootJsonObject.toString());
        // Set last, so the got-data flag turns true only after a parse that did not throw.
        targetObject.setGotDataFromDorvoTia(true);
    }

    public static boolean isObjectEnabled(SystemObjectStore systemObject, boolean fVerbose) {
        // Only the stored name decides the result. BI is read for logging, and a
        // NoClassDefFoundError during logging is swallowed so the check still returns.
        String biField = systemObject.getBi();
        String nameField = systemObject.getScOb();
        if (fVerbose) {
            try {
                Timber.d("OBJENABLED: BI:%s, name:%s", biField, nameField);
            } catch (NoClassDefFoundError ignored) {}
        }
        return !nameField.isEmpty();
    }

    public static boolean isSubscriptionExpired(SystemObjectStore systemObject) {
        // Both stamps are parsed in GMT. If the full-status stamp does not parse, the result is
        // true. Otherwise it is true only when the short-status stamp parses and is later: a short
        // stamp five minutes after the full one gives true, and equal stamps give false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date nowDate = DateUtils.parseWith(df, systemObject.getSysStatusUpdatedFull());
        Date packetDate = DateUtils.parseWith(df, systemObject.getSysStatusShortUpdated());
        if (nowDate != null) {
            return packetDate != null && nowDate.compareTo(packetDate) < 0;
        }
        return true;
    }

    public static boolean isObjectActive(SystemObjectStore systemObject) {
        // Active means reachable with the current-use flag checked and verbose logging off.
        // isObjectOnline also passes false for logging.
        return isObjectOnline(systemObject, false);
    }

    public static boolean isObjectOnline(SystemObjectStore systemObject, boolean fVerbose) {
        return isObjectReachable(systemObject, false, true);
    }

    /**
     * A non-empty object name is required before any DorvoTia condition is checked.
     */
    public static boolean isObjectReachable(SystemObjectStore systemObject, boolean fVerbose, boolean fCheckFlag) {
        if (!isObjectEnabled(systemObject, fVerbose))
            return false;
        return isDorvoTiaEnabled(systemObject, fVerbose, fCheckFlag);
    }

    /**
     * A data channel is selected when only-data or SMS-and-data is set. SMS-only does not count.
     */
    private static boolean hasDataChannel(SystemObjectStore systemObject) {
        return systemObject.getBooleanSafe("SC_onlyByData", false) || systemObject.getBooleanSafe("SC_smsAndGsm", false);
    }

    public static boolean hasSimChannel(SystemObjectStore systemObject) {
        boolean fSmsInSim = systemObject.getBooleanSafe("SC_smsInSIM", false);
        boolean fTalkInSim = systemObject.getBooleanSafe("SC_talkInSIM", false);
        return fSmsInSim || fTalkInSim;
    }

    /**
     * SMS may be used in SMS-only or SMS-and-data mode, and only while the GSM connection setting
     * is on.
     */
    public static boolean isSmsGsmConnected(SystemObjectStore systemObject) {
        boolean fOnlySMS = systemObject.getBooleanSafe("SC_onlyBySMS", false);
        boolean fSmsAndData = systemObject.getBooleanSafe("SC_smsAndGsm", false);
        boolean fConnectedGSM = systemObject.getBooleanSafe("SC_connectedToGsm", false);
        return (fOnlySMS || fSmsAndData) && fConnectedGSM;
    }

    public static boolean deleteObjectLogs(SystemObjectStore systemObject) {
        try {
            // Deletes every stored log row under the object's log key, then resets the three
            // stored event ids to 0. Any exception is logged and returns false, and because the
            // ids are reset last they keep their values when a delete fails.
            String key = getObjectLogKey(systemObject);
            SugarRecord.deleteAll(LogUnit2.class, "OBJ_NAME = ?", key);
            SugarRecord.deleteAll(LogVideo.class, "OBJECT_KEY = ?", key);
            CarLogQueries.deleteByObjectKey(key);

            systemObject.putObjectLong("lastEventId", 0L);
            systemObject.putObjectLong("lastCarUnitEventId", 0L);
            systemObject.putObjectLong("OldLogTopEventId", 0L);
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    public static boolean isCommandConfirmed(SystemObjectStore systemObject) {
        return systemObject.getBooleanSafe("commandConfirmation", false);
    }

    public static void deleteObject(Context context, SystemObjectStore systemObject) {
        int mayDelete = systemObject.getObjectId();
        Timber.w("Delete object. Nr: %s", mayDelete);

        // Registration state is read before anything is cleared, because the list update at the
        // end needs the earlier value.
        boolean wasARegisteredObject = systemObject.isGotDataFromDorvoTia();
        // Logs are deleted while the values that form the object's log key are still stored.
        ObjectStatus.deleteObjectLogs(systemObject);

        // Close all active connections for this object
        ServiceRequester.getInstance().closeSockets(context, systemObject);
        systemObject.clearAll();
        new RateUnits(context, systemObject).clear();
        // The object id was saved at the start, so slot migration can still use it after the
        // object's own data is cleared.
        AppUtils.migrateSlots(context, mayDelete);
        ObjectSyncHelper.sendSystemListToAlarm(context, systemObject, wasARegisteredObject);
    }


    /**
     * A flagged status gives 5000. An unflagged status that is not limited gives 10000. A null
     * status, or an unflagged limited one, gives -1.
     */
    public static long getConnectionTimeout(StatusInfo statusInfo) {
        if (statusInfo != null) {
            if (statusInfo.isFlagged())
                return 5000;
            else if (!statusInfo.isLimited())
                return 10000;
        }
        return -1;
    }

    static void downloadLogsIfDue(Context context, SystemObjectStore object, DorvoTiaCommunication connection) {
        if (connection == null || object == null)
            return;

        // With no stored moment (default 0) this never downloads. Only a moment stored earlier and
        // more than 24 hours old (86,400,000 ms) qualifies, and only on an unmetered network.
        long lastDownload = object.getObjectLong("lastLogDownloadMoment", 0L);
        long now = System.currentTimeMillis();
        if (lastDownload > 0L && now - lastDownload > 24 * 60 * 60 * 1000) {
            if (NetworkUtils.isUnmetered(context)) {
                // The moment is stored before the sync starts, so a failed sync is not tried again
                // until another day has passed.
                object.putObjectLong("lastLogDownloadMoment", now);
                LogSyncHelper.syncLogs(object, connection, LogSyncHelper.getComMode(object), null);
            }
        }
    }

    public static int nextNotificationNumber(SystemObjectStore object, boolean notification) {
        int nextNumber = 1;
        // Numbers cycle from 1 to 999: the stored value plus one, wrapped to 1 when it reaches
        // 1000 or 0. For example, 999 gives 1, and a missing value (default 1) gives 2.
        nextNumber = object.getGlobalInt("notification_number", nextNumber) + 1;
        if (nextNumber == 0 || nextNumber >= 1000) {
            nextNumber = 1;
        }
        object.putGlobalInt("notification_number", nextNumber);
        return nextNumber;
    }

    public static String getObjectLogKey(SystemObjectStore object) {
        // Returns the key saved by updateObjectLogKey, or the bare SC_ob name (default "UNKNOWN")
        // when no key has been saved.
        String value = object.getStringSafe("objectLogKey", "");
        String scOb = object.getStringSafe("SC_ob", "UNKNOWN");
        if (!value.isEmpty())
            return value;
        return scOb;
    }

    public static String describeCommState(SystemObjectStore object) {
        // Builds a one-line log summary of the channel flags. On any exception it logs the error
        // and returns whatever was built, which is the empty string.
        String result = "";
        try {
            result = "nr:" + object.getObjectId() + " onlySms:" + object.getBooleanSafe("SC_onlyBySMS", false)
                    + " smsAndData:" + object.getBooleanSafe("SC_smsAndGsm", false)
                    + " onlyData:" + object.getBooleanSafe("SC_onlyByData", false)
                    + " connectedToGSM:" + object.getBooleanSafe("SC_connectedToGsm", false)
                    + " conntectedToLan:" + object.getBooleanSafe("SC_connectedToLAN", false)
                    + " objectIsCar:" + isCarObject(object)
                    + " fGotAsData:" + object.isGotDataFromDorvoTia()
                    + " asCurrentlyUsed:" + object.getBooleanSafe("DorvoTiaUsedCurrently", true);
        } catch (Exception e) {
            Timber.e(e);
        }
        return result;
    }

    public static String getPin(SystemObjectStore object, boolean fEncode) {
        // The raw PIN defaults to "N". It goes through PinCalculator.buildPin when the caller asks
        // for encoding or the object's SC_encodePin flag is set.
        String rawPin = object.getStringSafe("SC_pin", "N");
        if (fEncode || object.getBooleanSafe("SC_encodePin", false)) {
            PinCalculator pinCalculator = new PinCalculator();
            return pinCalculator.buildPin(rawPin);
        }
        return rawPin;
    }

    public static CommRootType getCommunicationRoot(SystemObjectStore systemObject) {
        boolean fOnlySMS = systemObject.getBooleanSafe("SC_onlyBySMS", false);
        boolean fOnlyGPRS = systemObject.getBooleanSafe("SC_onlyByData", false);
        boolean fConnectedGSM = systemObject.getBooleanSafe("SC_connectedToGsm", false);
        // This reads the LAN connection setting. In this method it stands for the wired path
        // checked for non-car objects.
        boolean fConnectedCAN = systemObject.getBooleanSafe("SC_connectedToLAN", false);
        boolean objectIsCar = isCarObject(systemObject);
        // DorvoTiaUsedCurrently defaults to true, so an object that never stored it is treated as
        // using DorvoTia.
        boolean fDorvoTiaUsedNow = systemObject.getBooleanSafe("DorvoTiaUsedCurrently", true);
        boolean fGotAsData = systemObject.isGotDataFromDorvoTia();
        // Tunnel serials count as connections only while DorvoTia is in use and its data has
        // arrived, so an object reachable only by tunnel is not sent to the no-connection fallback
        // below.
        if (fDorvoTiaUsedNow && fGotAsData) {
            fConnectedCAN |= hasTunnelAddress(systemObject, true);
            fConnectedGSM |= hasTunnelAddress(systemObject, false);
        }
        String info = ObjectStatus.describeCommState(systemObject);
        try {
            Timber.i("PREFEREDCOMM: %s", info);
        } catch (NoClassDefFoundError ignored) {}

        // SMS-only mode wins over every other setting, before any tunnel is considered.
        if (fOnlySMS) {
            if (objectIsCar) {
                Timber.i("COMM_ROOT_ENUM_CAR_SMS onlySms");
                return CommRootType.COMM_ROOT_ENUM_CAR_SMS;
            }
            Timber.i("COMM_ROOT_ENUM_SMS onlySms");
            return CommRootType.COMM_ROOT_ENUM_SMS;
        }
        // A car with a GSM tunnel serial gets the CAN tunnel root. Without one it falls back to
        // car SMS unless only data is allowed; with only data and no tunnel it ends at NONE below.
        if (objectIsCar) {
            if (fDorvoTiaUsedNow && fGotAsData && hasTunnelAddress(systemObject, false)) {
                Timber.i("COMM_ROOT_ENUM_TUNNEL_CAN");
                return CommRootType.COMM_ROOT_ENUM_TUNNEL_CAN;
            }
            if (!fOnlyGPRS) {
                Timber.i("COMM_ROOT_ENUM_CAR_SMS");
                return CommRootType.COMM_ROOT_ENUM_CAR_SMS;
            }
        } else {
            // Non-car objects try LAN first, a LAN tunnel and then direct control, both requiring
            // DorvoTia data. fConnectedCAN may already be true here from a tunnel serial rather
            // than the setting.
            if (fConnectedCAN && fGotAsData) {
                if (fDorvoTiaUsedNow && hasTunnelAddress(systemObject, true)) {
                   Timber.i("COMM_ROOT_ENUM_TUNNEL_LAN");
                   return CommRootType.COMM_ROOT_ENUM_TUNNEL_LAN;
                }
                if (systemObject.isDirectControl()) {
                    Timber.i("COMM_ROOT_ENUM_DIRECT_LAN");
                    return CommRootType.COMM_ROOT_ENUM_DIRECT_LAN;
                }
            }
            // GSM comes next: a GSM tunnel, or else plain SMS unless only data is allowed.
            if (fConnectedGSM) {
                if (fDorvoTiaUsedNow && fGotAsData && hasTunnelAddress(systemObject, false)) {
                    Timber.i("COMM_ROOT_ENUM_TUNNEL_GSM");
                    return CommRootType.COMM_ROOT_ENUM_TUNNEL_GSM;
                }
                if (!fOnlyGPRS) {
                    Timber.i("COMM_ROOT_ENUM_SMS gsm nodata");
                    return CommRootType.COMM_ROOT_ENUM_SMS;
                }
            }
            // With no connection at all the object falls back to SMS, and this is logged as an
            // error with the object's details.
            if (!fConnectedCAN && !fConnectedGSM) {
                String objInfo = LogFormatter.describe(systemObject);
                Timber.e(new Exception("COMM_ROOT_ENUM_SMS " + objInfo));
                return CommRootType.COMM_ROOT_ENUM_SMS;
            }
        }
        // Reached when a connection exists but no root fits. For example, a house in only-data
        // mode with GSM on, no tunnel serial and no direct LAN control.
        try {
            String objInfo = LogFormatter.describe(systemObject);
            Timber.w("COMM_ROOT_ENUM_NONE %s", objInfo);
        } catch (NoClassDefFoundError ignored) {}
        return CommRootType.COMM_ROOT_ENUM_NONE;
    }

    public static boolean hasFlagBit(SystemObjectStore systemObject, int flag) {
        // Only the first decoded byte is tested against the mask. If that byte is 5, flag 4 gives
        // true and flag 2 gives false. An empty status, or one that decodes to null or no bytes,
        // gives false.
        String flagByte = systemObject.getSysStatusShortStatusByte();
        if (!flagByte.isEmpty()) {
            byte[] decodedStatus = ByteUtils.hexToBytes(flagByte);
            if (decodedStatus != null && decodedStatus.length > 0) {
                byte data = decodedStatus[0];
                if ((data & flag) > 0)
                    return true;
            }
        }
        return false;
    }

    public static int getRefreshTimeout(SystemObjectStore systemObject, StatusRefreshSource refreshSource) {
        boolean useExtendedTimeout = false;
        // Only TCP-command refreshes look at the channel. A GSM tunnel gets 15000, and a LAN
        // tunnel gets 5000 plus 1000 per stored partition, so three partitions give 8000.
        if (refreshSource.equals(StatusRefreshSource.STATUS_REFRESH_FROM_TCP_COMMAND)) {
            CommRootType channel = getCommunicationRoot(systemObject);
            // Any other root falls through the switch to the general rule below.
            switch (channel) {
                case COMM_ROOT_ENUM_TUNNEL_GSM :
                    useExtendedTimeout = true;
                    break;
                case COMM_ROOT_ENUM_TUNNEL_LAN :
                    int partitions = ItemRepository.loadPartitions(systemObject).size();
                    return 5000 + 1000 * partitions;
            }
        }
        // Apart from those cases the result is 15000 when connected via LAN and 5000 otherwise.
        if (!useExtendedTimeout) {
            if(!ObjectStatus.isConnectedViaLan(systemObject))
                return 5000;
        }
        return 15000;
    }

    /**
     * Matches "brilabex" case-insensitively.
     */
    public static boolean hasBrilabexModule(SystemObjectStore systemObject) {
        // Modules are loaded again on every call. The loop returns at the first match, and an
        // empty module list gives false.
        for(ModuleItem module : ItemRepository.loadModules(systemObject)) {
            String type = module.getType();
            if (type.toLowerCase().equals("brilabex"))
                return true;
        }
        return false;
    }

    /**
     * Requires a valid BI code, a non-empty login and password, and the "currently used" flag
     * (only when fCheckFlag is set). It also needs at least one of: a data channel, received
     * DorvoTia data, or the DorvoTiaUsed flag.
     */
    public static boolean isDorvoTiaEnabled(SystemObjectStore systemObject, boolean fVerbose, boolean fCheckFlag) {
        boolean fGotAsData = systemObject.isGotDataFromDorvoTia();
        boolean fInternetEnabled = hasDataChannel(systemObject);
        boolean fDorvoTiaUsed = systemObject.getBooleanSafe("DorvoTiaUsed", false);
        boolean fDorvoTiaUsedCurrently = systemObject.getBooleanSafe("DorvoTiaUsedCurrently", true);
        // With fCheckFlag false the current-use flag is ignored. With it true, only a stored false
        // fails, because a missing flag defaults to true.
        boolean fUsedCurrentlyOk = !fCheckFlag || fDorvoTiaUsedCurrently;
        boolean fDorvoTiaAccountOk = !systemObject.getStringSafe("DorvoTiaLogin", "").isEmpty();
        boolean fDorvoTiaPasswordOk = !systemObject.getStringSafe("DorvoTiaPassword", "").isEmpty();
        String biField = systemObject.getBi();
        boolean fObjectNrOk = AppUtils.isValidCode(biField);
        boolean fCheckFailed = false;
        if (fVerbose) {
            try {
                Timber.d(
                        "ISUSINGAS: nr:%d BI:%s fInternetEnabled:%s fGotAsData:%s fDorvoTiaUsed:%s fDorvoTiaAccountOk:%s fDorvoTiaPasswordOk:%s fCheckCurrentFlag:%s fDorvoTiaUsedCurrently:%s",
                        systemObject.getObjectId(),
                        biField,
                        fInternetEnabled,
                        fGotAsData,
                        fDorvoTiaUsed,
                        fDorvoTiaAccountOk,
                        fDorvoTiaPasswordOk,
                        fCheckFlag,
                        fDorvoTiaUsedCurrently);
            } catch (NoClassDefFoundError ignored) {}
        }
        // For example, an object with a valid BI, login, password and current-use flag, in
        // SMS-only mode with no DorvoTia data yet, passes only when DorvoTiaUsed is stored as
        // true. Any failed condition returns false.
        if (fObjectNrOk
                && fDorvoTiaAccountOk
                && fDorvoTiaPasswordOk
                && fUsedCurrentlyOk
                && (fInternetEnabled || fGotAsData || fDorvoTiaUsed)) {
            return true;
        }
        return fCheckFailed;
    }

    public static String getArmedState(SystemObjectStore object) {
        long partitionMask = ItemRepository.getPartitionMask(object);
        // Looks only at partitions present in the mask, and only the low eight bits. Each
        // partition's link value counts "D" as disarmed and any other non-empty value as armed;
        // empty values are skipped. An empty mask or no readings give noidea.
        if (partitionMask > 0) {
            int armedMask = 0;
            int disarmedMask = 0;
            for (int i = 0; i < 8; i++) {
                // Bit i stands for partition i+1, so bit 0 reads the key P1_AS.
                int partitionBit = (1 << i);
                if ((partitionBit & partitionMask) != 0) {
                    String linkState = object.getLinkString("P" + (i + 1) + "_AS", "");
                    if (!linkState.isEmpty()) {
                        if (linkState.equals("D"))
                            disarmedMask |= partitionBit;
                        else
                            armedMask |= partitionBit;
                    }
                }
            }
            // Mixed results report armed. For example, mask 5 with P1 "D" and P3 "A" gives an
            // armed mask of 4 and a disarmed mask of 1, so the result is armed.
            if (armedMask != 0 && disarmedMask != 0)
                return "armed";
            else if (disarmedMask != 0)
                return "disarmed";
            else if (armedMask != 0)
                return "armed";
        }
        return "noidea";
    }

    public static boolean isLegacyCarModule(SystemObjectStore systemObject) {
        if (isGn8Module(systemObject))
            return true;

        // Here the CAN version is parsed without stripping non-digits. It qualifies when it is 110
        // to 198 or above 202, so 150 and 300 give true while 105 and 200 give false. An exception
        // is logged and gives false.
        try {
            int number = ByteUtils.parseIntOrZero(systemObject.getCanVersion());
            if (number <= 202) {
                if (number > 109 && number < 199)
                    return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }
}
