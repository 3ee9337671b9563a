/*
 * Turns raw event-log records into printed event codes, stored log units and display text, using
 * two static tables of EventDef entries keyed by a record's unsigned first byte. parseLogUnit
 * sends a record whose first byte has a high nibble of 0xF to buildExtendedUnit and any other
 * record to buildStandardUnit. buildStandardUnit prints its code with toEventCode, and each
 * builder wraps the code and decoded date in a LogUnit2. buildEventText later reads the stored hex
 * back in 8-byte records and joins the event caption with item titles from getItemTitle into a
 * small gray HTML block. The car flag read from SystemObjectStore picks localEvents; without it
 * remoteEvents is used. Both tables are filled once in the static initializer and only read
 * afterwards.
 */
package fenvevo.Log.events;

import android.content.Context;

import app.items.ItemRepository;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.DateUtils;
import app.util.HtmlFormat;
import app.util.ObjectStatus;
import app.util.Strings;

import timber.log.Timber;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.unit.LogUnitBase;
import fenvevo.manager.R;

/**
 * Has only static members, so every caller shares the same two tables and there is no per-instance
 * state.
 */
public class EventDecoder {
    /**
     * Table used when the object is not a car object, that is when findEventDef gets isCar false.
     * In toEventCode, keys below 128 print with prefix "E" and keys from 128 up print with "R".
     */
    private static HashMap<Integer, EventDef> remoteEvents = new HashMap<>();
    /**
     * Table used for car objects. It has far fewer keys than remoteEvents, so a first byte missing
     * here makes findEventDef return null and toEventCode return the "Unknown event" text, even
     * when remoteEvents has that key.
     */
    private static HashMap<Integer, EventDef> localEvents = new HashMap<>();

    static {
        // Arguments in order are: printed code number, flags, event type, caption resource, item
        // group named by byte 1, item group named by byte 2, and an extra phrase resource, where 0
        // means none. With flags 0, getZoneNumber returns byte 1 and getPartitionNumber returns
        // byte 2 unchanged.
        localEvents.put(2, new EventDef(400, 0, LogEventType.DISARM, R.string.EvTitleDisarm, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        localEvents.put(7, new EventDef(406, 0, LogEventType.CLEARALARM, R.string.EvTitleAlarmClear, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        localEvents.put(13, new EventDef(305, 0, LogEventType.RESTART, R.string.EvTitleRestart, LogItemGroup.FDNrNULL, LogItemGroup.FDNrModul, 0));
        localEvents.put(14, new EventDef(627, 77, LogEventType.SYSTEM, R.string.EvTitleServiceEnter, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        localEvents.put(15, new EventDef(628, 77, LogEventType.SYSTEM, R.string.EvTitleServiceLeave, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        localEvents.put(35, new EventDef(130, 0, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        localEvents.put(36, new EventDef(380, 0, LogEventType.OTHER, R.string.EvTitleCarActions, LogItemGroup.FDNrCarAction, LogItemGroup.FDNrNULL, 0));
        localEvents.put(37, new EventDef(122, 0, LogEventType.ALARM, R.string.EvTitlePanicAlarm, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        localEvents.put(58, new EventDef(302, 0, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrCarTrouble, LogItemGroup.FDNrNULL, 0));
        // A caption of 0 makes getEventCaption return an empty string, so buildEventText falls
        // back to getSupervisoryCaption for this entry. getItemTitle then appends the extra phrase
        // to the status text taken from byte 1.
        localEvents.put(62, new EventDef(210, 0, LogEventType.ALARM, 0, LogItemGroup.FDNrSypervisory, LogItemGroup.FDNrNULL, R.string.CheckNetworkConnection));
        localEvents.put(109, new EventDef(390, 0, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrCarOutputNotReady, LogItemGroup.FDNrNULL, 0));
        localEvents.put(110, new EventDef(391, 0, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrCarOutputFailed, LogItemGroup.FDNrNULL, 0));
        localEvents.put(111, new EventDef(426, 0, LogEventType.CONTROL, R.string.EvTitleManual, LogItemGroup.FDNrNULL, LogItemGroup.FDNrCarOutputControl, 0));

        // This key reuses the code number of the key 128 lower (2 and 130 both print 400) but
        // carries the opposite type, so in the printed code only the "E" or "R" prefix tells the
        // pair apart.
        localEvents.put(130, new EventDef(400, 0, LogEventType.ARM, R.string.EvTitleArm, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        localEvents.put(164, new EventDef(380, 0, LogEventType.OTHER, R.string.EvTitleCarActions, LogItemGroup.FDNrCarAction, LogItemGroup.FDNrNULL, 0));
        localEvents.put(186, new EventDef(302, 0, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrCarTrouble, LogItemGroup.FDNrNULL, 0));
        localEvents.put(190, new EventDef(210, 0, LogEventType.ALARM_RESTORE, 0, LogItemGroup.FDNrSypervisory, LogItemGroup.FDNrNULL, 0));
        localEvents.put(207, new EventDef(426, 0, LogEventType.CONTROL, R.string.EvTitleManual, LogItemGroup.FDNrNULL, LogItemGroup.FDNrCarOutputControl, 0));
        localEvents.put(237, new EventDef(390, 0, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrCarOutputNotReady, LogItemGroup.FDNrNULL, 0));
        localEvents.put(238, new EventDef(391, 0, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrCarOutputFailed, LogItemGroup.FDNrNULL, 0));

        // Same argument order as the car table. Flags change how bytes 1 and 2 become numbers. For
        // example, flags 80 (0x50) make getZoneNumber and getPartitionNumber both return byte 2,
        // and flags 144 (0x90) give a zone of byte 1 plus one and a partition of byte 2.
        remoteEvents.put(0, new EventDef(320, 80, LogEventType.TROUBLE, R.string.EvTitleTamperTrouble, LogItemGroup.FDNrPGMPlusOne, LogItemGroup.FDNrNULL, 0));
        // For codes 400, 401 and 403, toEventCode also reads the top two bits of the zone number.
        // Here that number is byte 1 plus one, so those bits pick a partition offset and may turn
        // 400 or 401 into 441.
        remoteEvents.put(1, new EventDef(403, 144, LogEventType.DISARM, R.string.EvTitleDisarm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrTimer, 0));
        remoteEvents.put(2, new EventDef(400, 144, LogEventType.DISARM, R.string.EvTitleDisarm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(3, new EventDef(401, 144, LogEventType.DISARM, R.string.EvTitleDisarm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(4, new EventDef(607, 16, LogEventType.SYSTEM, R.string.EvTitleBurgTesting, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(5, new EventDef(604, 16, LogEventType.SYSTEM, R.string.EvTitleFireTesting, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(7, new EventDef(406, 16, LogEventType.CLEARALARM, R.string.EvTitleAlarmClear, LogItemGroup.FDNrNULL, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(8, new EventDef(121, 0, LogEventType.ALARM, R.string.EvTitleDuress, LogItemGroup.FDNrUser, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(9, new EventDef(461, 77, LogEventType.ALARM, R.string.EcTitle3WrongCodes, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(10, new EventDef(115, 109, LogEventType.ALARM, R.string.EvTitleFireAlarm, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(11, new EventDef(101, 109, LogEventType.ALARM, R.string.EvTitleMedicalAlarm, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(12, new EventDef(120, 109, LogEventType.ALARM, R.string.EvTitlePanicAlarm, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(13, new EventDef(305, 77, LogEventType.RESTART, R.string.EvTitleRestart, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(14, new EventDef(627, 77, LogEventType.SYSTEM, R.string.EvTitleServiceEnter, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(15, new EventDef(628, 77, LogEventType.SYSTEM, R.string.EvTitleServiceLeave, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(16, new EventDef(341, 77, LogEventType.TROUBLE, R.string.EvTitleTamperTrouble, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(17, new EventDef(145, 77, LogEventType.ALARM, R.string.EvTitleTamperAlarm, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(18, new EventDef(350, 112, LogEventType.TROUBLE, R.string.EvTitleCommTrouble, LogItemGroup.FDNrCommChann, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(19, new EventDef(354, 112, LogEventType.TROUBLE, R.string.EvTitleCommTrouble, LogItemGroup.FDNrCommChann, LogItemGroup.FDNrNULL, 0));

        // With flags 85 (0x55) the printed zone is byte 2 plus one and the printed partition is
        // byte 1 plus one. A record starting 14 03 06 hits this key and prints E38107004.
        remoteEvents.put(20, new EventDef(381, 85, LogEventType.TROUBLE, R.string.trblNameWLZoneSupervisor, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(21, new EventDef(601, 100, LogEventType.SYSTEM, R.string.EvTitleReportingTest, LogItemGroup.FDNrUser, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(22, new EventDef(441, 144, LogEventType.DISARM, R.string.EvTitleDisarm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));

        remoteEvents.put(23, new EventDef(570, 85, LogEventType.BYPASS, R.string.EvTitleBypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(24, new EventDef(571, 85, LogEventType.BYPASS, R.string.EvTitleBypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(25, new EventDef(572, 85, LogEventType.BYPASS, R.string.EvTitleBypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(26, new EventDef(573, 85, LogEventType.BYPASS, R.string.EvTitleBypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(27, new EventDef(612, 85, LogEventType.SYSTEM, R.string.EvTitleNotTest, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(28, new EventDef(611, 85, LogEventType.SYSTEM, R.string.EvTitleTestOK, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(29, new EventDef(613, 85, LogEventType.SYSTEM, R.string.EvTitleTestOK, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(30, new EventDef(615, 85, LogEventType.SYSTEM, R.string.EvTitleTestOK, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(31, new EventDef(614, 85, LogEventType.SYSTEM, R.string.EvTitleTestOK, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));

        remoteEvents.put(32, new EventDef(134, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(33, new EventDef(132, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(34, new EventDef(131, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(35, new EventDef(130, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(36, new EventDef(133, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(37, new EventDef(122, 85, LogEventType.ALARM, R.string.EvTitlePanicAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(38, new EventDef(123, 85, LogEventType.ALARM, R.string.EvTitlePanicAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(39, new EventDef(137, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(40, new EventDef(110, 85, LogEventType.ALARM, R.string.EvTitleFireAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(41, new EventDef(111, 85, LogEventType.ALARM, R.string.EvTitleFireAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(42, new EventDef(115, 85, LogEventType.ALARM, R.string.EvTitleFireAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(43, new EventDef(100, 85, LogEventType.ALARM, R.string.EvTitleMedicalAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(44, new EventDef(200, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(45, new EventDef(204, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(46, new EventDef(344, 85, LogEventType.ALARM, R.string.EvTitleViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(47, new EventDef(151, 85, LogEventType.ALARM, R.string.EvTitle24NonBurglaryAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(48, new EventDef(154, 85, LogEventType.ALARM, R.string.EvTitle24NonBurglaryAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(49, new EventDef(158, 85, LogEventType.ALARM, R.string.EvTitle24NonBurglaryAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(50, new EventDef(159, 85, LogEventType.ALARM, R.string.EvTitle24NonBurglaryAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        // Flags 17 (0x11) add one to both bytes and keep byte 2 as the partition. Bytes 1 and 2 of
        // 2 and 4 print zone digits 03 and partition 005, giving E45503005.
        remoteEvents.put(51, new EventDef(455, 17, LogEventType.ARM_INFO, R.string.EvTitleAutoArmFailed, LogItemGroup.FDNrPartit, LogItemGroup.FDNrTimer, 0));
        remoteEvents.put(52, new EventDef(144, 85, LogEventType.ALARM, R.string.EvTitleTamperAlarm, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(53, new EventDef(383, 85, LogEventType.TROUBLE, R.string.EvTitleTamperTrouble, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(54, new EventDef(373, 85, LogEventType.TROUBLE, R.string.EvTitleTamperTrouble, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(55, new EventDef(370, 85, LogEventType.TROUBLE, R.string.EvTitleTamperTrouble, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        // For FDNrSysTrouble, getItemTitle ignores the index and returns only the capitalized
        // extra phrase. The trouble name shown for this key and keys 59 to 61 therefore comes from
        // the last argument.
        remoteEvents.put(56, new EventDef(301, 34, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameACLoss));
        remoteEvents.put(57, new EventDef(384, 85, LogEventType.TROUBLE, R.string.trblNameWLZoneBatteryLow, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(58, new EventDef(302, 69, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, R.string.trblNameBatteryLow));
        remoteEvents.put(59, new EventDef(300, 34, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameAUXFault));
        remoteEvents.put(60, new EventDef(333, 34, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameKRBUSFault));
        remoteEvents.put(61, new EventDef(626, 34, LogEventType.TROUBLE, R.string.EvTitleSystemTrouble, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameClockLoss));
        // Same supervisory entry as car key 62. The status text comes from getSystemStatusText,
        // which gives text only for byte 1 values 2 and 3.
        remoteEvents.put(62, new EventDef(210, 0, LogEventType.ALARM, 0, LogItemGroup.FDNrSypervisory, LogItemGroup.FDNrNULL, R.string.CheckNetworkConnection));
        remoteEvents.put(63, new EventDef(625, 100, LogEventType.SYSTEM, R.string.EvTitleNewTime, LogItemGroup.FDNrUser, LogItemGroup.FDNrNULL, 0));

        remoteEvents.put(64, new EventDef(819, 0, LogEventType.SYSTEM, R.string.EvTitleNewTime, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        // FDNrPGM names byte 2. getItemTitle does not treat PGM titles as single titles, so the
        // extra phrase is lower-cased and follows the PGM title after a space.
        remoteEvents.put(79, new EventDef(426, 0, LogEventType.CONTROL, R.string.EvTitleManual, LogItemGroup.FDNrNULL, LogItemGroup.FDNrPGM, R.string.LogPhrase_TurnedOn));
        remoteEvents.put(80, new EventDef(800, 0, LogEventType.SYSTEM, R.string.EvTitleNewSettings, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(81, new EventDef(801, 0, LogEventType.TROUBLE, R.string.EvTitleOldDateTime, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(82, new EventDef(802, 17, LogEventType.OTHER, R.string.EvTitleEdit, LogItemGroup.FDNrUser, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(83, new EventDef(803, 17, LogEventType.OTHER, R.string.EvTitleEdit, LogItemGroup.FDNrUser, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(84, new EventDef(804, 17, LogEventType.OTHER, R.string.EvTitleEdit, LogItemGroup.FDNrUser, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(85, new EventDef(805, 17, LogEventType.OTHER, R.string.EvTitleEdit, LogItemGroup.FDNrUser, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(86, new EventDef(806, 17, LogEventType.OTHER, R.string.EvTitleEdit, LogItemGroup.FDNrUser, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(87, new EventDef(807, 17, LogEventType.TROUBLE, R.string.EvTitleTrblClear, LogItemGroup.FDNrUser, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(88, new EventDef(808, 17, LogEventType.ALARM, R.string.EvTitleLocal, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(89, new EventDef(809, 0, LogEventType.ALARM, R.string.EvTitleLocal, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(90, new EventDef(810, 0, LogEventType.ALARM, R.string.EvTitleLocal, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(91, new EventDef(811, 0, LogEventType.ALARM, R.string.EvTitleLocal, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        // Byte 1 picks one of sixteen fixed trouble names, 0 to 15, in getItemTitle. Any other
        // value gives an empty title, and no extra phrase is appended for this group.
        remoteEvents.put(92, new EventDef(812, 0, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrSysTroubleOverride, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(93, new EventDef(813, 0, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrPGMPlusOne, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(94, new EventDef(814, 17, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, R.string.Tamper));
        remoteEvents.put(95, new EventDef(815, 0, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, R.string.Tamper));
        remoteEvents.put(96, new EventDef(816, 0, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, R.string.violation));
        remoteEvents.put(97, new EventDef(817, 0, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, R.string.LogPhrase_BatteryLow));
        remoteEvents.put(98, new EventDef(818, 17, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, R.string.LogPhrase_BatteryLow));
        remoteEvents.put(99, new EventDef(820, 0, LogEventType.TROUBLE, R.string.EvTitleArmPreventionOveride, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, R.string.trblNameWLZoneSupervisor));

        remoteEvents.put(111, new EventDef(426, 0, LogEventType.CONTROL, R.string.EvTitleManual, LogItemGroup.FDNrNULL, LogItemGroup.FDNrPGM, R.string.LogPhrase_TurnedOn));
        // Code 0 with flags 0 prints just "0" after the prefix, because toEventCode does not pad
        // the code. A record starting 7D 01 02 gives E001002.
        remoteEvents.put(125, new EventDef(0, 0, LogEventType.MONITOR, R.string.VideoSignalLost, LogItemGroup.FDNrCamera, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(126, new EventDef(0, 0, LogEventType.MONITOR, R.string.MotionDetected, LogItemGroup.FDNrCamera, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(127, new EventDef(0, 0, LogEventType.MONITOR, R.string.ZoneViolation, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));

        // From here on, many keys repeat the code number of the key 128 lower but with a restore
        // or opposite type. Examples are 144 for 16, and 160 to 178 for 32 to 50. toEventCode
        // marks all of them with "R".
        remoteEvents.put(128, new EventDef(320, 80, LogEventType.TROUBLE_RESTORE, R.string.EvTitleTampRestore, LogItemGroup.FDNrPGMPlusOne, LogItemGroup.FDNrNULL, 0));
        // Code 403 gets the partition offset from the zone's mode bits in toEventCode. Unlike 400
        // and 401, it is not rewritten to 441.
        remoteEvents.put(129, new EventDef(403, 144, LogEventType.ARM, R.string.EvTitleArm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrTimer, 0));
        remoteEvents.put(130, new EventDef(400, 144, LogEventType.ARM, R.string.EvTitleArm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(131, new EventDef(401, 144, LogEventType.ARM, R.string.EvTitleArm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));
        remoteEvents.put(132, new EventDef(607, 144, LogEventType.SYSTEM, R.string.EvTitleTestEnd, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(133, new EventDef(604, 144, LogEventType.SYSTEM, R.string.EvTitleTestEnd, LogItemGroup.FDNrNULL, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(144, new EventDef(341, 77, LogEventType.TROUBLE_RESTORE, R.string.EvTitleTampRestore, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(145, new EventDef(145, 77, LogEventType.ALARM_RESTORE, R.string.EvTitleTampAlarmRestore, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(146, new EventDef(350, 112, LogEventType.TROUBLE_RESTORE, R.string.EvTitleCommTroubleRestore, LogItemGroup.FDNrCommChann, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(147, new EventDef(354, 112, LogEventType.TROUBLE_RESTORE, R.string.EvTitleCommTroubleRestore, LogItemGroup.FDNrCommChann, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(148, new EventDef(381, 85, LogEventType.TROUBLE_RESTORE, R.string.trblNameWLZoneSupervisorRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(150, new EventDef(441, 144, LogEventType.ARM, R.string.EvTitleArm, LogItemGroup.FDNrPartit, LogItemGroup.FDNrUser, 0));

        remoteEvents.put(151, new EventDef(570, 85, LogEventType.UNBYPASS, R.string.EvTitleUnbypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(152, new EventDef(571, 85, LogEventType.UNBYPASS, R.string.EvTitleUnbypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(153, new EventDef(572, 85, LogEventType.UNBYPASS, R.string.EvTitleUnbypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(154, new EventDef(573, 85, LogEventType.UNBYPASS, R.string.EvTitleUnbypass, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(160, new EventDef(134, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(161, new EventDef(132, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(162, new EventDef(131, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(163, new EventDef(130, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(164, new EventDef(133, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(165, new EventDef(122, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(166, new EventDef(123, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(167, new EventDef(137, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(168, new EventDef(110, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(169, new EventDef(111, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(170, new EventDef(115, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(171, new EventDef(100, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(172, new EventDef(200, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(173, new EventDef(204, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(174, new EventDef(344, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(175, new EventDef(151, 85, LogEventType.ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(176, new EventDef(154, 85, LogEventType.ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(177, new EventDef(158, 85, LogEventType.ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(178, new EventDef(159, 85, LogEventType.ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(180, new EventDef(144, 85, LogEventType.ALARM_RESTORE, R.string.EvTitleAlarmRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrPartit, 0));
        remoteEvents.put(181, new EventDef(383, 85, LogEventType.TROUBLE_RESTORE, R.string.EvTitleTampRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(182, new EventDef(373, 85, LogEventType.TROUBLE_RESTORE, R.string.EvTitleTampRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(183, new EventDef(370, 85, LogEventType.TROUBLE_RESTORE, R.string.EvTitleTampRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(184, new EventDef(301, 34, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameACLoss));
        remoteEvents.put(185, new EventDef(384, 85, LogEventType.TROUBLE_RESTORE, R.string.trblNameWLZoneBatteryLowRestore, LogItemGroup.FDNrZone, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(186, new EventDef(302, 69, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrModul, LogItemGroup.FDNrNULL, R.string.trblNameBatteryLow));
        remoteEvents.put(187, new EventDef(300, 34, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameAUXFault));
        remoteEvents.put(188, new EventDef(333, 34, LogEventType.TROUBLE_RESTORE, R.string.EvTitleSystemTroubleRest, LogItemGroup.FDNrSysTrouble, LogItemGroup.FDNrNULL, R.string.trblNameKRBUSFault));
        remoteEvents.put(190, new EventDef(210, 0, LogEventType.ALARM_RESTORE, 0, LogItemGroup.FDNrSypervisory, LogItemGroup.FDNrNULL, 0));
        remoteEvents.put(207, new EventDef(426, 0, LogEventType.CONTROL, R.string.EvTitleManual, LogItemGroup.FDNrNULL, LogItemGroup.FDNrPGM, R.string.LogPhrase_TurnedOff));

        // The primary group is FDNrNULL, for which getItemTitle returns an empty title.
        // buildEventText therefore passes the multiline flag on to the byte-2 group caption and
        // title, so these read as the main item.
        remoteEvents.put(208, new EventDef(491, 0, LogEventType.OTHER, R.string.EvTitlePreventionSysTrouble, LogItemGroup.FDNrNULL, LogItemGroup.FDNrPGM, 0));
        remoteEvents.put(209, new EventDef(492, 0, LogEventType.OTHER, R.string.EvTitlePreventionZoneTamper, LogItemGroup.FDNrNULL, LogItemGroup.FDNrZone, 0));
        remoteEvents.put(210, new EventDef(493, 0, LogEventType.OTHER, R.string.EvTitlePreventionZoneViolation, LogItemGroup.FDNrNULL, LogItemGroup.FDNrZone, 0));
    }

    /**
     * Builds the printed code as "E" or "R", then the code number unpadded, then two zone digits
     * from the zone's low six bits, then three partition digits. A first byte with no entry
     * returns "Unknown event: " plus the hex of the whole array. A known first byte needs at least
     * three bytes to be read.
     */
    public static String toEventCode(boolean local, byte[] mes) {
        // The & 0xFF turns the signed byte into 0 to 255, so a byte of 0x82 looks up key 130
        // rather than -126. It also sets the prefix: "R" for 128 and up.
        int idx1 = mes[0] & 0xFF;
        EventDef edef = findEventDef(idx1, local);

        if (edef != null) {
            String prefix = idx1 < 128 ? "E" : "R";
            int code = edef.code;

            if (code == 99) {
                Timber.d("Wrong event: %s", ByteUtils.bytesToHex(mes));
            }

            int idx2 = mes[1] & 0xFF;
            int idx3 = mes[2] & 0xFF;


            // Both numbers come from the entry's flags, so the same three bytes print different
            // digits under different entries.
            int zone = getZoneNumber(edef, idx2, idx3);
            int partition = getPartitionNumber(edef, idx2, idx3);

            if (zone < 0)
                zone += 128;
            if (partition < 0)
                partition += 128;

            // Only the low six bits are printed, so zone 66 (0x42) prints "02". The top two bits
            // are used only by the arming block below.
            String zones = String.format("%02d", zone & 0x3F);
            String parts = String.format("%03d", partition);

            if (code == 400 || code == 401 || code == 403) {
                // upper bits of the zone byte carry the arming mode
                int add = 0;
                // The checks run in this order so that both bits set end at 100. 0x40 alone gives
                // 300 and 0x80 alone gives 200. For 0xC0 the offset is first set to 300, then 200,
                // then 100.
                if ((zone & 0x40) > 0)
                    add = 300;
                if ((zone & 0x80) > 0)
                    add = 200;
                if ((zone & 0xC0) == 0xC0)
                    add = 100;
                // The test is on the full number, so zone 64 (0x40) keeps code 400, with zone
                // digits 00 and offset 300. Worked example: record 82 41 05 under remote key 130
                // gives zone 0x42, which means offset 300 and code 441, and returns R44102305.
                if (zone > 64) {
                    zones = String.format("%02d", zone & 0x3F);
                    if (code == 400 || code == 401)
                        code = 441;
                }
                // The offset is added to the plain partition number, so partition 5 with offset
                // 200 prints "205".
                parts = String.format("%03d", partition + add);
            }

            return prefix + code + zones + parts;
        }

        // This text is stored as the code by buildStandardUnit in the same way as a decoded one.
        return "Unknown event: " + ByteUtils.bytesToHex(mes);
    }

    /**
     * Returns a "mode: ..." line only for the partition group, read from the top two bits of the
     * raw byte. 0x40 gives MaxAway, 0x80 gives Stay, and both give Night. With neither bit set, or
     * for any other group, it returns an empty string.
     */
    private static String getPartitionMode(Context context, LogItemGroup type, int partition) {
        String buf = "";

        if (type.equals(LogItemGroup.FDNrPartit)) {
            int modeBits = partition & 0xC0;
            if (modeBits != 0) {
                if ((partition & 0x40) > 0) {
                    buf = context.getString(R.string.MaxAway);
                }
                if ((partition & 0x80) > 0)
                    buf = context.getString(R.string.Stay);
                // Checked last, so both bits set override the single-bit results above.
                if (modeBits == 0xC0)
                    buf = context.getString(R.string.Night);
            }

            if (!buf.isEmpty())
                buf = context.getString(R.string.ItemType_Mode) + ": " + buf;
        }
        return buf;
    }

    /**
     * Maps bytes 1 and 2 to a zone number through flag bits. 0x10 adds one to byte 1, 0x01 adds
     * one to byte 2, and 0x40 switches the result to byte 2. A null entry gives 0. Flags 77 (0x4D)
     * with bytes 3 and 9 give zone 10.
     */
    public static int getZoneNumber(EventDef edef, int idx2, int idx3) {
        if (edef == null)
            return 0;

        int z = idx2;
        int ext = edef.flags;

        if ((ext & 0x10) > 0)
            z += 1;
        // The increment changes only the local copy, and it affects the result only when 0x40 then
        // selects byte 2.
        if ((ext & 1) > 0)
            idx3 += 1;

        if ((ext & 0x40) > 0)
            z = idx3;
        return z;
    }

    /**
     * Returns one item's display title. For most groups this is the string storage.getLinkString
     * gives for a key of a letter and a number, with a default of the group title resource plus
     * the number. Trouble, channel and status groups use fixed resource strings instead. Any group
     * not listed returns an empty string.
     */
    public static String getItemTitle(Context context,
                                      SystemObjectStore storage, LogItemGroup type,
                                      int appendStrID, int index, boolean isMultiline,
                                      boolean troubleMode) {
        String ret = "";
        boolean singleTitle = false;

        switch (type) {
            default:
                return ret;
            case FDNrZone:
                // The zone index is zero-based, so index 4 gives key Z5 and a default ending in "
                // 5".
                ret = storage.getLinkString("Z" + (index + 1),
                        context.getString(R.string.ItemType_ZoneTitle)
                                + " " + (index + 1));
                singleTitle = true;
                break;
            case FDNrPartit:
                // Only the low six bits count, so a raw byte 0x45 whose mode bit is set still
                // gives key P6.
                ret = storage.getLinkString("P" + ((index & 63) + 1),
                        context.getString(R.string.ItemType_PartitionTitle)
                                + " " + ((index & 63) + 1));
                singleTitle = true;
                break;
            case FDNrModul:
                // Module, user and timer numbers are used as given, without the one-based shift
                // applied to zones, partitions and cameras.
                ret = storage.getLinkString("M" + index, context.getString(R.string.ItemType_ModuleTitle) + " " + index);
                singleTitle = true;
                break;
            case FDNrUser:
                ret = storage.getLinkString("U" + index, context.getString(R.string.ItemType_UserTitle) + " " + index);
                singleTitle = true;
                break;
            case FDNrTimer:
                ret = storage.getLinkString("T" + index, context.getString(R.string.ItemType_TimerTitle) + " " + index);
                singleTitle = true;
                break;
            case FDNrPGMPlusOne:
            case FDNrPGM:
                // FDNrPGMPlusOne shifts by one, so index 2 gives O3, while FDNrPGM gives O2.
                // singleTitle stays false, so any extra phrase follows after a space.
                int pgm = type == LogItemGroup.FDNrPGMPlusOne ? index + 1 : index;
                ret = storage.getLinkString("O" + pgm, context.getString(R.string.ItemType_PGMTitle) + " " + pgm);
                break;
            case FDNrSysTroubleOverride:
                // These cases return at once, so no extra phrase is appended. Indexes above 15
                // give an empty title.
                switch (index) {
                    case 0:
                        return context.getString(R.string.trblNameNoDialTone);
                    case 1:
                        return context.getString(R.string.trblNameACLoss);
                    case 2:
                        return context.getString(R.string.trblNameLongACLoss);
                    case 3:
                        return context.getString(R.string.trblNameBatteryLow);
                    case 4:
                        return context.getString(R.string.trblNameWLZoneBatteryLow);
                    case 5:
                        return context.getString(R.string.trblNameClockLoss);
                    case 6:
                        return context.getString(R.string.trblNameAUXFault);
                    case 7:
                        return context.getString(R.string.trblNameKRBUSFault);
                    case 8:
                        return context.getString(R.string.trblNamePSTNErr);
                    case 9:
                        return context.getString(R.string.trblNameSERIALErr);
                    case 10:
                        return context.getString(R.string.trblNameGPRSErr);
                    case 11:
                        return context.getString(R.string.trblNameLANErr);
                    case 12:
                        return context.getString(R.string.trblNamePSTNHW);
                    case 13:
                        return context.getString(R.string.trblNameSERIALHW);
                    case 14:
                        return context.getString(R.string.trblNameGPRSHW);
                    case 15:
                        return context.getString(R.string.trblNameLANHW);
                    default:
                        return "";
                }
            case FDNrSysTrouble:
                // Returns here, so the extra phrase is not appended a second time by the code
                // after the switch.
                if (appendStrID != 0)
                    return Strings.capitalize(context.getString(appendStrID));
                return "";
            case FDNrCommChann:
                // Only the low two bits count, so index 6 gives the GPRS string.
                switch (index & 3) {
                    case 0:
                        return context.getString(R.string.PSTN);
                    default:
                        return ret;
                    case 1:
                        return context.getString(R.string.SERIAL);
                    case 3:
                        return context.getString(R.string.LAN);
                    case 2:
                        return context.getString(R.string.GPRS);
                }
            case FDNrSypervisory:
                // The text depends on whether the byte is 2 or 3 and on troubleMode. Other values
                // give an empty status, and an extra phrase can still be appended to it below.
                ret = getSystemStatusText(context, index, troubleMode);
                singleTitle = true;
                break;
            case FDNrCamera:
                ret = storage.getLinkString("C" + (index + 1),
                        context.getString(R.string.ItemType_CameraTitle)
                                + " " + (index + 1));
                singleTitle = true;
                break;
        }

        // A single-title group outside multiline mode gets the phrase on a new line, capitalized.
        // Every other case gets it lower-cased after a space. Both forms trim the phrase first.
        if (appendStrID != 0) {
            if (!isMultiline && singleTitle)
                ret = Strings.appendWithSeparator(ret, Strings.capitalize(context.getString(appendStrID).trim()), "\n");
            else
                ret = Strings.appendWithSeparator(ret, context.getString(appendStrID).toLowerCase().trim(), " ");
        }
        return ret;
    }

    /**
     * Rebuilds display text from a stored hex string. It starts with the caption of the last
     * record that has a table entry, followed by a small gray block of the primary group caption
     * and titles, the secondary caption and titles, and any partition mode line. A ';' anywhere
     * marks multiline mode and is stripped before the hex is parsed.
     */
    public static String buildEventText(Context context, SystemObjectStore storage,
                                        String eventCode, boolean is2Line) {
        if (eventCode.isEmpty())
            return "";

        boolean isMultiline = false;

        if (!eventCode.isEmpty()) {
            if (eventCode.contains(";")) {
                isMultiline = true;
                eventCode = eventCode.replace(";", "");
            }
        }

        byte[] mes = ByteUtils.hexToBytes(eventCode);

        String text = "";

        // These values carry across records. The caption, group captions and mode line come from
        // the last record with an entry. Titles accumulate in stateText and secondaryText, and
        // partitions collects one bit per arm or disarm record.
        int pos = 0;
        long partitions = 0;
        boolean detectModes = false;

        String class1 = "";
        String object1 = "";

        String class2 = "";
        String object2 = "";
        String secondaryText = "";

        String stateText = "";
        String partitionsMode = "";

        // each record takes 8 bytes
        while (pos + 8 <= mes.length) {
            // Bytes that do not fill a whole 8-byte record are skipped, so a 12-byte input decodes
            // one record. Only bytes 0 to 2 of each record are read here.
            int idx1 = mes[pos] & 0xFF;
            int idx2 = mes[pos + 1] & 0xFF;
            int offset = pos + 2;
            int idx3 = mes[offset] & 0xFF;

            // Looks up the table that matches the object type.
            EventDef edef = findEventDef(idx1, ObjectStatus.isCarObject(storage));

            if (edef != null) {
                text = getEventCaption(context, edef);

                // Bit 7 clear, meaning a key below 128, counts as the trouble or alarm state.
                // getSupervisoryCaption and getSystemStatusText use it to choose between their
                // trouble wording and their restore or back-online wording.
                boolean troubleModeValue = (idx1 & 0x80) == 0;

                // Reached only for entries whose caption is 0 or fails to load, such as keys 62
                // and 190. The fallback gives text only for the supervisory group.
                if (text.isEmpty())
                    text = EventDecoder.getSupervisoryCaption(context, edef.primaryField, idx2, troubleModeValue);
                class1 = LogItemGroup.getGroupCaption(context, edef.primaryField, isMultiline);
                object1 = getItemTitle(context, storage, edef.primaryField, edef.extraCaptionId, idx2, isMultiline, troubleModeValue);
                // The secondary caption and title use multiline mode only when the primary title
                // is empty. With a non-empty primary title they are laid out as the single-line
                // form.
                class2 = LogItemGroup.getGroupCaption(context, edef.secondaryField, object1.isEmpty() && isMultiline);
                object2 = getItemTitle(context, storage, edef.secondaryField, edef.extraCaptionId, idx3, object1.isEmpty() && isMultiline, troubleModeValue);
                detectModes = edef.type.equals(LogEventType.ARM) || edef.type.equals(LogEventType.DISARM);

                if (detectModes) {
                    // Masking to six bits keeps the shift within the 64-bit mask. A byte 1 of 0x45
                    // sets bit 5.
                    int partitionIndex = idx2 & 0x3F;
                    if (partitionIndex >= 0 && partitionIndex < 64)
                        partitions |= 1L << partitionIndex;
                    // Reads the mode from the raw byte 1, not the flag-adjusted zone number that
                    // toEventCode uses.
                    partitionsMode = getPartitionMode(context, edef.primaryField, idx2);
                }
            }

            // A title is appended after ", " unless the whole accumulated text equals it. Titles
            // A, A give "A", but A, B, A give "A, B, A".
            if (!object1.isEmpty()) {
                if (!stateText.isEmpty() && !stateText.equals(object1))
                    stateText += ", " + object1;
                else
                    stateText = object1;
            }

            if (!object2.isEmpty()) {
                if (!secondaryText.isEmpty() && !secondaryText.equals(object2))
                    secondaryText += ", " + object2;
                else
                    secondaryText = object2;
            }
            pos += 8;
        }

        // the state is left out when every partition of the object was armed or disarmed
        boolean skipStateText = detectModes && ItemRepository.getPartitionMask(storage) == partitions;

        StringBuilder builder = new StringBuilder();

        // When class1 is set, the state part reads a newline, class1, a space and the titles.
        // Without class1, the titles start on a new line with no caption before them.
        if (!skipStateText) {
            String space = "";
            String lineBreak = "";
            if (!class1.isEmpty()) {
                builder.append("\n");
                builder.append(class1);
                space = " ";
            } else {
                lineBreak = "\n";
            }

            if (!stateText.isEmpty())
                builder.append(lineBreak).append(space).append(stateText);
        }

        // The secondary line is added even when the state part is skipped.
        if (!class2.isEmpty())
            builder.append("\n").append(class2).append(" ").append(secondaryText);

        if (!partitionsMode.isEmpty())
            builder.append("\n").append(partitionsMode);

        // With nothing collected, the plain caption is returned without the HTML wrapper.
        if (builder.length() != 0)
            text = text + HtmlFormat.smallGrayText(builder.toString(), is2Line);
        return text;
    }

    /**
     * Decodes the item's stored event hex with buildEventText. A null item gives an empty string.
     */
    public static String getEventText(Context context, SystemObjectStore storage, LogUnitBase item, boolean is2Line) {
        if (item == null) {
            return "";
        }
        String text = buildEventText(context, storage, item.getEventBytes(), is2Line);
        return text;
    }

    /**
     * Returns null for records shorter than eight bytes, before any byte is read. The object's log
     * key and car flag are read from storage once and passed to the chosen builder. isLocal
     * becomes the unit's last constructor argument.
     */
    public static LogUnit2 parseLogUnit(SystemObjectStore storage,
                                        byte[] mes, String timeString, long timestamp, boolean isLocal) {
        if (mes.length < 8) return null;

        // Both checks only log. The record is still parsed as usual.
        if (ByteUtils.bytesToHex(mes).equals("CF0005CF1891A840"))
            Timber.d("Wrong event CF0005CF1891A840");

        if (ByteUtils.bytesToHex(mes).contains("FFFFFFF"))
            Timber.d("Wrong date");

        String table = ObjectStatus.getObjectLogKey(storage);
        boolean carMode = ObjectStatus.isCarObject(storage);

        if (isExtendedFormat(mes)) {
            return buildExtendedUnit(table, carMode, mes, timeString, timestamp, isLocal);
        }
        return buildStandardUnit(table, carMode, mes, timeString, timestamp, isLocal);
    }

    /**
     * Resolves the type from the first three bytes (six hex characters) of the stored event. When
     * those bytes have no table entry, the event text is parsed as an EventCode and its type
     * is used. Any exception is logged and null is returned. A null item also returns null.
     */
    public static LogEventType getEventType(boolean carMode, LogUnitBase item) {
        String eventCode;
        EventCode eventCode2;
        if (item == null) {
            return null;
        }

        try {
            eventCode = item.getEventBytes();

            // Requiring six characters keeps the substring in range. Only the first byte is looked
            // up, in the car or non-car table chosen by carMode.
            if (!eventCode.isEmpty() && eventCode.length() >= 6) {
                byte[] mes = ByteUtils.hexToBytes(eventCode.substring(0, 6));

                if (mes.length > 0) {
                    EventDef edef = findEventDef(mes[0] & 0xFF, carMode);
                    if (edef != null)
                        return edef.type;
                }
            }
            // Reached when the hex is too short or its first byte has no entry. EventCode then
            // parses the printed event string instead.
            eventCode = item.getEvent();
            eventCode2 = new EventCode(eventCode);
            if (eventCode2.isValid() && eventCode2.eventType != null) {
                return eventCode2.eventType.type;
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return null;
    }

    /**
     * Gives text only for the supervisory group. Byte value 3 picks the trouble or restore title
     * by troubleState, and every other value gives the pAlarm string. Any other group returns an
     * empty string.
     */
    public static String getSupervisoryCaption(Context context, LogItemGroup type, int idx2, boolean troubleState) {
        String text = "";

        switch (type) {
            case FDNrSypervisory:
                switch (idx2) {
                    case 2:
                        text = context.getString(R.string.pAlarm);
                        break;
                    case 3:
                        text = context.getString(troubleState ? R.string.EvTitleSystemTrouble : R.string.EvTitleSystemTroubleRest);
                        break;
                    default:
                        text = context.getString(R.string.pAlarm);
                        break;
                }
        }
        return text;
    }

    /**
     * Returns an empty string for a caption of 0 and for a lookup that throws, so callers can test
     * isEmpty to choose a fallback.
     */
    public static String getEventCaption(Context context, EventDef edef) {
        String text = "";
        try {
            if (edef.captionId != 0)
                text = context.getString(edef.captionId);
        } catch (Exception ignore) {
        }

        return text;
    }

    /**
     * Gives text only for 2, the SystemIsOfflineAlarm string, and for 3, which is the
     * offline-trouble string when isAlarm is true and the back-online string otherwise. Every
     * other value returns an empty string.
     */
    public static String getSystemStatusText(Context context, int idx, boolean isAlarm) {
        String text = "";

        switch (idx) {
            case 2:
                text = context.getString(R.string.SystemIsOfflineAlarm);
                break;
            case 3:
                text = context.getString(isAlarm ? R.string.SystemIsOfflineTrouble : R.string.SystemBackOnline);
                break;
            default:
                return "";
        }
        return text;
    }

    /**
     * Picks the table by isCar. A missing key returns null, which each caller in this class checks
     * before use.
     */
    public static EventDef findEventDef(int type, boolean isCar) {
        if (isCar) {
            return localEvents.get(type);
        }
        return remoteEvents.get(type);
    }

    /**
     * Applies the same increments as getZoneNumber but selects differently. Byte 1 (plus one with
     * 0x10) is kept only when flag 0x04 is set; otherwise byte 2 (plus one with 0x01) is returned.
     * Flags 69 (0x45) with bytes 3 and 9 give partition 3, and flags 17 give 10.
     */
    public static int getPartitionNumber(EventDef edef, int idx2, int idx3) {
        if (edef == null)
            return 0;

        int z = idx2;
        int ext = edef.flags;

        if ((ext & 0x10) > 0)
            z += 1;
        if ((ext & 1) > 0)
            idx3 += 1;

        if ((ext & 4) == 0)
            z = idx3;

        return z;
    }

    /**
     * True for a first byte from 0xF0 to 0xFF. Null or empty input is not extended.
     */
    public static boolean isExtendedFormat(byte[] message) {
        if (message == null || message.length == 0)
            return false;
        return (message[0] & 0xF0) == 0xF0;
    }

    /**
     * Prints the code with toEventCode, using the table chosen by useVideoLogCode, and decodes the
     * date from byte 3 to the end. It stores the date at minute and at second precision, together
     * with the hex of the whole record.
     */
    private static LogUnit2 buildStandardUnit(String objectName,
                                             boolean useVideoLogCode, byte[] mes, String timeString,
                                             long timestamp, boolean isVisible) {
        String code = toEventCode(useVideoLogCode, mes);
        Calendar date = DateUtils.decodeTimestamp(ByteUtils.copyRange(mes, 3, mes.length));
        String dateString = DateUtils.formatCalendar(date, "yyyy-MM-dd HH:mm");
        String dateFull = DateUtils.formatCalendar(date, "yyyy-MM-dd HH:mm:ss");
        return new LogUnit2(objectName, code, dateString, dateFull,
                timeString, ByteUtils.bytesToHex(mes), timestamp, isVisible);
    }

    /**
     * Reads the first four bytes as a big-endian int, which is the ByteBuffer default. The date is
     * decoded from byte 4 on, with carMode passed to the decoder.
     */
    private static LogUnit2 buildExtendedUnit(String objectName,
                                             boolean carMode, byte[] mes, String timeString,
                                             long timestamp, boolean isVisible) {
        boolean isRestore = ByteUtils.isLongBitSet(mes[0], 3);
        int eventId = ByteBuffer.wrap(mes, 0, 4).getInt();
        // The mask keeps the low 27 bits. It drops the top nibble that marks the extended format
        // and bit 27, the restore flag that picks "R".
        // Example: bytes F0 00 01 02 give 0xF0000102, which masks to 258 and prints as "E00000258"
        // or "R00000258". Values of 100000000 or more print nine digits.
        String code = (isRestore ? "R" : "E") + String.format("%08d", eventId & 0x7FFFFFF);

        Calendar date = DateUtils.decodeTimestampAt(mes, 4, carMode);
        String dateString = DateUtils.formatCalendar(date, "yyyy-MM-dd HH:mm");
        String dateFull = DateUtils.formatCalendar(date, "yyyy-MM-dd HH:mm:ss");
        return new LogUnit2(objectName, code, dateString, dateFull,
                timeString, ByteUtils.bytesToHex(mes), timestamp, isVisible);
    }

    /**
     * Immutable description of one table key. The flags drive getZoneNumber and
     * getPartitionNumber. primaryField and secondaryField name what bytes 1 and 2 refer to, and
     * captionId and extraCaptionId are string resources, with 0 for none.
     */
    public static class EventDef {
        /**
         * Bits 0x10 and 0x01 add one to byte 1 and byte 2, 0x40 makes the zone byte 2, and 0x04
         * keeps byte 1 as the partition. No other flag bit is read in this class.
         */
        public final int flags;
        public final LogItemGroup primaryField;
        public final LogItemGroup secondaryField;
        public final LogEventType type;
        public final int captionId;
        public final int extraCaptionId;
        /**
         * Printed by toEventCode without padding, so code 0 prints one digit and 400 prints three.
         */
        public final int code;

        public EventDef(int code, int flags, LogEventType type, int captionId, LogItemGroup primaryField, LogItemGroup secondaryField, int extraCaptionId) {
            this.code = code;
            this.flags = flags;
            this.type = type;
            this.captionId = captionId;
            this.primaryField = primaryField;
            this.secondaryField = secondaryField;
            this.extraCaptionId = extraCaptionId;
        }
    }
}
