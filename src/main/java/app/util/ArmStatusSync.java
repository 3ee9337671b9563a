/*
 * Turns messages from the alarm panel into stored system state. handleIncomingMessage sorts each
 * message into one of two kinds. A ';'-separated configuration string goes to parseSettings, which
 * stores names, flags and per-element settings. Any other message is an event message:
 * processSmsMessages strips disabled codes, runs processStatusLines to update partition arm modes,
 * zone bypass and PGM states, then writes the codes to the event log and optionally groups them
 * into local notifications. Bypass bitmaps given as hex or bytes are written straight into the
 * per-zone "Z<n>S" keys of the same SystemObjectStore.
 */
package app.util;

import android.content.Context;

import timber.log.Timber;

import app.prefs.SystemObjectStore;
import app.items.PgmItem;
import app.items.ZoneItem;
import app.alarm2.SmsMessages;
import app.model2.RegistrationResult;
import app.model2.ConnectionHolder;
import app.notification.NotificationInfo;
import app.notification.NotificationType;
import fenvevo.Log.events.EventCode;
import fenvevo.Log.events.EventTextBuilder;
import fenvevo.Log.events.EventLogs;
import fenvevo.Log.events.LogEventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ArmStatusSync {

    /**
     * Despite the name, this switches a PGM output: a valid control event turns the PGM numbered
     * by its unit on, a restore turns it off. Null, invalid and non-control codes are ignored.
     */
    private static void applyPermanentBypassState(final SystemObjectStore prefs, final EventCode event) {
        if (event != null && event.isValid() && EventCode.isControl(event)) {
            final int pgmNumber = event.getUnit();
            final boolean isOn = event.isEvent();
            PgmItem.enableAt(prefs, pgmNumber, isOn);
        }
    }

    private static void applyBypassState(final SystemObjectStore prefs, final EventCode event) {
        if (event != null && event.isValid() && EventCode.isBypass(event)) {
            // A unit of 100 or more marks a permanent bypass, and the zone is the last two digits.
            // Unit 107 gives zone 7 permanently bypassed; unit 7 gives zone 7 with a normal
            // bypass.
            int zoneNumber = event.getUnit() % 100;
            boolean isPermanent = event.getUnit() >= 100;

            if (event.isEvent()) {
                if (isPermanent) {
                    ZoneItem.applyBypass(prefs, zoneNumber, "permanently");
                } else {
                    ZoneItem.applyBypass(prefs, zoneNumber, "bypass");
                }
            } else {
                // A restore clears both kinds of bypass to the same "unbypass" state.
                ZoneItem.applyBypass(prefs, zoneNumber, "unbypass");
            }
        }
    }

    /**
     * Returns true only when the event is a disarm or partition status code, so the caller knows
     * an arm state key was rewritten.
     */
    private static boolean applyArmModeState(final SystemObjectStore prefs, final EventCode event) {
        if (EventCode.isDisarm(event) || EventCode.isPartitionStatus(event)) {
            // An event, as opposed to a restore, always means disarmed and is stored as "D".
            String state = "D";
            if (!event.isEvent()) {
                int armMode;
                // Partition status codes carry the mode in the unit itself, other codes in its
                // hundreds. For example, unit 215 on a non-status code gives mode 2.
                if (event.eventType.type.equals(LogEventType.SMS_PARTITION_STATUS)) {
                    armMode = event.getUnit();
                } else {
                    armMode = event.getUnit() / 100;
                }

                // Modes up to 3 are stored as their digit; a larger value is logged as a warning
                // and stored as "0".
                if (armMode <= 3) {
                    state = String.valueOf(armMode);
                } else {
                    Timber.i(
                            new Exception("WARNING: Can not parse arm mode:" + event.getCode()));
                    state = "0";
                }
            }
            // One key per partition, for example "P1_AS" for partition 1.
            prefs.putLinkString("P" + event.getPartition() + "_AS", state);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the hex text to bytes and applies it as a normal bypass bitmap.
     */
    public static void applyBypassHex(SystemObjectStore prefs, final String cmdHex) {
        applyBypassBytes(prefs, ByteUtils.hexToBytes(cmdHex));
    }

    public static void applyBypassBytes(SystemObjectStore prefs, final byte[] cmdData) {
        if (cmdData == null) return;

        // Bit index i, as ByteUtils.isBitSet reads it, maps to zone i+1. All 64 zones are written,
        // so a clear bit overwrites any earlier bypass or permanent state with "unbypass".
        for (int i = 0; i < 64; i++) {
            final int zoneNum = (i + 1);
            String zoneStateKey = "Z" + zoneNum + "S";

            if (ByteUtils.isBitSet(cmdData, i)) {
                prefs.putLinkString(zoneStateKey, "bypass");
            } else {
                prefs.putLinkString(zoneStateKey, "unbypass");
            }
        }
    }

    /**
     * Handles an SMS message that is not a configuration string.
     *
     * @param alertMessage the notification content
     */
    private static void processSmsMessages(final Context mContext, final SystemObjectStore prefs,
                                           final String alertMessage, final boolean pushIt, final Calendar smsCreationTime) {
        // Disabled codes are stripped first, so status updates, logs and notifications see only
        // enabled codes.
        String message = SmsMessages.stripDisabledCodes(prefs, alertMessage);

        if (EventTextBuilder.containsEventCode(message)) {
            // Update arm mode, bypass and PGM states from the event codes
            processStatusLines(prefs, message);

            // The trailing run of "(R)" markers is appended to every logged code and notification
            // text.
            String timeStamp = Strings.findMatch(message, "((\\(R\\))+$)");

            // A non-extended message is logged code by code and grouped by category; an extended
            // one is logged whole as a partition status entry.
            if (!EventTextBuilder.isExtendedFormat(message)) {
                // Collects the codes of one log category into a single notification text.
                class ArmGroupEntry {
                    private LogEventType armType;
                    private String text;

                    ArmGroupEntry(LogEventType armType, String text) {
                        this.armType = armType;
                        this.text = text;
                    }
                }

                List<ArmGroupEntry> armGroup = new ArrayList<>();
                // Consumes the message one code at a time. Once no code remains, it pushes the
                // collected groups and exits.
                while (true) {
                    boolean isNewArm;
                    if (EventTextBuilder.containsEventCode(message)) {
                        String eventCode = EventTextBuilder.extractEventCode(message);
                        EventCode event = new EventCode(eventCode);

                        if (event.isValid()) {
                            // Removing the code from the message is what advances the loop;
                            // without it, the same code would be extracted forever.
                            message = RegexUtils.removeFirst(message, event.getCode());

                            // The category is the event type for events and the restore type for
                            // restores. It stays OTHER when the code has no known type.
                            LogEventType codeCategory = LogEventType.OTHER;
                            if (event.eventType != null) {
                                if (event.isEvent()) {
                                    codeCategory = event.eventType.type;
                                } else {
                                    codeCategory = event.eventType.restoreType;
                                }
                            }

                            // Disarm codes record the SMS creation time as the last arming SMS
                            // time; messages that did not come from an SMS pass null and skip
                            // this.
                            if (EventCode.isDisarm(event) && smsCreationTime != null) {
                                prefs.setLastArmingSmsTime(smsCreationTime.getTimeInMillis());
                            }

                            // Each code is logged with pushIt false, so single entries never
                            // notify; notifications come only from the groups below.
                            EventLogs.writeEvent(mContext, prefs, event.getCode() + timeStamp, false,
                                    codeCategory);

                            isNewArm = true;

                            // Add codes of the same type to the same group
                            if (armGroup.size() > 0) {
                                // Two codes of one category and one of another give two entries,
                                // the first holding both codes concatenated in arrival order.
                                for (ArmGroupEntry group : armGroup) {
                                    if (group.armType.equals(codeCategory)) {
                                        group.text = group.text.concat(event.getCode());

                                        isNewArm = false;
                                        break;
                                    }
                                }
                            }

                            if (isNewArm) {
                                armGroup.add(new ArmGroupEntry(codeCategory, event.getCode()));
                            }
                        } else {
                            // An invalid code clears the message. The next pass then finds no code
                            // and ends, dropping any remaining codes but still pushing the groups
                            // already collected.
                            message = "";
                        }
                    } else {
                        // One notification per group, in order of each category's first
                        // appearance.
                        if (pushIt && armGroup.size() > 0) {
                            for (ArmGroupEntry group : armGroup) {
                                // Push the notification(s) locally
                                EventLogs.dispatchNotification(mContext, prefs, new NotificationInfo(
                                        group.text + timeStamp, null, group.armType,
                                        NotificationType.NOTIFICATION_TYPE_SMS));
                            }
                        }
                        break;
                    }
                }
            } else {
                EventLogs.writeEvent(mContext, prefs, message, pushIt, LogEventType.SMS_PARTITION_STATUS);
            }
        } else {
            EventLogs.writeEvent(mContext, prefs, message, pushIt, LogEventType.OTHER);
        }
    }

    /**
     * Processes the text message that is sent
     * into us by the Alarm Panel
     *
     * @param mContext     The context
     * @param message      The incoming text message
     * @param pushIt       Indicates if we DO want to push a system tray notifications also for internal usage
     * @param smsTimeStamp The creation time of the incoming SMS or null, if originating from something else than an SMS
     */
    public static void handleIncomingMessage(final Context mContext,
                                             final SystemObjectStore prefs,
                                             final String message, final boolean pushIt, final Calendar smsTimeStamp) {
        // Every exception is caught and logged with the message, so a malformed message never
        // reaches the caller.
        try {
            boolean configurationString = false;

            // A configuration string starts with one of Z, P, M, U, T, O, F or N, followed by a
            // character 0–9 or A–E, and contains ';'. It may also start with "H0" or "H1". For
            // example, "Z01Kitchen;" qualifies. Messages shorter than two characters always go to
            // event processing.
            if (message.length() > 1) {
                String stat = message.substring(0, 1);
                String val = message.substring(1, 2);
                String cmd = message.substring(0, 2);

                if ((("ZPMUTOFN").contains(stat) && ("0123456789ABCDE").contains(val)
                        && message.contains(";")) || cmd.equals("H0") || cmd.equals("H1")) {
                    configurationString = true;
                }
            }

            if (configurationString) {
                // Passed false, so old data is cleared only when parseSettings itself detects a
                // name list.
                parseSettings(prefs, message, false);
            } else {
                processSmsMessages(mContext, prefs, message, pushIt, smsTimeStamp);
            }
        } catch (Exception e) {
            // Crash report ALL exceptions/errors
            Timber.e(e, message);
        }
    }

    public static void applyPermanentBypassHex(SystemObjectStore prefs, final String cmdHex) {
        applyPermanentBypassBytes(prefs, ByteUtils.hexToBytes(cmdHex));
    }

    /**
     * Only set bits are written, as "permanently"; clear bits leave a zone untouched. This lets
     * the map be layered on top of state written by applyBypassBytes. A null or empty array writes
     * nothing.
     */
    public static void applyPermanentBypassBytes(SystemObjectStore prefs, final byte[] cmdData) {
        if (cmdData == null) return;
        if (cmdData.length == 0) return;

        for (int i = 0; i < 64; i++) {
            final int zoneNum = (i + 1);
            String zoneStateKey = "Z" + zoneNum + "S";

            if (ByteUtils.isBitSet(cmdData, i)) {
                prefs.putLinkString(zoneStateKey, "permanently");
            }
        }
    }

    /**
     * Parses a ';'-separated configuration string and stores the names, flags and settings it contains.
     *
     * @param settings the settings
     * @param message the message
     */
    public static void parseSettings(final SystemObjectStore settings, final String message, boolean _deletePrefOlderNamesAsWell) {
        Timber.i("HomeUtils parseSettings()");

        // Messages starting N1–N3 are name lists. For them, the first N entry clears the stored
        // tel prefs before any name is saved.
        final boolean isNameList = message.startsWith("N1") || message.startsWith("N2") || message.startsWith("N3");
        boolean deletePrefOlderNamesAsWell = (isNameList || _deletePrefOlderNamesAsWell);

        String[] codes = message.split(";");
        for (String commandString : codes) {

            // The inner loop lets F and H entries continue parsing the rest of the same segment; N
            // and the default case end the segment.
            while (!commandString.isEmpty()) {

                // A single leftover character ends the segment.
                if (commandString.length() > 1) {

                    String letter = commandString.substring(0, 1);
                    switch (letter) {
                        case "F": {
                            String flagsPart = commandString.substring(1);
                            // Keeps the digits before the first non-digit. For example, "F1234H1"
                            // gives flags 1234, and the remainder "H1" is parsed next as an H
                            // entry.
                            String digits = flagsPart.replaceAll("\\D.*", "");
                            if (!digits.isEmpty()) {
                                setFlags(settings, Integer.valueOf(digits), true);
                                commandString = flagsPart.substring(digits.length());
                            } else {
                                commandString = "";
                            }
                            break;
                        }

                        case "H":
                            String hour1 = commandString.substring(1, 2);
                            // A second character of "1" means 24-hour time, stored as "true" or
                            // "false" under "H"; the text after these two characters continues
                            // parsing.
                            boolean pim24hour = hour1.equals("1");
                            settings.putTelString("H", String.valueOf(pim24hour));
                            commandString = commandString.substring(2, commandString.length());
                            break;

                        case "N": {
                            // The clearing runs once per parse. It also sets deleteOldNames, so
                            // the next element entry also checks the link prefs.
                            if (deletePrefOlderNamesAsWell) {
                                settings.putObjectBoolean("deleteOldNames", true);
                                settings.clearTelPrefs();
                                deletePrefOlderNamesAsWell = false;
                            }
                            // The first two characters are the key and the rest the value: "N1xyz"
                            // stores "xyz" under "N1".
                            settings.putTelString(commandString.substring(0, 2), commandString.substring(2, commandString.length()));
                            commandString = "";
                            break;
                        }

                        default:
                            // Only letters Z, P, M, U, T and O with at least three characters are
                            // stored; any other letter is dropped without effect.
                            if (commandString.length() > 2 && ("ZPMUTO").contains(letter)) {
                                // Link prefs are cleared at most once per parse, and only when
                                // this whole message differs from the stored configuration string.
                                if (_deletePrefOlderNamesAsWell || settings.getBooleanSafe("deleteOldNames", false)) {

                                    settings.putObjectBoolean("deleteOldNames", false);

                                    // Clear the stored data if the configuration string has changed
                                    if (!message.equals(settings.getLinkString("SYSTEM_CONFIGURATION_STRING", "HAVE NOTHING")))
                                        settings.clearLinkPrefs();

                                    settings.putLinkString("SYSTEM_CONFIGURATION_STRING", message);

                                    _deletePrefOlderNamesAsWell = false;
                                }

                                // The key is the letter plus two hex digits, for example "Z8A".
                                String ESN = commandString.substring(0, 3);

                                // A "P01" entry posts a sticky RegistrationResult.
                                if (ESN.equals("P01")) {
                                    EventBus.getDefault().postSticky(new RegistrationResult(settings, true));
                                }

                                int env = 0;
                                try {
                                    // The two hex digits are the element number, so "Z8A" gives
                                    // 138; if they fail to parse, env stays 0.
                                    env = Integer.parseInt(ESN.substring(1), 16); // removes first char: Hexadecimal String
                                } catch (Exception ignored) {
                                }

                                Timber.d("-----------");
                                Timber.d("Key: %d ( %s ) ", env, ESN);
                                Timber.d("Name: %s", commandString);

                                boolean isZ = letter.equals("Z");
                                final boolean isO = letter.equals("O");
                                // Z keeps the low 7 bits and O the low 6: "Z8A" gives 138 & 127 =
                                // 10, key "Z10". "OC5" gives 197 & 63 = 5, key "O5".
                                String espkey = letter + String.valueOf(env & (isO ? 63 : 127));
                                String pirPlossPrefix = "b";

                                // This reads as (neither Z nor O) or env ≤ 128. Only Z or O
                                // entries with env above 128 get the "b" prefix.
                                if (!isZ && !isO || env <= 128) {
                                    Timber.d("Not conotrollable");
                                    pirPlossPrefix = "";
                                } else {
                                    Timber.d("Controllable");
                                    // For O entries, bit 64 sets the "_bb" key to "b"; "OC5" has
                                    // it set. Z entries above 128 write "_bb" as "".
                                    boolean isPir = isO && (env & 64) != 0;
                                    settings.putLinkString(espkey + "_bb", isPir ? "b" : "");
                                }
                                settings.putLinkString(espkey + "_b", pirPlossPrefix);
                                // Everything after the three-character key is stored as the
                                // element's name.
                                settings.putLinkString(espkey, commandString.substring(3, commandString.length()));
                            }
                            commandString = "";
                            break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    private static void setFlags(SystemObjectStore S, int flags, boolean withPeriodicCount) {
        // -1 means no period override, so the count comes only from the flag bits.
        setFlagsAndPeriod(S, flags, withPeriodicCount, -1);
    }

    public static void setFlagsAndPeriod(SystemObjectStore S, int flags, boolean withPeriodicCount, int periodDays) {
        try {
            Timber.d("FLAGS: %s", flags);

            // Bits 0–11 each become one boolean setting. Flags 3, for example, turn on only the
            // arm and disarm settings.
            long flagBits = flags;
            S.putObjectBoolean("SC_arm_ch", ByteUtils.isLongBitSet(flagBits, 0));
            S.putObjectBoolean("SC_disarm_ch", ByteUtils.isLongBitSet(flagBits, 1));
            S.putObjectBoolean("SC_call_ch", ByteUtils.isLongBitSet(flagBits, 2));
            S.putObjectBoolean("SC_smart_ch", ByteUtils.isLongBitSet(flagBits, 3));
            S.putObjectBoolean("SC_mand_ch", ByteUtils.isLongBitSet(flagBits, 4));
            S.putObjectBoolean("SC_period_ch", ByteUtils.isLongBitSet(flagBits, 5));
            S.putObjectBoolean("SC_alarm_ch", ByteUtils.isLongBitSet(flagBits, 6));
            S.putObjectBoolean("SC_trouble_ch", ByteUtils.isLongBitSet(flagBits, 7));
            S.putObjectBoolean("SC_bypass_ch", ByteUtils.isLongBitSet(flagBits, 8));
            S.putObjectBoolean("SC_pgm_ch", ByteUtils.isLongBitSet(flagBits, 9));
            S.putObjectBoolean("SC_forward_ch", ByteUtils.isLongBitSet(flagBits, 10));
            S.putObjectBoolean("SC_change_ch", ByteUtils.isLongBitSet(flagBits, 11));

            if (withPeriodicCount) {
                // Bits 14–15 give a periodic count of 0–3, and bits 16–18 give connection
                // information. For flags 0x14003 (81923), 81923 >> 14 = 5, and 5 & 3 = 1; 81923 >>
                // 16 = 1, so "isConnectedTo" becomes "1".
                int days = ((flags >> 14) & 3);
                S.putObjectInt("SC_per_spin", days);
                Timber.d("Periodic: %s", days);

                int connectedTo = ((flags >> 16) & 7); // Contains connection information
                Timber.d("Is : %s", connectedTo);

                S.putObjectString("isConnectedTo", "" + connectedTo);
            }

            // Overwrite the periodic count with the given value when it is in range
            if (periodDays != -1) {
                // Values 1–4 override the count with 0–3; any other value except -1 is ignored.
                if (periodDays >= 1 && periodDays <= 4) {
                    try {
                        int days = periodDays - 1; // the device counts 1 to 4 as 0 to 3
                        days &= 3; // Should be between 0 and 3
                        S.putObjectInt("SC_per_spin", days);
                        Timber.d("smsPeriodicTestDays: %s", days);
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so settings written before the failure stay in place.
            Timber.e(e);
        }
    }


    /**
     * Goes through the event codes of the message and updates the arm mode,
     * bypass and PGM states of the system.
     *
     * @param message         the fenvevo message to parse
     * @param prefs the prefs
     */
    public static void processStatusLines(final SystemObjectStore prefs, final String message) {
        String report = message;
        boolean persistentValueChanged = false;

        // Repeats while any code remains; each code is offered to all three appliers, and each
        // acts only on its own kind.
        while (EventTextBuilder.containsEventCode(report)) {
            final String eventCode = EventTextBuilder.extractEventCode(report);

            if (!eventCode.isEmpty()) {
                // Removing the extracted code advances the loop.
                report = RegexUtils.removeFirst(report, eventCode);

                final EventCode event = new EventCode(eventCode);

                // |= keeps the flag true once any code has rewritten an arm state.
                persistentValueChanged |= applyArmModeState(prefs, event);
                applyBypassState(prefs, event);
                applyPermanentBypassState(prefs, event);
            } else {
                // An empty extraction ends the loop, so the scan cannot stall.
                report = "";
            }
        }

        // Notify listeners that the arm state has changed
        if (persistentValueChanged){
            // Listeners and the disarmed PIN are updated only after arm mode changes, not after
            // bypass or PGM changes alone.
            EventBus.getDefault().post(new ConnectionHolder(prefs));

            ContactUtils.resetDisarmedPin(prefs);
        }
    }
}
