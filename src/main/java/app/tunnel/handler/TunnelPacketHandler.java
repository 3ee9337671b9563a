/*
 * Decodes incoming packets from three sources (alarm server, tunnel and direct LAN) and writes
 * their contents into a SystemObjectStore, then posts EventBus holder events so listeners reload.
 * handlePacket and handleTunnelPacket both first pass the packet to handleDecodedPacket, which
 * reacts to error responses and stops further parsing when one is reported. handlePacket
 * dispatches on the command string from getCmd and mostly reads UTF-8 JSON payloads.
 * handleTunnelPacket dispatches on the hex form of the raw cmd bytes and reads binary sublists and
 * sequence messages through PacketUtils. State passes between calls only through the store: a 0601
 * registration sets the assigned id that later 0C01/0001 packets use to pick their sequence id,
 * error 10 sets a refresh flag that 0001 handling clears, and the 5D00 key exchange clears the
 * validity flag that error 3 sets.
 */
package app.tunnel.handler;

import app.dorvotia.protocol.CommandError;
import app.can.CanMessages;
import app.crypto.EcdhKeyExchange;
import app.items.ItemRepository;
import app.items.ModuleItem;
import app.items.ZoneItem;
import app.lan.CommandCodes;
import app.lan.LanConfig;
import app.log.DlwLogger;
import app.model.InstallerSettings;
import app.model.SysUser;
import app.model2.ConnectionHolder;
import app.model2.FlagState;
import app.model2.ReferenceHolder;
import app.model2.SourceHolder;
import app.model2.TargetHolder;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.rate.UserTimes;
import app.util.AppUtils;
import app.util.ArmStatusSync;
import app.util.ByteUtils;
import app.util.ContactUtils;
import app.util.DateUtils;
import app.util.ErrorMessages;
import app.util.ObjectStatus;
import app.util.Strings;
import timber.log.Timber;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.events.CarLogQueries;
import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.EventLogs;

/**
 * Has only static methods and no fields, so every piece of state a call reads or writes lives in
 * the SystemObjectStore passed in.
 */
public class TunnelPacketHandler {

    /**
     * Tells handleDecodedPacket where a packet came from. Only ENUM_TUNEL_PACKET changes how
     * ErrorMessages.parseResponse reads the data and lets error 10 request a sequence refresh.
     * ENUM_ALARM_SERVER and ENUM_DIRECT_LAN pick the two different reactions to error 3.
     */
    public enum PacketType {
        ENUM_ALARM_SERVER, ENUM_TUNEL_PACKET, ENUM_DIRECT_LAN
    }

    /**
     * Reads one 16-bit little-endian value from sublist 0 of a 0001 packet, where entry number
     * pointer starts at byte offset pointer*2; for example pointer 3 reads from offset 6. A null
     * packet, any other command, or a sublist no longer than pointer*2 bytes yields 0, so 0 cannot
     * be told apart from a missing entry. The store argument is not read.
     */
    public static int readValueAt(SystemObjectStore store, InputPacket packet, int pointer) {
        if ((packet != null) && (packet.getCmd().equals(CommandCodes.code0001()))) {
            final byte[] data = PacketUtils.getUserList(packet.data, (byte)0);
            if (data.length > pointer*2 ) {
                return ByteUtils.readLeIntAt(data, pointer*2, 2);
            }
            return 0;
        }
        return 0;
    }

    /**
     * Hands the "RawDataList" array of a JSON event payload to CarLogQueries.saveEventsFromJson.
     * An empty string or a JSON object without that key saves nothing, and unparsable text is
     * logged together with the raw string instead of being thrown.
     */
    public static void handleRawDataJson(SystemObjectStore store, String rawDataJson) {
        if(rawDataJson.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawDataJson);

            if (!json.has("RawDataList")) {
                return;
            }

            CarLogQueries.saveEventsFromJson(store, json.getJSONArray("RawDataList"));

        } catch (JSONException e) {
            Timber.e(e, rawDataJson);
        }
    }

    /**
     * Returns true only when the payload parses as an error response, which tells both packet
     * handlers to stop and return false. It returns false for a null packet, null data or a
     * non-error response. For errors it first updates the store according to the error code and
     * the packet source, so the side effects happen even though the payload is never parsed
     * further.
     */
    public static boolean handleDecodedPacket(SystemObjectStore store, InputPacket packet, PacketType pt) {
        if((packet == null) || (packet.data==null)) {
            return false;
        }
        // The second argument is true only for tunnel packets, so the same bytes can be read
        // differently depending on the source.
        CommandError ce = ErrorMessages.parseResponse(packet.data, pt.equals(PacketType.ENUM_TUNEL_PACKET));
        if (ce.isError()) {
            // error code 3: wrong checksum
            if(ErrorMessages.isErrorCode(ce, 3)) {
                if (pt.equals(PacketType.ENUM_ALARM_SERVER)) {
                    // Error 3 from the alarm server sets this flag to true. The 5D00 branch of
                    // handlePacket sets it back to false once a new key exchange payload has been
                    // processed.
                    store.putGlobalBoolean("GLOBAL_AsEncValid", true);
                    try {
                        byte[] privateKey = store.getBytes("GLOBAL_AsEncPrivateKey");
                        String privateKeyStr = "null";
                        if (privateKey != null) {
                            try {
                                privateKeyStr = ByteUtils.bytesToHex(privateKey);
                            } catch (Exception err) {
                                privateKeyStr = "null (was error converting to hex string)";
                            }
                        }
                        String pubKeyXStr = store.getGlobalString("GLOBAL_AsEncPublicXKey", "");
                        String pubKeyYStr = store.getGlobalString("GLOBAL_AsEncPublicYKey", "");
                        String lastServerJson = store.getGlobalString("GLOBAL_DebugAsEncLastJsonFromServer", "");
                        String jsonWithStatXX = store.getGlobalString("GLOBAL_DebugAsEncLastJsonFromServerWithStaticPw", "");
                        String jsonWithPubXY = store.getGlobalString("GLOBAL_DebugAsEncLastJsonFromServerWithPublicKeys", "");
                        String previouslyUsedAsKey = store.getGlobalString("DEBUGPreviousAsEncKey", "");

                        // What follows only logs whether keys are present and the lengths of the
                        // debug JSON copies that the 5D00 branch of handlePacket stores with a
                        // date prefix. A copy is logged separately only when it differs from the
                        // last server JSON, so the same payload is not reported twice.
                        Timber.i("Devtoken present: %b", AppUtils.getDeviceToken(store) != null);
                        Timber.i("APP PrivKEY (used to generate enc Key) present: %b", privateKey != null);

                        if(!pubKeyXStr.isEmpty()){
                            Timber.i("APP PubX: %s",pubKeyXStr);
                        }
                        if(!pubKeyYStr.isEmpty()){
                            Timber.i("APP PubY: %s",pubKeyYStr);
                        }

                        Timber.i("Last Enc json from dorvotia length: %d", lastServerJson.length());

                        if ((!jsonWithStatXX.isEmpty())&&(!jsonWithStatXX.equals(lastServerJson) )) {
                            Timber.i("Last Enc json with static key from dorvotia length: %d", jsonWithStatXX.length());
                        }

                        if ((!jsonWithPubXY.isEmpty())&&(!jsonWithPubXY.equals(lastServerJson))) {
                            Timber.i("Last Enc json with public keys from dorvotia length: %d", jsonWithPubXY.length());
                        }

                        if(!previouslyUsedAsKey.isEmpty()) {
                            Timber.i("Previous ASK present");
                        }
                        // Wrapping the message in an Exception makes Timber record a stack trace
                        // along with the app id and whether an encryption key string is stored.
                        Timber.w(new Exception("Wrong checksum. AID:"+store.getGlobalInt("asEncAppId", 0) + " ASK set:" + !store.getGlobalString("asEncKey", "").isEmpty()));
                    } catch (Exception er) {
                        Timber.w(er,"Enc key error logging gone bad");
                    }
                    // Posted after the diagnostics, once per error-3 response from the alarm
                    // server.
                    EventBus.getDefault().post(new FlagState());
                }

                if(pt.equals(PacketType.ENUM_DIRECT_LAN)) {
                    // On a direct LAN connection a checksum error drops the stored LAN keys
                    // instead.
                    LanConfig.clearLanKeys(store);
                }
            }

            // Only tunnel packets with error 10 set the refresh flag. The 0001 handling in
            // handlePacket and the 0C01/0001 handling in handleTunnelPacket reset it to false.
            if(ErrorMessages.isErrorCode(ce, 10)
                    &&pt.equals(PacketType.ENUM_TUNEL_PACKET)) {
                store.setRefreshSeqId(true);
            }

            if(ErrorMessages.isErrorCode(ce, 16)) {
                // Error 16 sets the remaining control count to 0, whatever the 4A00 status last
                // reported.
                store.setSysStatusControlLeft(0);
            }

            // Every other error code still returns true, so its packet is treated as handled and
            // not parsed.
            return true;
        }
        return false;
    }

    private static void handleEmptyMessage( SystemObjectStore store, String rawData ) {
        if (rawData.isEmpty()) {
            return;
        }
    }

    /**
     * Reads 5-byte records. Only records whose first byte is 0 are applied, and the second byte
     * selects the kind: 0 carries aux voltage and GSM signal, 1 carries the two CAN temperatures.
     * Leftover bytes shorter than a record are ignored; a 12-byte array yields records at offsets
     * 0 and 5 and skips bytes 10 and 11. Every setter gets false as its first argument, the same
     * slot applyCarStatus uses for tunnel data.
     */
    private static void parseDeviceStates(SystemObjectStore store, byte[] rawData) {
        if (rawData == null)
            return;

        int i = 0;
        // records of 5 bytes; -559030611 marks a missing value
        while (rawData.length >= i + 5) {
            if (rawData[i] == 0) {
                switch (rawData[i + 1]) {
                    case 0: {
                        // Masking with 0xFF makes the aux byte unsigned, so 0xC8 is stored as 200.
                        // The GSM signal byte at offset 4 is passed signed, without a mask.
                        store.setAuxU(false, rawData[i + 2] & 0x00FF);
                        store.setGsmSignal(false, rawData[i + 4]);
                        break;
                    }
                    case 1: {
                        // A byte of 0x80 is replaced by the missing-value marker. Any other byte
                        // is passed as a signed value, so 0xF6 becomes -10.
                        store.setTemperatureCanInt(false, rawData[i + 2] != (byte) 0x80 ? rawData[i + 2] : -559030611);
                        store.setTemperatureCanEng(false, rawData[i + 3] != (byte) 0x80 ? rawData[i + 3] : -559030611);
                        break;
                    }
                }
            }
            // The index moves 5 bytes for every record, including records that were skipped
            // because their first byte was not 0.
            i += 5;
        }
    }

    /**
     * Copies sublists 0 to 20 of a binary status payload into the store, one sublist index per
     * field. Null data leaves the store unchanged and posts nothing. handlePacket calls this for
     * 0301, and handleTunnelPacket calls it for 0301 when the object is not a car.
     */
    private static void applyTunnelFields(SystemObjectStore store, byte[] data){
        if(data==null) {
            return;
        }
        store.setSystemPartitionStatus(PacketUtils.getUserList(data, (byte)0));
        store.setSysTroubles(PacketUtils.getUserList(data, (byte) 1));
        byte[] bypassedZones = PacketUtils.getUserList(data, (byte)2);
        // Each raw byte array is stored before ArmStatusSync or ItemRepository apply it to the
        // item states, for bypasses, permanent bypasses and PGMs alike.
        store.setBypassedZones(bypassedZones);
        ArmStatusSync.applyBypassBytes(store, bypassedZones);
        byte[] longBypassedZones = PacketUtils.getUserList(data, (byte)3);
        store.setLongBypassedZones(longBypassedZones);
        ArmStatusSync.applyPermanentBypassBytes(store, longBypassedZones);
        byte[] enabledPgms = PacketUtils.getUserList(data, (byte)4);
        store.setEnabledPgms(enabledPgms);
        ItemRepository.setPgmStates(store, enabledPgms);
        store.setSysModuleTampers(PacketUtils.getUserList(data, (byte)5));
        store.setSysStatusCpType(PacketUtils.getUserList(data, (byte)6));
        store.setPgmTroubles(PacketUtils.getUserList(data, (byte)7));
        store.setZoneTampers(PacketUtils.getUserList(data, (byte)8));
        store.setZoneAlarmMemory(PacketUtils.getUserList(data, (byte)9));
        store.setZoneTamperAlarmMemory(PacketUtils.getUserList(data, (byte)10));
        store.setEnabledTimers(PacketUtils.getUserList(data, (byte)11));
        store.setModuleTampers(PacketUtils.getUserList(data, (byte)12));
        store.setModuleKrbusFaults(PacketUtils.getUserList(data, (byte)13));
        store.setModuleAuxTroubles(PacketUtils.getUserList(data, (byte)14));
        store.setModuleLongAcLoss(PacketUtils.getUserList(data, (byte)15));
        store.setModuleLowBattery(PacketUtils.getUserList(data, (byte)16));
        store.setZoneViolations(PacketUtils.getUserList(data, (byte)17));
        store.setPartitionStatusChangeTimeStamp(PacketUtils.getUserList(data, (byte)18));
        store.setPartitionStatusChangeType(PacketUtils.getUserList(data, (byte)19));
        store.setPartitionStatusChangeArg(PacketUtils.getUserList(data, (byte)20));
        // The status text is set before the ConnectionHolder is posted, so subscribers can read
        // "UPDATED_TUNEL" when they handle the event.
        store.setObjectStatusUpdateStatus("UPDATED_TUNEL");
        EventBus.getDefault().post(new ConnectionHolder(store));
    }

    /**
     * Dispatches a packet on its command string after the error check. It returns false when
     * handleDecodedPacket reported an error and true in every other case, including commands no
     * branch recognises. The branches are separate if statements, not else-if. Several branches
     * copy a server-side update time (the true slot, filled by the 5E00 branch) into the local
     * false slot before parsing, which marks the local copy as current.
     */
    public static boolean handlePacket(SystemObjectStore store, InputPacket packet, PacketType pt) {
        // A null packet makes handleDecodedPacket return false, so the command lookup below runs.
        if (handleDecodedPacket(store, packet, pt)) { return false; }

        String s = packet.getCmd();

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode2B00())) {
            handleEmptyMessage(store, new String(packet.data, Charset.forName("UTF-8")));
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode6A00())) {
            // The download moment is written before parsing, so it is updated even when the JSON
            // turns out to be invalid.
            store.putObjectLong("lastLogDownloadMoment", System.currentTimeMillis());
            handleRawDataJson(store, new String(packet.data, Charset.forName("UTF-8")));
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode4100())) {
            store.putObjectLong("lastLogDownloadMoment", System.currentTimeMillis());
            parseLogWithVideos(store, packet);
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode2800())) {
            // Copies the names update time last announced by 5E00 into the local slot. With it the
            // local data can be compared with the server's, to tell whether names must be fetched
            // again.
            store.setUpdateTimesNamesUpdated(false, store.getUpdateTimesNamesUpdated(true));
            String sysNames = new String(packet.data, Charset.forName("UTF-8"));
            // The names text is decoded as UTF-8 here, while the binary 0201 branch decodes the
            // same kind of settings as UTF-16.
            ArmStatusSync.parseSettings(store, sysNames, true);
            Timber.v("SYSTEMNAMES: nr:"+store.getObjectId()+" sysNames:"+sysNames);
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode5800())) {
            store.setUpdateTimesModulesUpdated(false, store.getUpdateTimesModulesUpdated(true));
            String modules = ByteUtils.utf8String(packet.data);
            try {
                // Bad JSON is logged with the full text and leaves the previous module info in
                // place.
                ObjectStatus.parseSystemInfo(store, new JSONObject(modules));
            } catch (JSONException rawError) {
                Timber.e(rawError, "%s", modules);
            }
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode3F00())) {
            store.setUpdateTimesReportingUpdated(false,
                    store.getUpdateTimesReportingUpdated(true));
            String settings = ByteUtils.utf8String(packet.data);
            try {
                JSONObject JObject = new JSONObject(settings);
                // Set only after the payload has parsed as JSON, so a corrupt packet does not mark
                // the reporting settings as received.
                store.setAsRepSettingsArrived(true);
                // Each setting is written only when its key is present, so keys missing from the
                // JSON keep their earlier values in the store.
                if (JObject.has("sendEveryEvent")) {
                    store.setSendEveryEvent(JObject.optBoolean("sendEveryEvent") );
                }
                if (JObject.has("saveEventLog")) {
                    store.setSaveEventLog(JObject.optBoolean("saveEventLog"));
                }
                if (JObject.has("saveUserNames")) {
                    store.setSaveUserNames(JObject.optBoolean("saveUserNames"));
                }
                if (JObject.has("saveZoneNames")) {
                    store.setSaveZoneNames(JObject.optBoolean("saveZoneNames"));
                }
                if (JObject.has("motionDetectionPeriod")) {
                    store.setMotionDetectionPeriod(JObject.optInt("motionDetectionPeriod"));
                }
                if (JObject.has("periodicTestPeriod")) {
                    store.setPeriodicTestPeriod(JObject.optInt("periodicTestPeriod"));
                }
                if (JObject.has("techInfoPeriod")) {
                    store.setTechInfoPeriod(JObject.optInt("techInfoPeriod"));
                }
                if (JObject.has("eventLogPeriod")) {
                    store.setEventLogPeriod(JObject.optInt("eventLogPeriod"));
                }
                if (JObject.has("deleteUsingUID")) {
                    store.setDeleteUsingUid(JObject.optBoolean("deleteUsingUID"));
                }
                if (JObject.has("Ping")) {
                    store.setPing(JObject.optInt("Ping"));
                }
                if (JObject.has("GswSendGpsInfo")) {
                    store.setSendGpsInfo(JObject.optBoolean("GswSendGpsInfo"));
                }
                if (JObject.has("GswTrackingAccuracy")) {
                    store.setTrackingAccuracy(JObject.optInt("GswTrackingAccuracy"));
                }
                if (JObject.has("GswSendRoute")) {
                    store.setSendRoute(JObject.optBoolean("GswSendRoute"));
                }
                if (JObject.has("GswNotSendOpenClose")) {
                    store.setNotSendOpenClose(JObject.optBoolean("GswNotSendOpenClose"));
                }
                if (JObject.has("GswSendTechInfo")) {
                    store.setSendTechInfo(JObject.optBoolean("GswSendTechInfo"));
                }
                if (JObject.has("GswSendStatus")) {
                    store.setSendStatus(JObject.optBoolean("GswSendStatus"));
                }
                if (JObject.has("GswAllowconnectToAS")) {
                    store.setAllowConnectToAs(JObject.optBoolean("GswAllowconnectToAS"));
                }
                if (JObject.has("GswEnableRoaming")) {
                    store.setEnableRoaming(JObject.optBoolean("GswEnableRoaming"));
                }

                if(JObject.has("TunnelLanSn")) {
                    store.setTunnelLanSn(JObject.optString("TunnelLanSn"));
                }

                if(JObject.has("TunnelGsmSn")) {
                    store.setTunnelGsmSn(JObject.optString("TunnelGsmSn"));
                }

                if(JObject.has("RemTcpControl")) {
                    store.setRemTcpControl(JObject.optBoolean("RemTcpControl", false));
                }

                if(JObject.has("DirectControl")) {
                    store.setDirectControl(JObject.optBoolean("DirectControl", false));
                }

                // For a car object, any non-empty "error" field forces send-every-event on, even
                // if the same payload carried "sendEveryEvent" false.
                if (ObjectStatus.isCarObject(store) && !JObject.optString("error").isEmpty()) {
                    store.setSendEveryEvent(true);
                }

                Timber.v("REPORTINGSETTINGS: name:" + store.getScOb() + " json:" + JObject.toString());
            } catch (JSONException rawError) {
                Timber.e(rawError, "%s", settings);
            }
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode3B00())) {
            store.setUpdateTimesUsersUpdated(false,
                    store.getUpdateTimesUsersUpdated(true));
            try {
                final String users = ByteUtils.utf8String(packet.data);
                // Parsing first means invalid user JSON throws before setUsers, so the stored
                // users text is only replaced by a payload that parses.
                JSONObject JObject = new JSONObject(users);
                store.setUsers(users);
                applyUserPhones(store, users);
                Timber.v("USERS: name:" + store.getScOb() + " json:" + JObject.toString());
                // SourceHolder is posted only after the users and any phone flags have been
                // stored.
                EventBus.getDefault().post(new SourceHolder(store));
            } catch (JSONException je) {
                Timber.e(je);
            }
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode4A00())) {
            try {
                final String sysstatus = ByteUtils.utf8String(packet.data);
                JSONObject JObject = new JSONObject(sysstatus);
                // optString returns an empty string for a missing key, so absent status fields
                // overwrite the stored values with "" instead of keeping them.
                store.setSysStatusUpdated_full(JObject.optString("Updated"));
                store.setSysStatusType(JObject.optString("Type"));
                store.setSysStatusMod_parts(JObject.optString("parts"));
                store.setSysStatusMod_parts_ts(JObject.optString("partsts"));
                store.setSysStatusPartschangetype(JObject.optString("partschangetype"));
                store.setSysStatusPartschangearg(JObject.optString("partschangearg"));
                store.setSysStatusSys_trb(JObject.optString("sys_trb"));
                store.setSupTrouble(JObject.optBoolean("sup_trouble"));
                store.setSupAlarm(JObject.optBoolean("sup_alarm"));
                // A missing control_left is stored as the missing-value marker, not 0. A 0 is what
                // error 16 writes in handleDecodedPacket.
                store.setSysStatusControlLeft(JObject.optInt("control_left", -559030611));
                store.setSysStatusMotionZones(JObject.optString("motion_z"));
                store.setSysStatusMotionTime(JObject.optString("motion_t"));
                String zByp = JObject.optString("z_byp");
                store.setSysStatusZ_bypa(zByp);
                // The bypass hex strings, and the PGM string below, are stored raw and then
                // applied to the zone and PGM items.
                ArmStatusSync.applyBypassHex(store, zByp);
                String zLByp = JObject.optString("z_lbyp");
                store.setSysStatusZ_lbyp(zLByp);
                ArmStatusSync.applyPermanentBypassHex(store, zLByp);
                store.setSysStatusZ_tmp(JObject.optString("z_tmp"));
                store.setSysStatusZ_almem(JObject.optString("z_almem"));
                store.setSysStatusZ_tmpalmem(JObject.optString("z_tmpalmem"));
                String pgm = JObject.optString("pgm");
                store.setSysStatusPgm(pgm);
                ItemRepository.setPgmStatesFromHex(store, pgm);
                store.setSysStatusPgm_trb(JObject.optString("pgm_trb"));
                store.setSysStatusTim(JObject.optString("tim"));
                store.setSysStatusMod_tmp(JObject.optString("mod_tmp"));
                store.setSysStatusMod_tr_bat(JObject.optString("mod_tr_bat"));
                store.setSysStatusMod_tr_ac(JObject.optString("mod_tr_ac"));
                store.setSysStatusMod_tr_aux(JObject.optString("mod_tr_aux"));
                store.setSysStatusMod_tr_bus(JObject.optString("mod_tr_bus"));
                store.setSysStatusZ_viol(JObject.optString("z_viol"));
                // The short ping status is optional. Without it the stored short fields keep their
                // previous values.
                JSONObject JPingStatus = JObject.optJSONObject("pingStatus");
                if (JPingStatus != null) {
                    store.setSysStatusShortUpdated(JPingStatus.optString("Updated"));
                    store.setSysStatusShortStatusByte(JPingStatus.optString("StatusByte"));
                }
            } catch (JSONException je) {
                Timber.e(je);
            }
            // Set outside the try, so "UPDATED" is reported and the event posted even when the
            // status JSON failed to parse.
            store.setObjectStatusUpdateStatus("UPDATED");
            EventBus.getDefault().post(new ConnectionHolder(store));
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode5E00())) {
            // Last connected information
            try {
                final String update = ByteUtils.utf8String(packet.data);
                JSONObject JObject = new JSONObject(update);
                // These write the server-side (true) slots that the names, modules, users,
                // reporting and corp branches later copy into their local slots.
                store.setUpdateTimesLastConnected(true, JObject.optString("LAST_CONNECTED"));
                store.setUpdateTimesModulesUpdated(true, JObject.optString("MODULES_UPDATED"));
                store.setUpdateTimesNamesUpdated(true, JObject.optString("NAMES_UPDATED"));
                store.setUpdateTimesUsersUpdated(true, JObject.optString("USERS_UPDATED"));
                store.setUpdateTimesReportingUpdated(true, JObject.optString("REPP_UPDATED"));
                if (JObject.has("CORP_UPDATED")) {
                    store.setUpdateTimesCorpUpdated(true, JObject.optString("CORP_UPDATED"));
                } else {
                    // A payload without CORP_UPDATED hides the corp info screen data; the stored
                    // corp fields stay unchanged.
                    store.putObjectBoolean("corpShowInfo", false);
                }
            } catch (JSONException je) {
                Timber.e(je);
            }
        }
        if (s.equals(app.dorvotia.codes.CommandCodes.getCode4B00())) {
            try {
                // true routes the data to the "carStatusAsJson" copy and the true slots in
                // applyCarStatus. The tunnel 0301 path uses the false slots.
                applyCarStatus(true, store, new JSONObject(ByteUtils.utf8String(packet.data)));
            } catch (JSONException je) {
                Timber.e(je);
            }
            // As with 4A00, the status is set and the event posted even when the JSON failed.
            store.setObjectStatusUpdateStatus("UPDATED_GSW_CAN");
            EventBus.getDefault().post(new ConnectionHolder(store));
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode4700())) {
            final String rawData = ByteUtils.utf8String(packet.data);
            try {
                JSONObject JObject = new JSONObject(rawData);
                // Each of the three values is optional and stored as a string under its own key,
                // so a partial payload updates only the fields it carries.
                if (JObject.has("global_ip")) {
                    String rawIP = JObject.getString("global_ip");
                    store.putObjectString("SC_ip1", rawIP);
                    Timber.d("Lan global IP: %s", rawIP);
                }
                if (JObject.has("local_ip")) {
                    String rawIP = JObject.getString("local_ip");
                    store.putObjectString("SC_ip1_local", rawIP);
                    Timber.d("Lan local IP: %s", rawIP);
                }
                if (JObject.has("port")) {
                    String rawPort = JObject.getString("port");
                    store.putObjectString("SC_port", rawPort);
                    Timber.d("Lan Port: %s", rawPort);
                }
            } catch (JSONException rawError) {
                Timber.e(rawError, "%s", rawData);
            }
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode6200())) {
            store.setUpdateTimesCorpUpdated(false,
                    store.getUpdateTimesCorpUpdated(true));
            String corpInfo = ByteUtils.utf8String(packet.data);
            try {
                JSONObject JObject = new JSONObject(corpInfo);
                // Any "error" key hides the corp info and keeps the stored corp fields. Otherwise
                // every field is rewritten, with "" or 0 where keys are missing.
                if (JObject.has("error")) {
                    store.putObjectBoolean("corpShowInfo", false);
                } else {
                    store.putObjectBoolean("corpShowInfo", true);
                    store.putObjectString("corpTitle", JObject.optString("title"));
                    store.putObjectString("corpLogo", JObject.optString("logo"));
                    store.putObjectString("corpLogoFile", JObject.optString("logoFile"));
                    store.putObjectString("corpAbout", JObject.optString("about"));
                    store.putObjectString("corpMail", JObject.optString("mail"));
                    store.putObjectString("corpPhone", JObject.optString("phone"));
                    store.putObjectString("corpAddress", JObject.optString("address"));
                    store.putObjectString("corpUpd", JObject.optString("upd"));
                    store.putObjectInt("corpCmsNumber", JObject.optInt("cmsNumber"));
                    JSONObject JGps = JObject.optJSONObject("gps");
                    if (JGps != null) {
                        // org.json's optDouble gives NaN for a missing lat or lon, and NaN
                        // survives the cast to float.
                        store.putObjectFloat("corpGpsLat", (float) JGps.optDouble("lat"));
                        store.putObjectFloat("corpGpsLon", (float) JGps.optDouble("lon"));
                    }
                }
            } catch (JSONException rawError) {
                Timber.e(rawError, "%s", corpInfo);
            }
        }

        if (s.equals(app.dorvotia.codes.CommandCodes.getCode4C00())) {
            String fData = ByteUtils.utf8String(packet.data);
            try {
                JSONObject JObjectMain = new JSONObject(fData);
                // getJSONArray throws when "techinfo" or a nested "onetimearray" is missing.
                // Modules already written stay updated, but the TargetHolder is then not posted.
                JSONArray JTechinfoArray = JObjectMain.getJSONArray("techinfo");
                for (int i = 0; i < JTechinfoArray.length(); i++) {
                    JSONObject JTechinfo = JTechinfoArray.getJSONObject(i);
                    String updated = JTechinfo.optString("updated");
                    store.putObjectString("techInfoUpdateTime", updated);
                    JSONArray JTechInfoOneTimeArr = JTechinfo.getJSONArray("onetimearray");
                    for (int j = 0; j < JTechInfoOneTimeArr.length(); j++) {
                        JSONObject JTechInfoOneTime = JTechInfoOneTimeArr.getJSONObject(j);
                        // A missing mod_idx becomes 0, so such an entry writes to the ModuleItem
                        // with number 0.
                        int number = JTechInfoOneTime.optInt("mod_idx");
                        ModuleItem m = new ModuleItem(store, number);
                        // Values missing from an entry are stored as the missing-value marker, so
                        // they are not mistaken for a reading of 0.
                        m.setAuxVoltage(JTechInfoOneTime.optInt("AUX_U", -559030611));
                        m.setAuxCurrent(JTechInfoOneTime.optInt("AUX_I", -559030611));
                        m.setBellCurrent(JTechInfoOneTime.optInt("BELL_I", -559030611));
                        m.setChargeCurrent(JTechInfoOneTime.optInt("CHARGE_I", -559030611));
                        m.setTemperature(JTechInfoOneTime.optInt("TEMPERATURE", -559030611));
                        m.setGsmSignal(JTechInfoOneTime.optInt("GSM_SIGNAL", -559030611));
                        m.setTechInfoUpdateTime(updated);
                    }
                }
                // Posted once, sticky, after all modules are written, so a subscriber that
                // registers later still gets the latest module update.
                EventBus.getDefault().postSticky(new TargetHolder(store));
            } catch (JSONException rawError) {
                Timber.e(rawError, "%s", fData);
            }
        }
        if (s.equals(app.dorvotia.codes.CommandCodes.getCode5C00())) {
            // All work and error handling for wireless detectors happens in
            // parseWirelessDetectors.
            parseWirelessDetectors(store, ByteUtils.utf8String(packet.data));
        }


        if (s.equals(app.dorvotia.codes.CommandCodes.getCode5D00())) {
            final String rawData = ByteUtils.utf8String(packet.data);
            try {
                JSONObject JObject = new JSONObject(rawData);
                final String date = DateUtils.nowDefault();
                // The dated copies stored below are what the error-3 diagnostics in
                // handleDecodedPacket compare and log.
                final String rawWithDate = date + " " + rawData;
                store.putGlobalString("GLOBAL_DebugAsEncLastJsonFromServer", rawWithDate);
                if (JObject.has("validUntil")) {
                    store.putGlobalString("asEncValidUntilTime", JObject.getString("validUntil"));
                }

                if (JObject.has("appId")) {
                    store.putGlobalInt("asEncAppId", JObject.getInt("appId"));
                }

                // A static key arrives as "appKey" and is stored as is through storeAsEncKey. An
                // empty key is logged as a warning but still stored.
                if (JObject.has("appKey")) {
                    store.putGlobalString("GLOBAL_DebugAsEncLastJsonFromServerWithStaticPw", rawWithDate);
                    String asPwStr = JObject.getString("appKey");
                    if( asPwStr.isEmpty() ) {
                        Timber.w(new Exception("AS key is empty. Packet: "+ rawData));
                    }
                    storeAsEncKey(store, asPwStr);
                }

                // The public key path needs both coordinates. When a payload carries "appKey" and
                // the public keys together, the key derived here is stored last and replaces the
                // static one.
                if (JObject.has("pubX") && JObject.has("pubY")) {
                    store.putGlobalString("GLOBAL_DebugAsEncLastJsonFromServerWithPublicKeys", rawWithDate);
                    String pubKeyXStr = JObject.getString("pubX");
                    // Strings shorter than 48 hex characters are logged and passed through
                    // Strings.padStart with "0" before hexToBytes.
                    if(pubKeyXStr.length() < 48) {
                        Timber.w(new Exception("X Key is to short: "+pubKeyXStr));
                        pubKeyXStr = Strings.padStart(pubKeyXStr, 48 - pubKeyXStr.length(), "0");
                    }
                    byte[] pubKeyXBytes = ByteUtils.hexToBytes(pubKeyXStr);
                    String pubKeyYStr = JObject.getString("pubY");
                    if(pubKeyYStr.length() < 48){
                        Timber.w( new Exception("Y Key is to short: "+pubKeyYStr));
                        pubKeyYStr = Strings.padStart(pubKeyYStr, 48-pubKeyYStr.length(),"0");
                    }
                    byte[] pubKeyYBytes = ByteUtils.hexToBytes(pubKeyYStr);
                    byte[] privateKey = store.getBytes("GLOBAL_AsEncPrivateKey");
                    // The shared secret is computed only when both coordinates decoded and a
                    // private key was stored earlier. Otherwise the log names each part that is
                    // null and the stored key is left unchanged.
                    if ((pubKeyXBytes != null) && (pubKeyYBytes != null) && (privateKey != null)) {
                        byte[] secret = EcdhKeyExchange.computeSharedSecret(pubKeyXBytes, pubKeyYBytes, privateKey);
                        // A null or empty secret is only logged, and the code goes on to convert
                        // and store it.
                        if( (secret == null) || (secret.length == 0) ) {
                            Timber.w( new Exception("AS key is bad. Packet:"+ rawData) );
                        }
                        storeAsEncKey(store, ByteUtils.bytesToHex(secret));
                    } else{
                        String errorStr = "";
                        if(pubKeyXBytes==null) {
                            errorStr += "pubKeyXBytes==null;";
                        }
                        if(pubKeyYBytes==null) {
                            errorStr += "pubKeyYBytes==null;";
                        }
                        if(privateKey==null) {
                            errorStr += "privateKey==null;";
                        }
                        Timber.w( new Exception("Failed to generate AS key. "+errorStr) );
                    }
                }

                // Reached only when no step above threw, so a failed exchange leaves
                // GLOBAL_AsEncValid as it was.
                store.putGlobalBoolean("GLOBAL_AsEncValid", false);
            } catch (JSONException rawError) {
                Timber.e(rawError, "%s", rawData);
            } catch (Exception err) {
                Timber.e(err, "%s", rawData);
            }
        }

        s.equals(app.dorvotia.codes.CommandCodes.getCode5100());

        if(s.equals(app.dorvotia.codes.CommandCodes.getCode3000())) {
            // The device token is fetched again and stored as the FCM token whenever a 3000 packet
            // arrives.
            store.setFcmToken(AppUtils.getDeviceToken(store));
        }

        if(s.equals(app.dorvotia.codes.CommandCodes.getCode5900())) {
            ByteUtils.utf8String(packet.data).isEmpty();
        }

        if (s.equals(CommandCodes.code0001())) {
            // Only the first byte of sublist 1 is used, and only its low two bits, through
            // applyStatusBits.
            byte[] SysStatusData = PacketUtils.getUserList(packet.data, (byte)1);
            if(SysStatusData.length > 0) {
                applyStatusBits(store,SysStatusData[0]);
            }

            // Clears the refresh request that error 10 sets in handleDecodedPacket.
            store.setRefreshSeqId(false);
        }

        if (s.equals(CommandCodes.code0701())) {
            Timber.i("GotUsers");
            new ArrayList<>();
            // Reads sublists 0 to 4, one user record each; the number of users is fixed at five
            // here.
            for(int u = 0; u < 5; u++) {
                byte[] uData = PacketUtils.getUserList(packet.data, (byte) u);

                Timber.d(ByteUtils.utf8String(uData));

                // Records shorter than 44 bytes are skipped, so copyOfRange below never reaches
                // past the end.
                if (uData.length < 44) {
                    continue;
                }

                // Record layout: id in bytes 0 to 8, name in 8 to 36, flags in 36 to 40 and
                // last-connection seconds in 40 to 44.
                byte[] userIdData = Arrays.copyOfRange(uData, 0, 8);
                byte[] userFlags = Arrays.copyOfRange(uData, 36, 40);
                byte[] userLastTime = Arrays.copyOfRange(uData, 40, 44);
                byte[] userName = Arrays.copyOfRange(uData, 8, 36);

                // The id and the flags are reversed in place before use, so the hex id given to
                // UserTimes has its bytes in the opposite order of the record.
                ByteUtils.reverseBytes(userIdData);
                ByteUtils.reverseBytes(userFlags);
                // A value of -1 means no last-connection time. It is only logged here.
                if(ByteUtils.leBytesToInt(userLastTime)!=-1) {
                    int[] res = DateUtils.splitSeconds(BigDecimal.valueOf(ByteUtils.leBytesToInt(userLastTime)));
                    Timber.d("Last connected before: %d hours, %d minutes, %dseconds.",
                            res[0], res[1], res[2]);
                } else {
                    Timber.d("Last connected before: No Data");
                }
                // Called for every complete record, including those with -1, so UserTimes receives
                // -1 too.
                UserTimes.updateUserTime(store, ByteUtils.bytesToHex(userIdData), ByteUtils.leBytesToInt(userLastTime));
                Timber.d("Is registered: %s", userFlags[0]);
                Timber.d("Is connected: %s", userFlags[1]);
                Timber.d("User name: %s", ByteUtils.utf8String(userName));
                // Written inside the loop, so it is refreshed once per complete user record.
                store.putObjectString("UsersUpdated", DateUtils.nowFormatted("yyyy.MM.dd HH:mm:ss"));
            }
        }

        if (s.equals(CommandCodes.code0501())) {
            ObjectStatus.getObjectLogKey(store);

            // The first 4 bytes are skipped and the rest is read as a sequence of log units.
            byte[] data = ByteUtils.copyRange(packet.data, 4, packet.data.length);

            List<LogUnit2> Al = new ArrayList<>();
            int unitStart = 0;
            int unitEnd = 8;
            // log units are 8 bytes each
            while (unitEnd <= data.length) {

                // Only whole 8-byte units are read: 20 bytes after the header give units at 0 to 8
                // and 8 to 16, and the last 4 bytes are ignored.
                byte[] LU_Data = Arrays.copyOfRange(data, unitStart, unitEnd);
                unitStart = unitEnd;
                unitEnd += 8;
                // Units the decoder returns as null are left out.
                LogUnit2 lu = EventDecoder.parseLogUnit(store, LU_Data, "tcp", 0L, false);
                if (lu != null) {
                    Al.add(lu);
                }
            }

            // Units are saved in the reverse of the order received.
            Collections.reverse(Al);

            for (int o = 0; o < Al.size(); o++) {
                EventLogs.saveUnit(Al.get(o), true);
            }
        }

        if (s.equals(CommandCodes.code0201())) {
            byte[] data = ByteUtils.copyRange(packet.data, 4, packet.data.length);
            // Java's UTF-16 charset honours a byte order mark and reads big-endian when there is
            // none.
            String name = new String(data, Charset.forName("UTF-16"));
            ArmStatusSync.parseSettings(store, name, true);
        }

        if (s.equals(CommandCodes.code0301())) {
            applyTunnelFields(store, packet.data);
        }
        return true;
    }

    /**
     * Parses the "EnigmaLogNVideoList" JSON. Each event with both "rawData" hex and an "id" is
     * decoded into a log unit, its videos are saved, and the highest event id is kept as
     * "lastEventId". Parsing stops at the first JSON error in the outer structure; units already
     * collected are then not saved.
     */
    private static void parseLogWithVideos(SystemObjectStore store, InputPacket packet) {
        Timber.i("Got log with video list");
        String LogList = ByteUtils.utf8String(packet.data);

        try {
            JSONObject JObject = new JSONObject(LogList);
            JSONArray ArrOfEvents = JObject.getJSONArray("EnigmaLogNVideoList");

            List<LogUnit2> Al = new ArrayList<>();
            long LatestExactEventId = 0;
            String LogKey = ObjectStatus.getObjectLogKey(store);

            long tm = System.currentTimeMillis();
            long tm2;
            for (int i = 0; i < ArrOfEvents.length(); i++) {
                JSONObject JEvent = ArrOfEvents.getJSONObject(i);

                String rawData = JEvent.optString("rawData");
                String rawEventId = JEvent.optString("id");
                // Events missing either field are skipped; they neither add a unit nor raise the
                // latest id.
                if (rawData.isEmpty() || rawEventId.isEmpty()) continue;
                byte[] rawDataBytes = ByteUtils.hexToBytes(rawData);
                long eventId = ByteUtils.parseLongOrZero(rawEventId);

                // The maximum, not the last id seen, is kept, so the order of events in the list
                // does not matter.
                if (eventId > LatestExactEventId) {
                    LatestExactEventId = eventId;
                }

                boolean hasVideo = false;

                // A malformed video entry only drops the videos from that point on. The event's
                // log unit is still decoded.
                try {
                    JSONArray ArrOfVideos = JEvent.optJSONArray("Videos");

                    if (ArrOfVideos != null) {
                        for (int k = 0; k < ArrOfVideos.length(); k++) {
                            JSONObject JVideo = ArrOfVideos.getJSONObject(k);
                            String VideoFile = JVideo.optString("file");
                            String VideoCamName = JVideo.optString("camName");
                            int VideoChanID = JVideo.optInt("chanID");
                            String VideoDate = JVideo.optString("vDate");

                            // Entries with an empty file name are not saved and do not set
                            // hasVideo.
                            if (!VideoFile.isEmpty()) {
                                LogVideo LogVid = new LogVideo(LogKey, eventId, VideoFile, VideoCamName, VideoChanID, VideoDate);
                                EventLogs.saveVideoIfMissing(LogVid);
                                hasVideo = true;
                            }
                        }
                    }
                } catch (JSONException NoVideos) {
                    Timber.i(NoVideos);
                }

                // hasVideo is true once any video with a file name was saved for this event.
                LogUnit2 lu = EventDecoder.parseLogUnit(store, rawDataBytes, "tcp", eventId, hasVideo);
                if (lu != null) {
                    Al.add(lu);
                }
            }

            // Stored only when some event had an id above 0.
            if (LatestExactEventId != 0L) {
                store.putObjectLong("lastEventId", LatestExactEventId);
            } //Save latest event id;
            // These lines only measure and log how long parsing, reversing and writing took.
            tm = System.currentTimeMillis() - tm;
            Timber.d("log TM1 parse: %d ms", tm);
            tm2 = System.currentTimeMillis();
            // As in the 0501 branch, units are saved in the reverse of the list order.
            Collections.reverse(Al);
            Timber.d("log TM1 reverse: %d ms", System.currentTimeMillis() - tm2);
            tm2 = System.currentTimeMillis();
            for (int i = 0; i < Al.size(); i++) {
                EventLogs.saveUnit(Al.get(i), true);
            }
            Timber.d("log TM1 write: %d ms", System.currentTimeMillis() - tm2);
            tm2 = System.currentTimeMillis();
            Timber.d("log TM1 listparser: %d ms", System.currentTimeMillis() - tm2);

        } catch (JSONException rawError) {
            Timber.e(rawError);
        }

    }

    /**
     * Tunnel counterpart of handlePacket. The command is the hex of the raw cmd bytes, and
     * payloads are binary sublists or numbered sequence messages. It returns false when an error
     * response was handled and true otherwise. 0601 registration must come first, because it
     * stores the assigned id and encryption key that the sequence handling and later traffic rely
     * on.
     */
    public static boolean handleTunnelPacket(SystemObjectStore store, InputPacket packet) {

        if (handleDecodedPacket(store, packet, TunnelPacketHandler.PacketType.ENUM_TUNEL_PACKET)) {
            return false;
        }

        // Compared against the same CommandCodes constants as handlePacket, but built from
        // packet.cmd rather than getCmd.
        String s = ByteUtils.bytesToHex(packet.cmd);

        if (s.equals(CommandCodes.code0601())) {
            try {
                if (packet.data != null) {
                    // A hex copy of the raw registration data is kept in the store for debugging,
                    // and any failure doing so is only logged.
                    store.putObjectString("DebugTcpUserRegistrationDataReceive", ByteUtils.bytesToHex(packet.data));
                }
                Timber.i("TCP User registration: received 1/2");
            } catch (Exception err) {
                Timber.w(err);
            }
            // Sublists 2 and 3 carry the remote public key, 4 the assigned user id, 6 a ready-made
            // key and 7 the algorithm byte.
            byte[] RemotePubKeyX = PacketUtils.getUserList(packet.data,(byte)2);
            byte[] RemotePubKeyY = PacketUtils.getUserList(packet.data,(byte)3);
            store.setAssignedId(ByteUtils.leBytesToInt(PacketUtils.getUserList(packet.data,(byte)4)));
            byte[] userKeyBytes = PacketUtils.getUserList(packet.data,(byte)6);

            byte[] byteAlg = PacketUtils.getUserList(packet.data,(byte)7);
            // The algorithm defaults to 0 when sublist 7 is empty. Only positive values are
            // stored, so 0 and negative byte values keep the earlier setting.
            byte encAlgorithm = 0;
            if(byteAlg.length > 0) {
                encAlgorithm = byteAlg[0];
            }
            if( encAlgorithm > 0 ) {
                store.setEncAlgorithm(encAlgorithm);
            }
            // The key is derived by ECDH from the remote public key and our private key only when
            // no key was sent and the algorithm is not 4. If a key was sent, or the algorithm is
            // 4, the received bytes are used as they are, even when empty.
            if ((encAlgorithm != 4)&&(userKeyBytes.length == 0)) {
                userKeyBytes = EcdhKeyExchange.computeSharedSecret(RemotePubKeyX,
                        RemotePubKeyY, store.getMyPrivateKey());
                Timber.d("ENCKEY GEN TCP PARSER : %d bytes", userKeyBytes != null ? userKeyBytes.length : 0);
            } else {
                Timber.d("ENCKEY REC TCP PARSER : %d bytes", userKeyBytes.length);
            }

            try {
                // An empty key is logged together with the full packet hex but is still stored
                // below.
                if(userKeyBytes.length == 0 ){
                    final String reason;
                    if( packet.data != null ){
                        reason = "userKeyBytes empty. Tunel data: "+ ByteUtils.bytesToHex(packet.data);
                    } else{
                        reason = "userKeyBytes empty. "+"Tunel data null";
                    }
                    Timber.e(reason);
                }
            }catch (Exception err){
                Timber.e(err);
            }

            Timber.i("TCP User registration: parsed 2/2");
            store.setUserEncKey(userKeyBytes);
        }

        if(s.equals(CommandCodes.code0C01()) || s.equals(CommandCodes.code0001())) {
            // The assigned id from the 0601 registration picks which 2-byte entry of sublist 0
            // belongs to this user.
            int index = store.getAssignedId();
            byte[] seqData = PacketUtils.getUserList(packet.data,(byte)0);

            // Sublist 0 holds one 2-byte entry per user. An assigned id at or beyond length/2
            // matches no entry and leaves the sequence id unchanged.
            for (int i = 0; i < seqData.length / 2; i++) {
                if(i==index) {
                    // little-endian 16-bit sequence id
                    int value = ( (seqData[i * 2] & 0xFF) | (seqData[i * 2 + 1] << 8 & 0xFFFF) ) & 0xFFFF;
                    Timber.d("Received user %s seqid: %04X", Integer.toString(i+1), value);
                    // Batches of other connections may have used numbers since this 0C01 went out, so the
                    // counter never goes back.
                    int nextVal = Math.max(value + 2, store.getSeqId());
                    store.setSeqId( nextVal );
                    // Each sequence update is also written to the command log under the current
                    // object id.
                    DlwLogger dlwLogger = new DlwLogger(store.getObjectId(), 0);
                    dlwLogger.logCommand(CommandCodes.code0C01(), null,"TUNEL parse SEQ: "+nextVal);
                }
            }

            // The status byte is handled as in handlePacket's 0001 branch, then the refresh
            // request is cleared.
            byte[] SysStatusData = PacketUtils.getUserList(packet.data, (byte) 1);
            if (SysStatusData.length > 0) {
                applyStatusBits(store, SysStatusData[0]);
            }

            store.setRefreshSeqId(false);
        }

        if(s.equals(CommandCodes.code0301())) {
            // Car objects send their status as numbered sequence messages. Other objects use the
            // sublist layout read by applyTunnelFields.
            if (ObjectStatus.isCarObject(store)) {
                try {
                    // Message 52 holds the main status JSON, 50 the GPS data, 51 the cell info, 33
                    // the arm/disarm data and 35 the tech info records.
                    byte[] data = PacketUtils.getSeqMessage(packet.data, 52);
                    String dataJsonStr = ByteUtils.utf8String(data);
                    JSONObject dataJson = new JSONObject(dataJsonStr);

                    // The tunnel JSON carries no time of its own, so the receive time is added as
                    // "updated".
                    dataJson.put("updated", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss", true));

                    byte[] rawGps = PacketUtils.getSeqMessage(packet.data, 50);

                    // GPS, cell info and the arm/disarm serial are added only when they decode to
                    // something, so missing parts don't overwrite stored values.
                    JSONObject gpsJson = CanMessages.parseGpsInfo(rawGps);
                    if (gpsJson != null) {
                        dataJson.put("gps", gpsJson);
                    }

                    byte[] rawLbs = PacketUtils.getSeqMessage(packet.data, 51);

                    JSONObject lbsJson = CanMessages.parseCellInfo(rawLbs);
                    if(lbsJson != null)
                        dataJson.put("lbs",lbsJson);

                    byte[] armDisarmData = PacketUtils.getSeqMessage(packet.data, 33);

                    String serial = CanMessages.bytesToSerial(armDisarmData);

                    if(!serial.isEmpty())
                        dataJson.put("armdisarm",serial);

                    byte[] techinfoData = PacketUtils.getSeqMessage(packet.data, 35);

                    // Runs inside the try, so if message 52 is not valid JSON, neither the device
                    // states nor the car status from this packet are applied.
                    parseDeviceStates(store, techinfoData);

                    // false routes the data to "carStatusTunnelJson" and the tunnel slots.
                    applyCarStatus(false, store, dataJson);
                } catch (JSONException err) {
                    if (packet.data != null) {
                        Timber.i("getCommandStatus Data: %s", ByteUtils.bytesToHex(packet.data));
                    }
                    Timber.e(err);
                }
            } else {
                applyTunnelFields(store, packet.data);
            }
        }

        if(s.equals(CommandCodes.code0401())){
            byte[]bData = packet.cmd;
        }
        if(s.equals(CommandCodes.code1201())){
            byte[]bData = packet.data;
        }

        return true;

    }

    /**
     * Runs only on objects with an SMS/GSM connection and a stored own phone number. For each user
     * entry whose trimmed number equals that number, is registered and has a non-empty telCr, the
     * telCr hex is converted to an int in device byte order and applied with the installer's SMS
     * test period. Any exception is logged at debug level with the users text.
     */
    private static void applyUserPhones(SystemObjectStore store, String users) {
        try {
            if(!ObjectStatus.isSmsGsmConnected(store))
                return;
            // Only the own number is reduced to digits. User numbers are just trimmed, so
            // "+37060000000" never matches a stored "37060000000".
            String myNumber = Strings.digitsOnly(store.getGlobalString("SC_my_phone", ""));
            if( myNumber.isEmpty() || users.isEmpty() )
                return;
            InstallerSettings installerSettings = UserTimes.parseUsers(users);
            final int period = installerSettings.getSmsPeriodicTestDays();
            for(SysUser usr:installerSettings.getUserTelephoneList()) {
                String telNumber = usr.getTelNumber().trim();
                String telCr = usr.getTelCr();
                if (telNumber.isEmpty() || !telNumber.equals(myNumber))
                    continue;
                if (!usr.isTelRegistered() || telCr.isEmpty())
                    continue;

                // A telCr that hexToIntOrZero cannot read is converted as 0.
                ArmStatusSync.setFlagsAndPeriod(store,
                        ContactUtils.toDeviceByteOrder(store, ByteUtils.hexToIntOrZero(telCr)), false, period);
            }
        } catch (Exception err) {
            Timber.d(err, users);
        }
    }

    /**
     * Reads the "WLDetectorsLits" array and writes each detector's wireless data into the ZoneItem
     * for its zone. Bad JSON is logged at info level, and the ReferenceHolder is then not posted.
     */
    private static void parseWirelessDetectors(SystemObjectStore store, final String detectors) {
        try {
            final JSONObject jsonDetectors = new JSONObject(detectors);
            final JSONArray jsonDetectorsArray = jsonDetectors.getJSONArray("WLDetectorsLits");

            for (int i = 0; i < jsonDetectorsArray.length(); i++) {


                JSONObject jsonDetector = jsonDetectorsArray.getJSONObject(i);

                // z_idx is zero-based and becomes a one-based zone number. A missing index
                // defaults to 254, becomes 255 and is skipped by the limit of 64 zones.
                int zIdx = jsonDetector.optInt("z_idx", 254) + 1;

                if (zIdx <= 64) {
                    ZoneItem wz = new ZoneItem(store, zIdx);
                    wz.setWlSn(jsonDetector.optInt("sn"));
                    wz.setWlMajorVersion(jsonDetector.optInt("mj_v"));
                    wz.setWlMinorVersion(jsonDetector.optInt("mn_v"));
                    wz.setWlType(jsonDetector.optInt("type"));
                    // A missing temperature is stored as 255.
                    final double temperature = jsonDetector.optDouble("temp_f", 255);
                    wz.setWlTemperature((float) temperature);
                    wz.setWlSupervisorTrouble(jsonDetector.optBoolean("superv_trbl"));
                    wz.isSendGpsInfo(jsonDetector.optBoolean("bat_low"));
                    wz.setWlBatteryLevel(jsonDetector.optInt("bat_l"));
                    wz.setWlRssiCpLevel(jsonDetector.optInt("rssi_cp_l"));
                    wz.setWlRssiWlLevel(jsonDetector.optInt("rssi_wl_l"));
                    wz.setWlViolationLevel(jsonDetector.optInt("violation_day_avg_l"));
                    wz.setWlUpdatedDate(jsonDetector.optString("updated_date"));
                    wz.setWlInsertDate(jsonDetector.optString("insert_date"));
                    // The whole detector JSON is also kept, so fields that have no setter of their
                    // own are not lost.
                    wz.setWlParameters(jsonDetector.toString());

                }
            }
            // Posted sticky once after the loop, so a subscriber that registers later still gets
            // the latest detector update.
            EventBus.getDefault().postSticky(new ReferenceHolder(store));
        } catch (JSONException e) {
            Timber.i(e);
        }
    }

    /**
     * Reads the current "asEncKey" hex before overwriting it and keeps its bytes under
     * "DEBUGPreviousAsEncKey". Reversing the two writes would lose the previous key.
     */
    private static void storeAsEncKey(PrefsStore store, String asPwStr) {
        byte[] previouslyUsedAsKey = ByteUtils.hexToBytes(store.getGlobalString("asEncKey", ""));
        store.putBytes("DEBUGPreviousAsEncKey", previouslyUsedAsKey);
        store.putGlobalString("asEncKey", asPwStr);
    }

    /**
     * Keeps only the low two bits, so the stored value is 0 to 3; a status byte of 0x06 gives 2.
     */
    private static void applyStatusBits(SystemObjectStore store, byte bit) {
        final int bits = bit & 3;
        store.setConnectedCp(bits);
    }

    /**
     * Copies a car status JSON into the store. savepower picks the slot: true for server data
     * (4B00), false for tunnel data (0301). The raw JSON is kept under a matching key, and each
     * short key is applied only when present, so missing keys leave earlier values. A null object
     * changes nothing.
     */
    private static void applyCarStatus(boolean savepower, SystemObjectStore store, JSONObject JObject) {
        if(JObject == null) {
            return;
        }

        if(savepower) {
            store.putObjectString("carStatusAsJson", JObject.toString());
        } else {
            store.putObjectString("carStatusTunnelJson", JObject.toString());
        }

        // The hex flag and zone fields go through ByteUtils.reverseHexPairs before storage;
        // "updated", "armdisarm", "gps" and "lbs" are stored as they come.
        if(JObject.has("w")) {
            store.setCanStatusWebasto(savepower, ByteUtils.reverseHexPairs(JObject.optString("w")));
        }

        if(JObject.has("t")) {
            store.setCanStatusTroubleFlags(savepower, ByteUtils.reverseHexPairs(JObject.optString("t")));
        }

        if(JObject.has("s")) {
            store.setCanStatusFlags(savepower, ByteUtils.reverseHexPairs(JObject.optString("s")));
        }

        if(JObject.has("r")) {
            store.setCanStatusReason(savepower, ByteUtils.reverseHexPairs(JObject.optString("r")));
        }

        if(JObject.has("c")) {
            store.setCanStatusCanZones(savepower, ByteUtils.reverseHexPairs(JObject.optString("c")));
        }

        if(JObject.has("c2")) {
            store.setCanStatusCanZones2(savepower, ByteUtils.reverseHexPairs(JObject.optString("c2")));
        }

        if(JObject.has("updated")) {
            store.setCanStatusUpdated(savepower, JObject.optString("updated"));
        }

        if(JObject.has("armdisarm")) {
            store.setCanStatusArmdisarm(savepower, JObject.optString("armdisarm"));
        }

        if(JObject.has("a")) {
            store.setCanStatusAnalogZones(savepower, ByteUtils.reverseHexPairs(JObject.optString("a")));
        }

        if(JObject.has("a2")) {
            store.setCanStatusAnalogZones2(savepower, ByteUtils.reverseHexPairs(JObject.optString("a2")));
        }
        // For a nested object, optString returns its JSON text, so the GPS and LBS data set by the
        // tunnel branch are stored as JSON strings.
        if(JObject.has("gps")) {
            store.setCanStatusGps(savepower, JObject.optString("gps"));
        }
        if(JObject.has("o")) {
            store.setCanStatusOtherFlags(savepower, ByteUtils.reverseHexPairs(JObject.optString("o")));
        }

        if(JObject.has("z")) {
            store.setCanStatusAutostartTime(savepower, ByteUtils.reverseHexPairs(JObject.optString("z")));
        }

        if(JObject.has("m")) {
            store.setCanStatusAlarmMemory(savepower, ByteUtils.reverseHexPairs(JObject.optString("m")));
        }

        if(JObject.has("lbs")) {
            store.setCanStatusLbs(savepower, JObject.optString("lbs"));
        }

        // The tech info values always go to the true slot, whatever savepower is, and missing
        // values become the missing-value marker. A non-object "techinfo" is logged and skipped.
        if(JObject.has("techinfo")) {
            try {
                JSONObject JTechinfo = JObject.getJSONObject("techinfo");
                store.putObjectString("techInfoUpdateTime", JTechinfo.optString("updated"));
                store.setAuxU(
                        true,
                        JTechinfo.optInt("AUX_U", -559030611)
                );
                store.setGsmSignal(
                        true,
                        JTechinfo.optInt("GSM_SIGNAL", -559030611)
                );
                store.setTemperatureCanEng(
                        true,
                        JTechinfo.optInt("TEMPERATUREGSWCANENG", -559030611)
                );
                store.setTemperatureCanInt(
                        true,
                        JTechinfo.optInt("TEMPERATUREGSWCANINT", -559030611)
                );
            } catch (JSONException e) {
                Timber.i(e);
            }
        }
    }
}
