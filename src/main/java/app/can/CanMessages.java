/*
 * Turns messages from a CAN module into stored state, log events and display text.
 * processCanMessage handles each incoming message: it records the module type, updates the arm
 * state through updateCanState, and then either reads registration fields or writes a log event.
 * Which of those happens depends on the "can_bug_fix" flag in the SystemObjectStore.
 * formatLogMessage renders a logged JSON message by its "t" key through the private describe
 * helpers, as plain text or as HTML built with HtmlFormat. parseGpsInfo and parseCellInfo turn raw
 * byte payloads into JSON objects with named fields, and the switch helpers map numeric codes to
 * resource strings or drawables.
 */
package app.can;

import android.content.Context;

import app.prefs.SystemObjectStore;
import app.model2.ConnectionHolder;
import app.model2.RegistrationResult;
import app.util.ByteUtils;
import app.util.DateUtils;
import app.util.HtmlFormat;
import app.util.JsonHelper;
import app.util.ObjectStatus;
import app.util.Strings;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.Log.events.EventLogs;
import fenvevo.Log.events.LogEventType;
import fenvevo.manager.AppConstants;
import fenvevo.manager.R;

/**
 * Every member is static and the class holds no fields; anything that must persist goes through
 * the SystemObjectStore argument, and notifications go out on the default EventBus.
 */
public class CanMessages {

    /**
     * Reads the "h" array of code strings "1" to "5" and appends one resource string per matching
     * code, in array order; unknown codes add nothing. Only code "2" puts a newline before its
     * text, and only when text is already present, so ["1","2"] gives the number-changed text, a
     * newline, then the settings-changed text.
     */
    private static String describeSettingsChanges(Context context, JSONObject canObject) throws JSONException {
        String result = "";
        JSONArray h = canObject.getJSONArray("h");
        for (int j = 0; j < h.length(); j++) {
            String type = h.getString(j);
            if (type.equals("1"))
                result += context.getString(R.string.CANNumberChanged);
            if (type.equals("2")) {
                if (!result.equals(""))
                    result += "\n" + context.getString(R.string.CANSettingsChanged);
                else
                    result = context.getString(R.string.CANSettingsChanged);
            }
            if (type.equals("3"))
                result += context.getString(R.string.CANSystemSettingsChanged);
            if (type.equals("4"))
                result += context.getString(R.string.CANWrongCommand);
            if (type.equals("5"))
                result += context.getString(R.string.CANWrongPIN);
        }
        return result;
    }

    /**
     * Takes the object stored under "l". The header and the MCC and MNC lines are always produced,
     * but the per-tower list is built only when html is true, so plain text ends after the MNC
     * line. A missing "c" or "n" makes getString throw, and the exception travels up to
     * formatLogMessage.
     */
    private static String describeCellTowers(Context context, JSONObject canObject, boolean html) throws JSONException {
        String mcc = canObject.getString("c").trim();
        String mnc = canObject.getString("n").trim();
        String result = HtmlFormat.coloredIfEnabled(context.getString(R.string.CANLBSTitle) + "\n", html);
        result = result + HtmlFormat.smallGrayText(context.getString(R.string.CANMCC) + ": " + mcc + "\n" +
                context.getString(R.string.CANMNC) + ": " + mnc + "\n", html);

        if (html) {
            // i is incremented right after the tower is read, so the tower numbers shown start at
            // 1.
            int i = 0;
            JSONArray b = canObject.getJSONArray("b");
            while (i < b.length()) {
                JSONObject towerObject = b.getJSONObject(i);
                i++;
                int intCellId = 0;
                int intLac = 0;
                int signal = 0;
                // All three parses share one try block, so a bad value leaves itself and every
                // later value at 0 while keeping the earlier ones, and the tower is still printed.
                try {
                    intCellId = ByteUtils.hexToIntOrZero(towerObject.getString("l").trim());
                    intLac = ByteUtils.hexToIntOrZero(towerObject.getString("c").trim());
                    signal = Integer.parseInt(towerObject.getString("s").trim());
                    // Subtracting 113 from the raw level gives the figure printed with "dBm"
                    // below: a raw "31" becomes -82.
                    signal = signal - 113;

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                result += HtmlFormat.boldSmallGray("\n" + context.getString(R.string.CANTowers) + ": " + i, html);
                result += HtmlFormat.smallGrayText("\n" + context.getString(R.string.CANLAC) + ": " + towerObject.getString("l") + " (" + intCellId + ")", html);
                result += HtmlFormat.smallGrayText("\n" + context.getString(R.string.CANCellId) + ": " + towerObject.getString("c") + " (" + intLac + ")", html);
                result += HtmlFormat.smallGrayText("\n" + context.getString(R.string.CANSignalLevel) + ": " + signal + "dBm", html);
                // The pattern ^0+(?!$) strips leading zeros but keeps a final character, so "001"
                // becomes "1" and "000" stays "0". The link is built from those codes and the two
                // hex-decoded tower numbers.
                String link = "http://www.xinit.ru/bs/#!?mcc=" + mcc.replaceFirst("^0+(?!$)", "") + "&mnc=" + mnc.trim().replaceFirst("^0+(?!$)", "") + "&lac=" + intCellId + "&cid=" + intLac + "&networkType=gsm";
                result += HtmlFormat.smallGrayText("\n<a href=" + link + ">www.xinit.ru</a> \n", html);
            }
        }
        return result;
    }

    /**
     * Used for type "p". It renders the status object under "i" with the arm-state line included
     * and adds no version text.
     */
    private static String describeNestedStatus(Context context, JSONObject canObject, boolean html) throws JSONException {
        JSONObject object = canObject.getJSONObject("i");
        return describeStatus(context, object, true, html);
    }

    /**
     * The number printed before each entry is its array position counted from 1, empty entries
     * included, so ["111","","333"] gives "1. 111" and "3. 333". optJSONArray returns null when
     * "n" is absent, and the resulting exception reaches formatLogMessage, which then returns the
     * raw message.
     */
    private static String describeRegisteredNumbers(Context context, JSONObject canObject) throws JSONException {
        int i = 0;
        String result = "";
        while (i < canObject.optJSONArray("n").length()) {
            String caNo = canObject.optJSONArray("n").getString(i);
            i++;
            if (!caNo.isEmpty())
                result += i + ". " + caNo.trim() + "\n";
        }
        String mode = "";
        // An "h" value of exactly "1" selects the registered-numbers-only wording; any other
        // value, including a missing one, selects the wording for everyone.
        if (canObject.optString("h").equals("1"))
            mode = context.getString(R.string.CANLogRegisteredCanControll);
        else
            mode = context.getString(R.string.CANLogEveryoneCanControll);
        // With no listed numbers the result is only the mode line, without the heading.
        if (!result.isEmpty())
            result = context.getString(R.string.CANLogRegisteredNumbers) + ":\n" + result + mode;
        else
            result = mode;
        return result;
    }

    /**
     * Called for each incoming text message. The arm state is updated first in every case. The
     * stored "can_bug_fix" flag then chooses between reading registration details and writing the
     * message to the event log.
     */
    public static void processCanMessage(Context context, SystemObjectStore objectStore, String message) {
        // The checks are done on a lower-cased copy, so any letter case matches. "gn8" is tested
        // after "gsw-can", so a message containing both stores "gn8".
        boolean isGswMessage = message.toLowerCase().contains("gsw-can");
        if (isGswMessage) {
            objectStore.putObjectString("SC_gsw_type", "gsw-can");
        }

        isGswMessage |= message.toLowerCase().contains("gn8");
        if (message.toLowerCase().contains("gn8"))
            objectStore.putObjectString("SC_gsw_type", "gn8");

        // Any valid JSON also counts as a GSW message, although the registration branch below
        // skips field parsing for JSON.
        boolean isJsonMessage = JsonHelper.isValidJson(message);
        isGswMessage |= isJsonMessage;

        // Runs before the branch, so both the registration and the logging paths update the arm
        // state.
        CanMessages.updateCanState(objectStore, message);

        // getBooleanSafe defaults to true, so an absent key leads to the logging branch. The
        // registration branch runs only while the flag is stored as false, and the flag is set
        // back to true below.
        if (!objectStore.getBooleanSafe("can_bug_fix", true)) {

            if (!isJsonMessage) {
                if (isGswMessage) {
                    try {
                        // The version is the run of digits and dots after a "v", passed through
                        // Strings.digitsOnly. An empty result or any exception falls back to
                        // "102".
                        String version = Strings.digitsOnly(Strings.findMatch(message, "(?<=v)[0-9\\.]*"));
                        objectStore.setCanVersion(version.isEmpty() ? "102" : version);
                    } catch (Exception ex) {
                        // Timber.e is wrapped against NoClassDefFoundError so a logging failure
                        // cannot stop the fallback version from being stored.
                        try {
                            Timber.e(ex);
                        } catch (NoClassDefFoundError e) {
                        }
                        objectStore.setCanVersion("102");
                    }

                    // SN, BI and the modem number are each stored only when non-empty, so a
                    // message without one of these keys keeps the earlier stored value.
                    String sn = Strings.digitsOnly(ByteUtils.valueAfterKey(message, "SN:"));
                    if (!sn.isEmpty())
                        objectStore.putObjectString("serialNumber", sn);

                    String bi = Strings.digitsOnly(ByteUtils.valueAfterKey(message, "BI:"));
                    if (!bi.isEmpty())
                        objectStore.putObjectString("BI", bi);

                    // The modem value is read up to the ";" delimiter and, unlike SN and BI, is
                    // not reduced to digits.
                    String modemNo = ByteUtils.valueAfterDelimitedKey(message, "Modem:", ";");
                    if (!modemNo.isEmpty())
                        objectStore.putObjectString("modemNumber", modemNo);
                } else {
                    // the character after the first space tells the module variant
                    char smsMessage = 0;
                    try {
                        // With no space, indexOf returns -1 and character 0 is read. A space at
                        // the very end throws, the catch leaves smsMessage at 0, and the type
                        // becomes "gsw1g".
                        smsMessage = message.charAt(message.indexOf(" ") + 1);
                    } catch (Exception ex) {
                        Timber.e(ex, "%s", message);
                    }
                    if (("" + smsMessage).equals("w"))
                        objectStore.putObjectString("SC_gsw_type", "gsw1gp");
                    else
                        objectStore.putObjectString("SC_gsw_type", "gsw1g");
                }
            }

            // A message containing the "*V" marker leaves the flag false, so the next message is
            // treated as registration again. Any other message ends registration and posts a
            // sticky RegistrationResult, which subscribers that register later still receive.
            if (!message.contains("*V" + AppConstants.PREFIX_HASH)) {
                objectStore.putObjectBoolean("can_bug_fix", true);
                EventBus.getDefault().postSticky(new RegistrationResult(objectStore, true));
            }

        } else {
            // Non-JSON messages are logged as OTHER; JSON messages take their type from the "t"
            // key through parseLogType.
            LogEventType eventType = LogEventType.OTHER;
            if (isJsonMessage) {
                eventType = parseLogType(message);
            }

            boolean msgIsAlarm = false;
            // The alarm check runs only for a car object with a GSW1G module; when it matches,
            // ALARM replaces the parsed type.
            if (ObjectStatus.isCarObject(objectStore)) {
                if (ObjectStatus.isGsw1gModule(objectStore)) {
                    msgIsAlarm = ObjectStatus.isAlarmMessage(message);
                }
            }

            if (msgIsAlarm) {
                EventLogs.writeEvent(context, objectStore, message, true, LogEventType.ALARM);
            } else {
                EventLogs.writeEvent(context, objectStore, message, true, eventType);
            }

            // This is a plain substring test on the whole text. In this branch it only re-posts
            // the registration result and stores none of the fields.
            if (message.contains("SN:") || message.contains("BI:") || message.contains("Modem:")) {
                EventBus.getDefault().postSticky(new RegistrationResult(objectStore, true));
            }
        }
    }

    /**
     * Builds the status text from the keys s, u, e, v, a and w. withState adds the arm-state line.
     * The small-gray section opened here is left open, and describeBlock closes it after appending
     * the version text.
     */
    private static String describeStatus(Context context, JSONObject canObject, boolean withState, boolean html) {
        String result = "";
        if (withState) {
            // Only "a", "d" and "s" produce a line; any other value adds nothing.
            if (canObject.optString("s").equals("a"))
                result += HtmlFormat.coloredIfEnabled(context.getString(R.string.CANLogArmed), html);

            if (canObject.optString("s").equals("d"))
                result += HtmlFormat.coloredIfEnabled(context.getString(R.string.CANLogDisarmed), html);
            if (canObject.optString("s").equals("s"))
                result += HtmlFormat.coloredIfEnabled(context.getString(R.string.CANServiceMode), html);
        }

        String u = canObject.optString("u");

        // The degree sign is written as an HTML entity when html is set and as the Unicode
        // character otherwise.
        String tail = "\u00b0C";
        if (html)
            tail = "&deg;C";

        result = HtmlFormat.openSmallGray(result, html);

        // With the arm-state line present, the voltage starts on a new line. Without it, the
        // voltage begins the section, so the text has no leading newline.
        if (!u.equals("")) {
            if (withState)
                result += "\n" + context.getString(R.string.CANLogVoltage) + ": " + u + " " + context.getString(R.string.CANVoltage);
            if (!withState)
                result += context.getString(R.string.CANLogVoltage) + ": " + u + " " + context.getString(R.string.CANVoltage);
        }
        // The e, v, a and w values are each appended only when present and non-empty, since
        // optString returns "" for a missing key.
        String e = canObject.optString("e");
        if (!e.equals(""))
            result += "\n" + context.getString(R.string.CANEngineTemp) + " " + e + tail;

        String v = canObject.optString("v");
        if (!v.equals(""))
            result += "\n" + context.getString(R.string.CANInteriorTemp) + " " + v + tail;

        String a = canObject.optString("a");
        if (!a.equals(""))
            result += "\n" + context.getString(R.string.CANAutoStart) + " " + a + " " + context.getString(R.string.CANMinutes);

        String w = canObject.optString("w");
        if (!w.equals(""))
            result += "\n" + context.getString(R.string.CANWebasto) + " " + w + " " + context.getString(R.string.CANMinutes);

        return result;
    }

    /**
     * Each recognized code in "p" assigns rather than appends, so the last one wins: ["1","3"]
     * gives only the reset text. The voltage from the "i" object is then added as plain small
     * text; a missing "i" throws to the caller.
     */
    private static String describePowerEvents(Context context, JSONObject canObject) throws JSONException {
        JSONArray j = canObject.getJSONArray("p");
        String result = "";
        for (int i = 0; i < j.length(); i++) {
            String type = j.getString(i);
            if (type.equals("1"))
                result = context.getString(R.string.CANBatteryLow);
            if (type.equals("2"))
                result = context.getString(R.string.CANIDCardBattery);
            if (type.equals("3"))
                result = context.getString(R.string.CANSystemReset);
        }
        result += HtmlFormat.smallGrayText(describeVoltage(context, canObject.getJSONObject("i")), false);
        return result;
    }

    /**
     * Reads the "b" object: "v" becomes a version line and is stored as the CAN version, and "b"
     * is stored as BI. A missing "b" returns "" and leaves the store untouched. Rendering a logged
     * message therefore also updates the store.
     */
    private static String describeVersion(Context context, SystemObjectStore objectStore, JSONObject canObject) {
        try {
            JSONObject b = canObject.getJSONObject("b");
            String v = b.optString("v");
            String bi = b.optString("b");
            String result = "";

            // The leading newline puts the version after the status text in describeBlock.
            if (!v.isEmpty()) {
                result += "\n" + context.getString(R.string.CANLogVersion) + ": " + v;
            }

            if (!bi.isEmpty()) {
                // Left-pads with zeros to 10 characters: "12345" is stored as "0000012345". Longer
                // values are stored unchanged.
                while (bi.length() < 10)
                    bi = "0" + bi;
                objectStore.setBi(bi);
            }

            // Dots are removed before storing, so "1.0.5" becomes "105". An empty version leaves
            // the stored value as it was.
            String canVersion = v.replaceAll("\\.", "");
            if (!canVersion.isEmpty()) {
                objectStore.setCanVersion(canVersion);
            }

            return result;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns the "u" value as a voltage line with a leading newline, or "" when the key is
     * missing or empty.
     */
    private static String describeVoltage(Context context, JSONObject canMessage) {
        String result = "";
        String u = canMessage.optString("u");
        if (!u.equals(""))
            result += "\n" + context.getString(R.string.CANLogVoltage) + ": " + u + " " + context.getString(R.string.CANVoltage);
        return result;
    }

    /**
     * Only JSON messages are considered. The derived state is stored under "SC_isCanArmed", the
     * update status is set, and a non-sticky ConnectionHolder is posted.
     */
    public static void updateCanState(SystemObjectStore objectStore, String message) {
        try {
            if (JsonHelper.isValidJson(message)) {
                String state = CanMessages.getCanStatus(message);
                // True only when both the arm and disarm flags are stored as true.
                boolean isUsingCan = objectStore.getBooleanSafe("sArmCan", false) && objectStore.getBooleanSafe("sDisarmCan", false);
                // "noidea" is dropped only when both flags are set. Otherwise every result is
                // stored and announced, "noidea" included.
                if (!(state.equals("noidea") && isUsingCan)) {
                    objectStore.putObjectString("SC_isCanArmed", state);
                    objectStore.setObjectStatusUpdateStatus("UPDATED_GSW_CAN_SMS");
                    EventBus.getDefault().post(new ConnectionHolder(objectStore));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the stored state stays as it was.
            Timber.e(e);
        }
    }

    /**
     * Needs a non-null array of at least 8 bytes and passes offsets 3 and 8 to bytesToHexRange. A
     * null or short array, or an exception, gives "".
     */
    public static String bytesToSerial(byte[] data) {
        String result = "";
        if (data != null && data.length >= 8)
            try {
                result = ByteUtils.bytesToHexRange(data, 3, 8);
            } catch (Exception e) {
                Timber.e(e);
            }

        return result;
    }

    /**
     * The violation title is always present. The zone name is added on its own line only when
     * describeAlarmZone knows the zone: zone 11 appends the trunk text, while zone 0 gives the
     * title alone.
     */
    private static String describeViolation(Context context, int zone, boolean html) {
        String result = context.getString(R.string.EvTitleViolation);
        String violation = describeAlarmZone(context, zone);
        if (!violation.isEmpty())
            result += HtmlFormat.smallGrayTextWithBreak(violation, html, true);

        return result;
    }

    /**
     * Maps only 8 and 9; any other value gives "". Codes belong to each table, so 8 here means
     * unlocked, while describeDoorZone maps 8 to the trailer.
     */
    public static String describeLockState(Context context, int zone) {
        String result = "";
        switch (zone) {
            case 8:
                result = context.getString(R.string.Unlocked);
                break;
            case 9:
                result = context.getString(R.string.Locked);
                break;
        }
        return result;
    }

    /**
     * Covers 0 to 8, 11 and 12. 9, 10 and every other value give "".
     */
    public static String describeDoorZone(Context context, int zone) {
        switch (zone) {
            case 0:
                return context.getString(R.string.Ignition2);
            case 1:
                return context.getString(R.string.DriversDoor);
            case 2:
                return context.getString(R.string.PassengersDoor);
            case 3:
                return context.getString(R.string.DoorRearLeft);
            case 4:
                return context.getString(R.string.DoorRearRigth);
            case 5:
                return context.getString(R.string.Hood);
            case 6:
                return context.getString(R.string.Trunk);
            case 7:
                return context.getString(R.string.Door);
            case 8:
                return context.getString(R.string.Trailer);
            case 11:
                return context.getString(R.string.Engine);
            case 12:
                return context.getString(R.string.Window);
            default:
                return "";
        }
    }

    /**
     * Codes 0 to 6 match describeDoorZone. Here the engine is 13, and 22 and 23 are the lock
     * states; any other value gives "".
     */
    public static String describeDoorState(Context context, int z) {
        switch (z) {
            case 0:
                return context.getString(R.string.Ignition2);
            case 1:
                return context.getString(R.string.DriversDoor);
            case 2:
                return context.getString(R.string.PassengersDoor);
            case 3:
                return context.getString(R.string.DoorRearLeft);
            case 4:
                return context.getString(R.string.DoorRearRigth);
            case 5:
                return context.getString(R.string.Hood);
            case 6:
                return context.getString(R.string.Trunk);
            case 13:
                return context.getString(R.string.Engine);
            case 22:
                return context.getString(R.string.Unlocked);
            case 23:
                return context.getString(R.string.Locked);
            default:
                return "";
        }
    }

    /**
     * Gives the state word for a describeDoorState code. The ignition (0) is "on", the engine (13)
     * is "started", and the lock codes 22 and 23 give "" because the lock text already states the
     * condition. Every other code reads "open".
     */
    public static String describeOpenState(Context context, int z) {
        switch (z) {
            case 0:
                return context.getString(R.string.ON);
            case 13:
                return context.getString(R.string.Started);
            case 22:
                return "";
            case 23:
                return "";
            default:
                return context.getString(R.string.Open);
        }
    }

    /**
     * Pairs with the describeDoorZone numbering, where the engine is 11 rather than 13. Any code
     * other than 0 and 11 reads "open".
     */
    public static String describeEngineState(Context context, int z) {
        switch (z) {
            case 0:
                return context.getString(R.string.ON);
            case 11:
                return context.getString(R.string.Started);
            default:
                return context.getString(R.string.Open);
        }
    }

    /**
     * Codes 97 to 118 each map to a reason text, and anything else gives "". describeEngineEvents
     * calls this with the character code of an entry's first character.
     */
    public static String describeStartFailReason(Context context, int z) {
        switch (z) {
            case 97:
                return context.getString(R.string.StartFailReasonAlarm);
            case 100:
                return context.getString(R.string.StartFailReasonDisarmed);
            case 105:
                return context.getString(R.string.StartFailReasonId);
            case 110:
                return context.getString(R.string.StartFailReasonNeutral);
            case 111:
                return context.getString(R.string.StartFailReasonOpen);
            case 116:
                return context.getString(R.string.StartFailReasonTimeloss);
            case 118:
                return context.getString(R.string.StartFailReasonLowVolt);
            default:
                return "";
        }
    }

    /**
     * Only 0, 1 and 2 map to text; any other value gives "".
     */
    public static String describeEventCode(Context context, int subtype) {
        String result = "";
        switch (subtype) {
            case (0):
                result = context.getString(R.string.Event4111);
                break;
            case (1):
                result = context.getString(R.string.Event4112);
                break;
            case (2):
                result = context.getString(R.string.Event4113);
                break;
        }
        return result;
    }

    /**
     * Zero-based table. For 0 to 11 each code gives the same text as describeAlarmZone with
     * code+1. 12 is the engine, which the alarm table lacks, and from 13 up both tables use the
     * same codes.
     */
    public static String describeSensorType(Context context, int subtype) {
        String result = "";
        switch (subtype) {
            case (0):
                result = context.getString(R.string.ShockSensor);
                break;
            case (1):
                result = context.getString(R.string.TiltSensor);
                break;
            case (2):
                result = context.getString(R.string.InteriorSensor);
                break;
            case (3):
                result = context.getString(R.string.OMSensor);
                break;
            case (4):
                result = context.getString(R.string.Ignition);
                break;
            case (5):
                result = context.getString(R.string.DriversDoor);
                break;
            case (6):
                result = context.getString(R.string.PassengersDoor);
                break;
            case (7):
                result = context.getString(R.string.DoorRearLeft);
                break;
            case (8):
                result = context.getString(R.string.DoorRearRigth);
                break;
            case (9):
                result = context.getString(R.string.Hood);
                break;
            case (10):
                result = context.getString(R.string.Trunk);
                break;
            case (11):
                result = context.getString(R.string.DriverIDFailed);
                break;
            case (12):
                result = context.getString(R.string.Engine);
                break;
            case (13):
                result = context.getString(R.string.MainBatteryDisconnect);
                break;
            case (14):
                result = context.getString(R.string.Trailer);
                break;
            case (15):
                result = context.getString(R.string.JammSensor);
                break;
            case (16):
                result = context.getString(R.string.Door);
                break;
        }
        return result;
    }

    /**
     * One-based table used for violations; 0 and values above 16 give "".
     */
    public static String describeAlarmZone(Context context, int subtype) {
        String result = "";
        switch (subtype) {
            case (1):
                result = context.getString(R.string.ShockSensor);
                break;
            case (2):
                result = context.getString(R.string.TiltSensor);
                break;
            case (3):
                result = context.getString(R.string.InteriorSensor);
                break;
            case (4):
                result = context.getString(R.string.OMSensor);
                break;
            case (5):
                result = context.getString(R.string.Ignition);
                break;
            case (6):
                result = context.getString(R.string.DriversDoor);
                break;
            case (7):
                result = context.getString(R.string.PassengersDoor);
                break;
            case (8):
                result = context.getString(R.string.DoorRearLeft);
                break;
            case (9):
                result = context.getString(R.string.DoorRearRigth);
                break;
            case (10):
                result = context.getString(R.string.Hood);
                break;
            case (11):
                result = context.getString(R.string.Trunk);
                break;
            case (12):
                result = context.getString(R.string.DriverIDFailed);
                break;
            case (13):
                result = context.getString(R.string.MainBatteryDisconnect);
                break;
            case (14):
                result = context.getString(R.string.Trailer);
                break;
            case (15):
                result = context.getString(R.string.JammSensor);
                break;
            case (16):
                result = context.getString(R.string.Door);
                break;
        }
        return result;
    }

    /**
     * Steps back through the cycle 2, 1, 0, wrapping from 0 to 2: 1 gives 0 and 0 gives 2. Any
     * negative value also gives 2.
     */
    public static int previousIndex(int index) {
        return (index) > 0 ? --index : 2;
    }

    /**
     * Reads "s" inside "i": "a" means armed, and "d" or "s" means disarmed. An unknown or missing
     * "s" is logged as a warning and gives "noidea". A message that does not parse as an object
     * throws JSONException to the caller.
     */
    public static String getCanStatus(String message) throws JSONException {
        JSONObject jsonMessage = new JSONObject(message);

        // A message without "i" gives "noidea" without any warning.
        if (jsonMessage.has("i")) {
            JSONObject commandObject = jsonMessage.getJSONObject("i");
            if (commandObject.has("s")) {
                String scs = commandObject.optString("s");
                if (scs.equals("a")) {
                    return "armed";
                } else {
                    if (scs.equals("d") || scs.equals("s")) {
                        return "disarmed";
                    } else {
                        Timber.w("CAN JSON with unknown status:%s", message);
                    }
                }
            } else {
                Timber.w("CAN JSON without status:%s", message);
            }
        }

        return "noidea";
    }

    /**
     * Maps the single-letter "t" value to a log type. A missing key, an unknown letter or any
     * parse failure gives OTHER.
     */
    public static LogEventType parseLogType(String message) {
        try {
            JSONObject jsonMessage = new JSONObject(message);
            String logType;

            if (jsonMessage.has("t")) {
                logType = jsonMessage.getString("t");
            } else {
                return LogEventType.OTHER;
            }

            // "k" and "h" are listed explicitly but give the same OTHER result as an unknown
            // letter.
            switch (logType) {
                case "k":
                    return LogEventType.OTHER;
                case "l":
                    return LogEventType.CAN_LOCATION_GSM;
                case "g":
                    return LogEventType.CAN_LOCATION_GPS;
                case "a":
                    return LogEventType.ARM;
                case "d":
                    return LogEventType.DISARM;
                case "h":
                    return LogEventType.OTHER;
                case "v":
                    return LogEventType.ALARM;
                case "e":
                    return LogEventType.CONTROL;
                case "t":
                    return LogEventType.TROUBLE;
                case "p":
                    return LogEventType.SUPERVISORY;
                case "i":
                    return LogEventType.SYSTEM;
            }

        } catch (Throwable e) {
            Timber.e(e);
        }

        return LogEventType.OTHER;
    }

    /**
     * Maps alarm codes 1 to 13 to drawable ids. Any other code gives 0, which Android never
     * assigns as a resource id.
     */
    public static int getIconForCode(int alarmCode) {
        switch (alarmCode) {
            case 1:
                return R.drawable.can1;
            case 2:
                return R.drawable.can2;
            case 3:
                return R.drawable.can3;
            case 4:
                return R.drawable.can4;
            case 5:
                return R.drawable.can5;
            case 6:
                return R.drawable.can6;
            case 7:
                return R.drawable.can9;
            case 8:
                return R.drawable.can8;
            case 9:
                return R.drawable.can7;
            case 10:
                return R.drawable.can10;
            case 11:
                return R.drawable.can11;
            case 12:
                return R.drawable.can12;
            case 13:
                return R.drawable.can_alarm_battery;
            default:
                return 0;
        }
    }

    /**
     * Wraps the "g" object in a GpsData. A parse failure or a missing "g" gives null, so callers
     * get either a full object or nothing.
     */
    public static GpsData createInfoBlock(Context context, String message, boolean html) {
        try {
            JSONObject resultObject = new JSONObject(message);
            JSONObject infoObject = resultObject.getJSONObject("g");
            GpsData data = new GpsData(context, infoObject, html);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * br is checked only for being non-empty; a non-empty value turns on updateDummy before the
     * status text is read. A parse failure gives "".
     */
    public static String formatMessage(Context context, String message, String br, boolean html) {
        String infoBlock = "";
        try {
            JSONObject resultObject = new JSONObject(message);
            JSONObject infoObject = resultObject.getJSONObject("g");
            GpsData data = new GpsData(context, infoObject, html);
            if (!br.equals(""))
                data.updateDummy(true);
            infoBlock = data.getStatusText(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoBlock;
    }

    /**
     * Renders a logged JSON message by its "t" type. Types "a", "e" and "v" add the status block
     * without the arm-state line, and "i" and "d" include it.
     */
    public static String formatLogMessage(Context context, SystemObjectStore objectStore, String message, boolean html) {
        try {
            JSONObject resultObject = new JSONObject(message);
            String type = resultObject.getString("t");
            switch (type) {
                case "g":
                    return describeInfo(context, resultObject, html);
                case "p":
                    return describeNestedStatus(context, resultObject, html);
                case "a":
                    return context.getString(R.string.CANLogArmed) + "\n" + describeBlock(context, objectStore, resultObject, false, html);
                case "i":
                case "d":
                    return describeBlock(context, objectStore, resultObject, true, html);
                case "h":
                    return describeSettingsChanges(context, resultObject);
                case "l":
                    // "l" and "k" pass on the nested object stored under the same key as the type.
                    return describeCellTowers(context, resultObject.getJSONObject(type), html);
                case "t":
                    return describePowerEvents(context, resultObject);
                case "e":
                    return describeEngineEvents(context, resultObject, html) + "\n" + describeBlock(context, objectStore, resultObject, false, html);
                case "v":
                    return describeViolations(context, resultObject, html) + "\n" + describeBlock(context, objectStore, resultObject, false, html);
                case "k":
                    return describeRegisteredNumbers(context, resultObject.getJSONObject(type));
            }
        } catch (Exception e) {
            // Any failure, including a missing "t", returns the raw message so the log still shows
            // something. A type not listed above falls through and gives "".
            Timber.e(e, "%s", message);
            return message;
        }
        return "";
    }

    /**
     * Decodes an ASCII JSON payload into named fields. The hex "f" value supplies the status bits
     * and the coordinate signs. Position fields are read only when the has-data bit is set. Empty
     * input or a failure outside the per-field catches gives null.
     */
    public static JSONObject parseGpsInfo(byte[] data) {
        String buffer = ByteUtils.asciiString(data);

        if (!buffer.isEmpty())
            try {
                JSONObject result = new JSONObject();
                JSONObject gpsObject = new JSONObject(buffer);

                // Worked example: "f" = "CB" is 0xCB. This sets timeOut (1), valid (2), hasData
                // (8) and both sign bits (0x40, 0x80); switchedOn (4) and validNow (0x10) stay
                // false.
                int flags = 0;
                if (gpsObject.has("f"))
                    flags = ByteUtils.hexToIntOrZero(gpsObject.optString("f"));

                result.put("timeOut", (flags & 1) != 0);
                result.put("valid", (flags & 2) != 0);
                result.put("switchedOn", (flags & 4) != 0);
                boolean hasData = (flags & 8) != 0;
                result.put("hasData", hasData);
                result.put("validNow", (flags & 0x10) != 0);

                // When the has-data bit is clear, the result holds only the five flag booleans.
                if (hasData) {
                    if (gpsObject.has("d") && gpsObject.has("t")) {
                        // date as ddMMyy, time as HHmmss
                        String date = gpsObject.optString("d");
                        String time = Strings.digitsOnly(gpsObject.optString("t"));
                        // Both strings need at least six characters. The date pieces are passed in
                        // reverse order of the string (characters 4–6, then 2–4, then 0–2),
                        // followed by the hour, minute and second, each cast to byte.
                        if (date.length() >= 6 && time.length() >= 6) {
                            result.put("posDate", DateUtils.formatDateTime(
                                    (byte) ByteUtils.parseIntOrZero(date.substring(4, 6)),
                                    (byte) ByteUtils.parseIntOrZero(date.substring(2, 4)),
                                    (byte) ByteUtils.parseIntOrZero(date.substring(0, 2)),
                                    (byte) ByteUtils.parseIntOrZero(time.substring(0, 2)),
                                    (byte) ByteUtils.parseIntOrZero(time.substring(2, 4)),
                                    (byte) ByteUtils.parseIntOrZero(time.substring(4, 6)), false));
                        }
                    }
                    if (gpsObject.has("p")) {
                        // Each field has its own try block, so one bad value is logged and dropped
                        // without losing the fields already collected.
                        try {
                            result.put("PDOP", gpsObject.optDouble("p"));
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    if (gpsObject.has("c")) {
                        try {
                            // optDouble returns NaN for a missing or non-numeric value, and course
                            // is skipped in that case.
                            double course = gpsObject.optDouble("c");
                            if (!Double.isNaN(course))
                                result.put("course", course);
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    if (gpsObject.has("sv")) {
                        try {
                            result.put("satNo", gpsObject.optInt("sv"));
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    if (gpsObject.has("s")) {
                        try {
                            result.put("speed", Double.valueOf(gpsObject.optDouble("s")));
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    // bits 0x80 / 0x40 of the flags give the sign of longitude / latitude
                    if (gpsObject.has("lo")) {
                        // Longitude is three degree digits followed by minutes: "03730.50" gives
                        // 37 + 30.5/60 ≈ 37.508. A clear 0x80 bit makes the value negative.
                        try {
                            String lo = gpsObject.optString("lo");
                            if (lo.length() >= 4) {
                                Double degrees = Double.valueOf(lo.substring(0, 3));
                                Double minutes = Double.valueOf(lo.substring(3));
                                Double longitude = degrees + minutes / 60.0;
                                result.put("longitude", (flags & 0x80) == 0 ? Double.valueOf(longitude * -1.0) : longitude);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    if (gpsObject.has("la")) {
                        try {
                            // Latitude has two degree digits: "5545.00" gives 55 + 45/60 = 55.75.
                            // A clear 0x40 bit makes the value negative.
                            String la = gpsObject.optString("la");
                            if (la.length() >= 3) {
                                Double degrees = Double.valueOf(la.substring(0, 2));
                                Double minutes = Double.valueOf(la.substring(2));
                                Double latitude = degrees + minutes / 60.0;
                                result.put("latitude", (flags & 0x40) == 0 ? Double.valueOf(latitude * -1.0) : latitude);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                }
                return result;
            } catch (Exception e) {
                Timber.e(e);
                return null;
            }
        return null;
    }

    /**
     * Converts an ASCII JSON payload into a "cells" array plus "mcc" and "mnc". Each key is
     * written only when present in the input. Empty input or any failure gives null.
     */
    public static JSONObject parseCellInfo(byte[] data) {
        String buffer = ByteUtils.asciiString(data);

        if (!buffer.isEmpty())
            try {
                JSONObject s = new JSONObject();
                JSONObject cellObject = new JSONObject(buffer);

                if (cellObject.has("b")) {
                    JSONArray z = new JSONArray();
                    int index = 0;
                    // Re-parses the text form of "b", which works whether the value is a JSON
                    // array or a string holding one.
                    JSONArray b = new JSONArray(cellObject.optString("b"));
                    while (index < b.length()) {
                        JSONObject towerObject = new JSONObject();
                        JSONObject tower = b.getJSONObject(index);
                        index++;
                        // "no" is the one-based position, set after the index has been
                        // incremented.
                        towerObject.put("no", index);
                        if (tower.has("c")) {
                            // cid and lac are hex strings: "1A2B" becomes 6699, and a value that
                            // cannot be parsed becomes 0.
                            int c = ByteUtils.hexToIntOrZero(tower.optString("c"));
                            towerObject.put("cid", c);
                        }
                        if (tower.has("l")) {
                            int l = ByteUtils.hexToIntOrZero(tower.optString("l"));
                            towerObject.put("lac", l);
                        }
                        if (tower.has("s")) {
                            // Same offset as describeCellTowers: a raw 31 is stored as -82.
                            towerObject.put("signal", tower.optInt("s") - 113);
                        }
                        z.put(towerObject);
                    }
                    s.put("cells", z);
                }
                if (cellObject.has("c")) {
                    // optInt turns "250" into 250 and drops leading zeros; a non-numeric value
                    // becomes 0.
                    s.put("mcc", cellObject.optInt("c"));
                }
                if (cellObject.has("n")) {
                    s.put("mnc", cellObject.optInt("n"));
                }
                return s;
            } catch (Exception e) {
                Timber.e(e, "%s", buffer);
            }
        return null;
    }

    /**
     * True only when the message parses and holds a non-empty "a" array. Any failure gives false.
     */
    public static boolean hasCellInfo(String message) {
        boolean flag = false;
        try {
            JSONObject resultObject = new JSONObject(message);
            JSONArray a = resultObject.getJSONArray("a");
            flag = a.length() > 0;
        } catch (Exception ignored) {
        }
        return flag;
    }

    /**
     * Plain-text violation list for a raw message. Any failure gives "".
     */
    public static String describeEvents(Context context, String message) {
        try {
            JSONObject resultObject = new JSONObject(message);
            return describeViolations(context, resultObject, false);
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Each numeric entry of "a" produces one violation block, and blocks are joined with no
     * separator. A message without "a" gives "".
     */
    private static String describeViolations(Context context, JSONObject resultObject, boolean html) throws JSONException {
        String result = "";
        if (resultObject.has("a")) {
            JSONArray a = resultObject.getJSONArray("a");
            for (int i = 0; i < a.length(); i++) {
                int z = ByteUtils.parseIntOrZero(a.getString(i));
                // Each entry is parsed by parseIntOrZero as a zone number, and one violation block
                // is appended per entry.
                result += describeViolation(context, z, html);
            }
        }
        return result;
    }

    /**
     * For plain text, the status messages are followed by the formatMessage text and the GpsData
     * placeholder. formatMessage re-parses this same object from its string form. For HTML, only
     * the status messages are returned.
     */
    private static String describeInfo(Context context, JSONObject resultObject, boolean html) throws JSONException {
        JSONObject infoObject = resultObject.getJSONObject("g");
        GpsData data = new GpsData(context, infoObject, html);

        if (!html) {
            return data.getStatusMessages(context) + formatMessage(context, resultObject.toString(), "\n", false) + data.getPlaceholder();
        } else
            return data.getStatusMessages(context);
    }

    /**
     * The status comes from "i" and the version from "b". withState decides whether the arm-state
     * line leads the block. A missing "i" throws to the caller.
     */
    private static String describeBlock(Context context, SystemObjectStore objectStore, JSONObject resultObject, boolean withState, boolean html) throws JSONException {
        JSONObject infoObject = resultObject.getJSONObject("i");
        String result = describeStatus(context, infoObject, withState, html);
        // The version text is appended before closeSmallGray, so it goes through the same
        // formatting as the status values.
        result = HtmlFormat.closeSmallGray(result + describeVersion(context, objectStore, resultObject), html);
        return result;
    }

    private static String describeEngineEvents(Context context, JSONObject resultObject, boolean html) throws JSONException {
        String result = "";
        String comment = "";
        boolean isStartNotPossibleBy = false;
        // Each recognized code in "e" replaces the previous one, so only the last event text is
        // kept. Empty entries are skipped.
        JSONArray e = resultObject.getJSONArray("e");
        for (int i = 0; i < e.length(); i++) {
            String n = e.getString(i);
            if (!n.isEmpty()) {
                switch (n) {
                    case "1":
                        result = context.getString(R.string.CANEngineStarted);
                        break;
                    case "2":
                        result = context.getString(R.string.CANEngineStop);
                        break;
                    case "3":
                        result = context.getString(R.string.CANHeaterOn);
                        break;
                    case "4":
                        result = context.getString(R.string.CANHeaterOff);
                        break;
                    case "5":
                        result = context.getString(R.string.CANEngineStartNotPossible);
                        isStartNotPossibleBy = true;
                        break;
                    case "6":
                        result = context.getString(R.string.CANEngineStartFailed);
                        break;
                    case "7":
                        result = context.getString(R.string.CANEngineBlocked);
                        break;
                    case "8":
                        result = context.getString(R.string.CANEngineUnblocked);
                        break;
                    // Entries outside "1" to "8" arrive here. The first character is widened to
                    // its character code, so an entry "n" (code 110) after a "5" gives the
                    // neutral-gear reason. Once a "5" has appeared, every later unknown entry can
                    // replace the reason.
                    default:
                        // after "5" the next entry is a reason code given by its first character
                        if (isStartNotPossibleBy)
                            comment = Strings.capitalize(describeStartFailReason(context, n.charAt(0)));
                        break;
                }
            }
        }
        // Only the final event text is colored. The reason, if any, follows on its own line as
        // small gray text.
        result = HtmlFormat.coloredIfEnabled(result, html);

        if (!comment.isEmpty())
            result += HtmlFormat.smallGrayTextWithBreak(comment, html, true);

        return result;
    }

}
