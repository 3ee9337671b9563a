/*
 * Turns panel log strings into readable text, formatted with the HtmlFormat helpers. A log string
 * holds one or more event codes, each an E or R followed by eight digits, and may also hold
 * letter-tagged records. getEventDescription uses isExtendedFormat to pick a path. Status-style
 * strings go to buildExtendedEventText, which collects partition, power, module, zone and PGM
 * state. All other strings go to buildEventText, which looks each code up in two static EventInfo
 * tables and joins a title with the names of the items the code refers to. Both paths get item
 * names from SystemObjectStore or ItemRepository and add a repeat count at the end.
 */
package fenvevo.Log.events;

import android.content.Context;
import android.text.TextUtils;

import app.items.ItemRepository;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.ObjectStatus;
import app.util.HtmlFormat;
import app.util.Strings;

import timber.log.Timber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenvevo.manager.R;

import static fenvevo.Log.events.LogEventType.*;
import static fenvevo.Log.events.LogItemGroup.*;

/**
 * Builds readable descriptions of panel log events.
 */
public class EventTextBuilder {

	/**
	 * Fixed description of one event code. It holds the log type and title for a triggered (E)
	 * code and for a restored (R) code, the item groups that the code's two numeric fields refer
	 * to, and an optional extra phrase. A resource id of 0 means "none" everywhere in this class.
	 * getEventTitle and getAdditionalPhrase test for 0 instead of passing it to getString.
	 */
	public static class EventInfo {

		/**
		 * buildEventText compares this against DISARM to decide whether a code takes part in
		 * partition filtering and mode collection. It makes the same decision for the E and the R
		 * code of the row.
		 */
		public final LogEventType type;
		/**
		 * Paired type given in every table row, for example ARM for a DISARM row. Several rows
		 * repeat the same value in both fields.
		 */
		public final LogEventType restoreType;
		/**
		 * String resource ids. restoreTitleRes and restorePhraseRes apply only to R codes and only
		 * when non-zero. Otherwise an R code uses titleRes plus a restore word for the title, and
		 * phraseRes itself for the phrase.
		 */
		final int				  titleRes, restoreTitleRes, phraseRes, restorePhraseRes;
		/**
		 * Item group of the two-digit field (characters 4–5) of an event code. FDNrNULL produces
		 * no name, because getItemDescription's default branch returns an empty string.
		 */
		final LogItemGroup		  groupKind;
		/**
		 * Item group of the three-digit field (characters 6–8). buildEventText may replace it in a
		 * local variable for a few codes, but it never changes this field.
		 */
		final LogItemGroup		  itemKind;

		/**
		 * The argument order differs from the field order. The two LogItemGroup values come after
		 * the title ids and before the phrase ids, so a table row reads: type, restoreType, title,
		 * restoreTitle, group, item, phrase, restorePhrase.
		 */
		EventInfo (LogEventType type, LogEventType restoreType, int titleRes, int restoreTitleRes, LogItemGroup dNrSect, LogItemGroup dNrUnit, int phraseRes, int restorePhraseRes) {
			this.type = type;
			this.restoreType = restoreType;
			this.titleRes = titleRes;
			this.restoreTitleRes = restoreTitleRes;
			groupKind = dNrSect;
			itemKind = dNrUnit;
			this.phraseRes = phraseRes;
			this.restorePhraseRes = restorePhraseRes;
		}
	}

	/**
	 * Lookup tables keyed by the three-digit code taken from an event string. primaryEvents is
	 * checked first, but only in newDataMode; _extEvents is the fallback, and the only table in
	 * the other mode. The static blocks below fill both maps once, and this class only reads them
	 * afterwards. A code found in both tables can resolve differently by mode: 403 gives a timer
	 * item from primaryEvents but a user item from _extEvents.
	 */
	private static HashMap<Integer, EventInfo> primaryEvents = new HashMap<>(), _extEvents = new HashMap<>();

	static {
		// This block and the next one override _extEvents only while getEventInfo is called with
		// newDataMode true. Rows with a restore title of 0, such as 406 here, show on restore as
		// the trigger title followed by the restore word.
		primaryEvents.put(145, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleTamperAlarm, R.string.EvTitleTampAlarmRestore, FDNrPartit, FDNrModul, 0, 0));
		// groupKind is FDNrNULL, so in newDataMode the partition field of a 301 code yields no
		// partition name, while the _extEvents row for 301 does name a partition. The restore
		// phrase is 0, so E and R codes show the same extra phrase.
		primaryEvents.put(301, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrNULL, FDNrModul, R.string.EvTitleAcLoss, 0));
		primaryEvents.put(320, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleTamperTrouble, R.string.EvTitleTampRestore, FDNrPartit, FDNrPGM, 0, 0));
		primaryEvents.put(350, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrCommChann, 0, 0));
		primaryEvents.put(354, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrCommChann, 0, 0));
		// The titles differ from _extEvents row 403. The item field is read as a timer number,
		// which getItemDescription reduces modulo 100 in newDataMode.
		primaryEvents.put(403, new EventInfo(DISARM, ARM, R.string.Disarm, R.string.Arm, FDNrPartit, FDNrTimer, 0, 0));
		primaryEvents.put(406, new EventInfo(CLEARALARM, CLEARALARM, R.string.EvTitleAlarmClear, 0, FDNrPartit, FDNrUser, 0, 0));
		// isExtendedFormat sends any string that has an event code and contains E420 or R420 to
		// buildExtendedEventText, so buildEventText never sees this row. getEventInfoFromText can
		// still return it.
		primaryEvents.put(420, new EventInfo(SMS_PARTITION_STATUS, SMS_PARTITION_STATUS, R.string.status, 0, FDNrPartit, FDNrNULL, 0, 0));
		// CONTROL rows carry both phrases. Through getAdditionalPhrase an E code adds the
		// turned-on phrase and an R code the turned-off phrase.
		primaryEvents.put(426, new EventInfo(CONTROL, CONTROL, R.string.EvTitleManual, R.string.EvTitleManual, FDNrNULL, FDNrPGM, R.string.LogPhrase_TurnedOn, R.string.LogPhrase_TurnedOff));
		// Strings containing E439 or R439 are also routed to the extended builder, which handles
		// 439 in its own switch without using this row.
		primaryEvents.put(439, new EventInfo(CONTROL, CONTROL, R.string.EvTitleManual, R.string.EvTitleManual, FDNrPartit, FDNrPGM, R.string.LogPhrase_TurnedOn, R.string.LogPhrase_TurnedOff));
		// This DISARM_INFO row has no restore title. In newDataMode an R455 is titled with the
		// auto-arm-failed text plus the restore word.
		primaryEvents.put(455, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleAutoArmFailed, 0, FDNrPartit, FDNrTimer, 0, 0));
		primaryEvents.put(461, new EventInfo(ALARM, ALARM_RESTORE, R.string.EcTitle3WrongCodes, 0, FDNrNULL, FDNrModul, 0, 0));
		primaryEvents.put(491, new EventInfo(OTHER, OTHER, R.string.EvTitlePreventionSysTrouble, 0, FDNrNULL, FDNrPGM, 0, 0));
		primaryEvents.put(492, new EventInfo(OTHER, OTHER, R.string.EvTitlePreventionZoneTamper, 0, FDNrNULL, FDNrZone, 0, 0));
		primaryEvents.put(493, new EventInfo(OTHER, OTHER, R.string.EvTitlePreventionZoneViolation, 0, FDNrNULL, FDNrZone, 0, 0));
	}

	static {
		// Second primary block. Its keys do not overlap the first block's, so the order of the two
		// blocks does not change the contents. 626, 627 and 628 also exist in _extEvents with type
		// OTHER, so their type depends on newDataMode.
		primaryEvents.put(626, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.trblNameClockLoss, 0));
		primaryEvents.put(627, new EventInfo(SYSTEM, SYSTEM, R.string.EvTitleServiceEnter, 0, FDNrPartit, FDNrModul, 0, 0));
		primaryEvents.put(628, new EventInfo(SYSTEM, SYSTEM, R.string.EvTitleServiceLeave, 0, FDNrPartit, FDNrZone, 0, 0));
		primaryEvents.put(800, new EventInfo(SYSTEM, SYSTEM, R.string.EvTitleNewSettings, 0, FDNrNULL, FDNrNULL, 0, 0));
		// No restore title, so an R815 gets the trigger title plus the restore word instead of its
		// own text.
		primaryEvents.put(815, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleArmPreventionOveride, 0, FDNrPartit, FDNrZone, R.string.Tamper, 0));
	}

	static {
		// Fallback table, used in both modes. Rows that share a title differ only by their extra
		// phrase, where they have one. Rows with phrase 0 show only the title and the item names.
		_extEvents.put(100, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleMedicalAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(101, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleMedicalAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(102, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleMedicalAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(110, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(111, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(112, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(113, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(114, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(115, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(116, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(117, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(118, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		// This row, together with 100, 101, 110 and 115, is special-cased in buildEventText in
		// newDataMode. There the item group may be switched to module or user from the partition
		// and unit fields, regardless of what the row says.
		_extEvents.put(120, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitlePanicAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		// Unlike the rows around it, 121 reads its item field as a user number, reduced modulo 100
		// in newDataMode.
		_extEvents.put(121, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitlePanicAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(122, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitlePanicAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(123, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitlePanicAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(124, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitlePanicAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(125, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitlePanicAlarm, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(130, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(131, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(132, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(133, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(134, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(135, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(136, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(137, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(138, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(139, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(140, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleGeneralAlarm, R.string.EvTitleGeneralAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(141, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleGeneralAlarm, R.string.EvTitleGeneralAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(142, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleGeneralAlarm, R.string.EvTitleGeneralAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(143, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleGeneralAlarm, R.string.EvTitleGeneralAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(144, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleTamperAlarm, R.string.EvTitleTampAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(145, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleTamperAlarm, R.string.EvTitleTampAlarmRestore, FDNrPartit, FDNrModul, 0, 0));
		_extEvents.put(146, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleGeneralAlarm, R.string.EvTitleGeneralAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(147, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleGeneralAlarm, R.string.EvTitleGeneralAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(150, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(151, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(152, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(153, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(154, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(155, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(156, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(157, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(158, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(159, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(161, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(162, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(163, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(168, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitle24NonBurglaryAlarm, R.string.EvTitle24NonBurglaryAlarmRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(200, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(201, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(202, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(203, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(204, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(205, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(206, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleFireSupervisory, R.string.EvTitleFireSupervisoryRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(300, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(301, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleAcLoss, 0));
		// groupKind is FDNrNULL: the partition field of 302 is ignored for naming, and only a
		// module name comes from the item field. buildExtendedEventText handles 302 in its own
		// switch and does not use this row.
		_extEvents.put(302, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrNULL, FDNrModul, R.string.EvTitleBatteryLow, 0));
		_extEvents.put(303, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID303RAMChecksumbad, 0));
		_extEvents.put(304, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID304ROMchecksumbad, 0));
		_extEvents.put(305, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrNULL, FDNrModul, R.string.EvTitleRestart, 0));
		_extEvents.put(306, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID306Panelprogrammingchanged, 0));
		_extEvents.put(307, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID307Selftestfailure, 0));
		_extEvents.put(308, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID308Systemshutdown, 0));
		_extEvents.put(309, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrNULL, FDNrModul, R.string.EvTitleCID309Batterytestfailure, 0));
		_extEvents.put(310, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID310Groundfault, 0));
		_extEvents.put(311, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrNULL, FDNrModul, R.string.EvTitleCID311BatteryMissingDead, 0));
		_extEvents.put(312, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrNULL, FDNrModul, R.string.EvTitleCID312PowerSupplyOvercurrent, 0));
		_extEvents.put(313, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrUser, R.string.EvTitleCID313EngineerReset, 0));
		_extEvents.put(314, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID314PrimaryPowerSupplyFailure, 0));
		_extEvents.put(316, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrZone, R.string.EvTitleCID316SystemTamper, 0));
		_extEvents.put(320, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleTamperTrouble, R.string.EvTitleTampRestore, FDNrPartit, FDNrModul, 0, 0));
		_extEvents.put(321, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID321Bell1, 0));
		_extEvents.put(322, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID322Bell2, 0));
		_extEvents.put(323, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID323Alarmrelay, 0));
		_extEvents.put(324, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID324Troublerelay, 0));
		_extEvents.put(325, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID325Reversingrelay, 0));
		_extEvents.put(326, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID326NotificationApplianceCkt3, 0));
		_extEvents.put(327, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSounderRelayTrouble, R.string.EvTitleSounderRelayTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID327NotificationApplianceCkt4, 0));
		_extEvents.put(330, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, 0, 0));
		_extEvents.put(331, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID331Pollingloopopen, 0));
		_extEvents.put(332, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID332Pollingloopshort, 0));
		_extEvents.put(333, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID333Expansionmodulefailure, 0));
		_extEvents.put(334, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID334Repeaterfailure, 0));
		_extEvents.put(335, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID335Localprinteroutofpaper, 0));
		_extEvents.put(336, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID336Localprinterfailure, 0));
		_extEvents.put(337, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID337ExpModuleDCLoss, 0));
		_extEvents.put(338, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID338ExpModuleLowBatt, 0));
		_extEvents.put(339, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID339ExpModuleReset, 0));
		_extEvents.put(341, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleTamperTrouble, R.string.EvTitleTampRestore, FDNrPartit, FDNrModul, 0, 0));
		_extEvents.put(342, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID342ExpModuleACLoss, 0));
		_extEvents.put(343, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID343ExpModuleselftestfail, 0));
		// Typed ALARM among TROUBLE rows, so an R344 is titled with the alarm-restore text.
		_extEvents.put(344, new EventInfo(ALARM, ALARM_RESTORE, R.string.EvTitleViolation, R.string.EvTitleAlarmRestore, FDNrPartit, FDNrZone, R.string.EcTitle3WrongCodes, 0));
		_extEvents.put(345, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemPeripheralTrouble, R.string.EvTitleSystemPeripheralTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID345AESEncryptiondisabledenabled, 0));
		_extEvents.put(350, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, 0, 0));
		_extEvents.put(351, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID351Telco1fault, 0));
		_extEvents.put(352, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID352Telco2fault, 0));
		_extEvents.put(353, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID353LongRangeRadioxmitterfault, 0));
		_extEvents.put(354, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID354Failuretocommunicateevent, 0));
		_extEvents.put(355, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCIDE355LossofRadiosupervision, 0));
		_extEvents.put(356, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID356Lossofcentralpolling, 0));
		_extEvents.put(357, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleCommTrouble, R.string.EvTitleCommTroubleRestore, FDNrPartit, FDNrModul, R.string.EvTitleCID357LongRangeRadioVSWRproblem, 0));
		_extEvents.put(370, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleTamperTrouble, R.string.EvTitleTampRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(371, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID371Protectionloopopen, 0));
		_extEvents.put(372, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID372Protectionloopshort, 0));
		_extEvents.put(373, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleTamperTrouble, R.string.EvTitleTampRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(374, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID374ExiterroralarmZone, 0));
		_extEvents.put(375, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID375Paniczonetrouble, 0));
		_extEvents.put(376, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID376Holdupzonetrouble, 0));
		_extEvents.put(377, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID377SwingerTrouble, 0));
		_extEvents.put(378, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleProtectionLoopTrouble, R.string.EvTitleProtectionLoopTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID378CrosszoneTrouble, 0));
		_extEvents.put(380, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(381, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.trblNameWLZoneSupervisor, R.string.trblNameWLZoneSupervisorRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(382, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID382LossofsupervisionRPM, 0));
		_extEvents.put(383, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleTamperTrouble, R.string.EvTitleTampRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(384, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.trblNameWLZoneBatteryLow, R.string.trblNameWLZoneBatteryLowRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(385, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID385SmokedetectorHisensitivity, 0));
		_extEvents.put(386, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID386SmokedetectorLowsensitivity, 0));
		_extEvents.put(387, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID387IntrusiondetectorHisensitivity, 0));
		_extEvents.put(388, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID388IntrusiondetectorLowsensitivity, 0));
		_extEvents.put(389, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID389Sensorselftestfailure, 0));
		_extEvents.put(391, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID391SensorWatchtrouble, 0));
		_extEvents.put(392, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID392DriftCompensationError, 0));
		_extEvents.put(393, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSensorTrouble, R.string.EvTitleSensorTroubleRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID393MaintenanceAlert, 0));
		// For each DISARM row, buildEventText sets a partition bit and reads the hundreds digit of
		// the user field as the arming mode. It does this for E and R codes alike.
		_extEvents.put(400, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(401, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(402, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID402GroupOC, 0));
		_extEvents.put(403, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID403AutomaticOC, 0));
		_extEvents.put(404, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID404LatetoOC, 0));
		_extEvents.put(405, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID405DeferredOC, 0));
		// 406 keeps the type CLEARALARM in both directions. It therefore never sets lastIsDisarm,
		// even though its titles are the disarm and arm texts.
		_extEvents.put(406, new EventInfo(CLEARALARM, CLEARALARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID406Cancel, 0));
		_extEvents.put(407, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID407Remotearmdisarm, 0));
		_extEvents.put(408, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID408Quickarm, 0));
		_extEvents.put(409, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, R.string.EvTitleCID409KeyswitchOC, 0));
		_extEvents.put(411, new EventInfo(OTHER, OTHER, R.string.EvTitleRemoteAccess, R.string.EvTitleRemoteAccessRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID411Callbackrequestmade, 0));
		_extEvents.put(412, new EventInfo(OTHER, OTHER, R.string.EvTitleRemoteAccess, R.string.EvTitleRemoteAccessRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID412Successfuldownloadaccess, 0));
		_extEvents.put(413, new EventInfo(OTHER, OTHER, R.string.EvTitleRemoteAccess, R.string.EvTitleRemoteAccessRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID413Unsuccessfulaccess, 0));
		_extEvents.put(414, new EventInfo(OTHER, OTHER, R.string.EvTitleRemoteAccess, R.string.EvTitleRemoteAccessRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID414Systemshutdowncommandreceived, 0));
		_extEvents.put(415, new EventInfo(OTHER, OTHER, R.string.EvTitleRemoteAccess, R.string.EvTitleRemoteAccessRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID415Dialershutdowncommandreceived, 0));
		_extEvents.put(416, new EventInfo(OTHER, OTHER, R.string.EvTitleRemoteAccess, R.string.EvTitleRemoteAccessRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID416SuccessfulUpload, 0));
		_extEvents.put(421, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID421Accessdenied, 0));
		_extEvents.put(422, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID422Accessreportbyuser, 0));
		_extEvents.put(423, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID423ForcedAccess, 0));
		_extEvents.put(424, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID424EgressDenied, 0));
		_extEvents.put(425, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID425EgressGranted, 0));
		// Same CONTROL entry as primary 426, except that groupKind here names the partition.
		_extEvents.put(426, new EventInfo(CONTROL, CONTROL, R.string.EvTitleManual, R.string.EvTitleManual, FDNrPartit, FDNrPGM, R.string.LogPhrase_TurnedOn, R.string.LogPhrase_TurnedOff));
		_extEvents.put(427, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID427AccesspointDoorStatusMonitortrouble, 0));
		_extEvents.put(428, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID428AccesspointRequestToExittrouble, 0));
		_extEvents.put(429, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID429Accessprogrammodeentry, 0));
		_extEvents.put(430, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID430Accessprogrammodeexit, 0));
		_extEvents.put(431, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID431Accessthreatlevelchange, 0));
		_extEvents.put(432, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID432Accessrelaytriggerfail, 0));
		_extEvents.put(433, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID433AccessRTEshunt, 0));
		_extEvents.put(434, new EventInfo(OTHER, OTHER, R.string.EvTitleAccessControl, R.string.EvTitleAccessControlRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID434AccessDSMshunt, 0));
		_extEvents.put(435, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID435SecondPersonAccess, 0));
		_extEvents.put(436, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID436IrregularAccess, 0));
		_extEvents.put(441, new EventInfo(DISARM, ARM, R.string.EvTitleDisarm, R.string.EvTitleArm, FDNrPartit, FDNrUser, 0, 0));
		// Typed DISARM but titled with the info texts, so it still takes part in partition
		// filtering and mode collection.
		_extEvents.put(442, new EventInfo(DISARM, ARM, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(450, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID450ExceptionOC, 0));
		_extEvents.put(451, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID451EarlyOC, 0));
		_extEvents.put(452, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID452LateOC, 0));
		_extEvents.put(453, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrUser, R.string.EvTitleCID453FailedtoOpen, 0));
		_extEvents.put(454, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrUser, R.string.EvTitleCID454FailedtoClose, 0));
		_extEvents.put(455, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrUser, R.string.EvTitleCID455AutoarmFailed, 0));
		// Both types and both titles are equal, so the E or R direction does not show in the type
		// or the title.
		_extEvents.put(456, new EventInfo(ARM_INFO, ARM_INFO, R.string.EvTitleArmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID456PartialArm, 0));
		_extEvents.put(457, new EventInfo(ARM_INFO, ARM_INFO, R.string.EvTitleArmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID457ExitErrorUser, 0));
		_extEvents.put(458, new EventInfo(DISARM_INFO, DISARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleDisarmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID458UseronPremises, 0));
		_extEvents.put(459, new EventInfo(TROUBLE, TROUBLE_RESTORE, R.string.EvTitleSystemTrouble, R.string.EvTitleSystemTroubleRest, FDNrPartit, FDNrUser, R.string.EvTitleCID459RecentClose, 0));
		_extEvents.put(461, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrZone, R.string.EvTitleCID461WrongCodeEntry, 0));
		_extEvents.put(462, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID462LegalCodeEntry, 0));
		_extEvents.put(463, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID463RearmafterAlarm, 0));
		_extEvents.put(464, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID464AutoarmTimeExtended, 0));
		_extEvents.put(465, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrZone, R.string.EvTitleCID465PanicAlarmReset, 0));
		_extEvents.put(466, new EventInfo(DISARM_INFO, ARM_INFO, R.string.EvTitleDisarmingInfo, R.string.EvTitleArmingInfo, FDNrPartit, FDNrUser, R.string.EvTitleCID466ServiceOnOffPremises, 0));
		_extEvents.put(501, new EventInfo(OTHER, OTHER, R.string.EvTitleSystemDisables, R.string.EvTitleSystemDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID501Accessreaderdisable, 0));
		_extEvents.put(520, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID520SounderRelayDisable, 0));
		_extEvents.put(521, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID521Bell1disable, 0));
		_extEvents.put(522, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID522Bell2disable, 0));
		_extEvents.put(523, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID523Alarmrelaydisable, 0));
		_extEvents.put(524, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID524Troublerelaydisable, 0));
		_extEvents.put(525, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID525Reversingrelaydisable, 0));
		_extEvents.put(526, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID526NotificationApplianceCkt3disable, 0));
		_extEvents.put(527, new EventInfo(OTHER, OTHER, R.string.EvTitleSounderRelayDisables, R.string.EvTitleSounderRelayDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID527NotificationApplianceCkt4disable, 0));
		_extEvents.put(531, new EventInfo(OTHER, OTHER, R.string.EvTitleSystemPeripheralDisables, R.string.EvTitleSystemPeripheralDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID531ModuleAdded, 0));
		_extEvents.put(532, new EventInfo(OTHER, OTHER, R.string.EvTitleSystemPeripheralDisables, R.string.EvTitleSystemPeripheralDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID532ModuleRemoved, 0));
		_extEvents.put(551, new EventInfo(OTHER, OTHER, R.string.EvTitleCommunicationDisables, R.string.EvTitleCommunicationDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID551Dialerdisabled, 0));
		_extEvents.put(552, new EventInfo(OTHER, OTHER, R.string.EvTitleCommunicationDisables, R.string.EvTitleCommunicationDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID552Radiotransmitterdisabled, 0));
		_extEvents.put(553, new EventInfo(OTHER, OTHER, R.string.EvTitleCommunicationDisables, R.string.EvTitleCommunicationDisablesRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID553RemoteUploadDownloaddisabled, 0));
		// Bypass rows have their own unbypass titles, so an R code never gets the generic restore
		// suffix.
		_extEvents.put(570, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleBypass, R.string.EvTitleUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(571, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID571FireBypass, R.string.EvTitleCID571FireUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(572, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID57224HourZoneBypass, R.string.EvTitleCID57224HourZoneUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(573, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID57324HourBurgBypass, R.string.EvTitleCID57324HourBurgUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(574, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID574GroupBypass, R.string.EvTitleCID574GroupUnbypass, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(575, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID575SwingerBypass, R.string.EvTitleCID575SwingerUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(576, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID576AccessZoneShunt, R.string.EvTitleCID576AccessZoneShuntOff, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(577, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleCID577AccessPointBypass, R.string.EvTitleCID577AccessPointUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(578, new EventInfo(BYPASS, UNBYPASS, R.string.EvTitleBypass, R.string.EvTitleUnbypass, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(601, new EventInfo(OTHER, OTHER, R.string.EvTitleReportingTest, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(602, new EventInfo(OTHER, OTHER, R.string.SPeriodicTest, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(603, new EventInfo(OTHER, OTHER, R.string.EvTitleTestEvent, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID603PeriodicRFtransmission, 0));
		_extEvents.put(604, new EventInfo(OTHER, OTHER, R.string.EvTitleFireTesting, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(605, new EventInfo(OTHER, OTHER, R.string.EvTitleTestEvent, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID605Statusreporttofollow, 0));
		_extEvents.put(606, new EventInfo(OTHER, OTHER, R.string.EvTitleTestEvent, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID606Listenintofollow, 0));
		_extEvents.put(607, new EventInfo(OTHER, OTHER, R.string.EvTitleBurgTesting, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(608, new EventInfo(OTHER, OTHER, R.string.EvTitleTestEvent, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID608PeriodictestSystemTroublePresent, 0));
		_extEvents.put(609, new EventInfo(OTHER, OTHER, R.string.EvTitleTestEvent, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID609VideoXmitteractive, 0));
		_extEvents.put(611, new EventInfo(OTHER, OTHER, R.string.EvTitleTestOK, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(612, new EventInfo(OTHER, OTHER, R.string.EvTitleNotTest, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(613, new EventInfo(OTHER, OTHER, R.string.EvTitleTestOK, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(614, new EventInfo(OTHER, OTHER, R.string.EvTitleTestOK, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(615, new EventInfo(OTHER, OTHER, R.string.EvTitleTestOK, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, 0, 0));
		_extEvents.put(616, new EventInfo(OTHER, OTHER, R.string.EvTitleTestEvent, R.string.EvTitleTestEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID616ServiceRequest, 0));
		_extEvents.put(621, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID621EventLogreset, 0));
		_extEvents.put(622, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID622EventLog50full, 0));
		_extEvents.put(623, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID623EventLog90full, 0));
		_extEvents.put(624, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID624EventLogoverflow, 0));
		_extEvents.put(625, new EventInfo(OTHER, OTHER, R.string.EvTitleNewTime, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrUser, 0, 0));
		_extEvents.put(626, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID626TimeDateinaccurate, 0));
		_extEvents.put(627, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID627Programmodeentry, 0));
		_extEvents.put(628, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID628Programmodeexit, 0));
		_extEvents.put(629, new EventInfo(OTHER, OTHER, R.string.EvTitleEventLog, R.string.EvTitleEventLogRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID62932HourEventlogmarker, 0));
		_extEvents.put(630, new EventInfo(OTHER, OTHER, R.string.EvTitleSchedulingEvent, R.string.EvTitleSchedulingEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID630Schedulechange, 0));
		_extEvents.put(631, new EventInfo(OTHER, OTHER, R.string.EvTitleSchedulingEvent, R.string.EvTitleSchedulingEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID631Exceptionschedulechange, 0));
		_extEvents.put(632, new EventInfo(OTHER, OTHER, R.string.EvTitleSchedulingEvent, R.string.EvTitleSchedulingEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID632Accessschedulechange, 0));
		_extEvents.put(641, new EventInfo(OTHER, OTHER, R.string.EvTitlePersonelMonitoringEvent, R.string.EvTitlePersonelMonitoringEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID641SeniorWatchTrouble, 0));
		_extEvents.put(642, new EventInfo(OTHER, OTHER, R.string.EvTitlePersonelMonitoringEvent, R.string.EvTitlePersonelMonitoringEventRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID642LatchkeySupervision, 0));
		// These three rows share one phrase resource. They differ only in whether the item field
		// is read as a zone or a user.
		_extEvents.put(651, new EventInfo(OTHER, OTHER, R.string.EvTitleSpecialEvent, R.string.EvTitleSpecialEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID651ReservedforAdemcoUse, 0));
		_extEvents.put(652, new EventInfo(OTHER, OTHER, R.string.EvTitleSpecialEvent, R.string.EvTitleSpecialEventRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID651ReservedforAdemcoUse, 0));
		_extEvents.put(653, new EventInfo(OTHER, OTHER, R.string.EvTitleSpecialEvent, R.string.EvTitleSpecialEventRestore, FDNrPartit, FDNrUser, R.string.EvTitleCID651ReservedforAdemcoUse, 0));
		_extEvents.put(654, new EventInfo(OTHER, OTHER, R.string.EvTitleSpecialEvent, R.string.EvTitleSpecialEventRestore, FDNrPartit, FDNrZone, R.string.EvTitleCID654SystemInactivity, 0));
		// From here on the restore title equals the trigger title, so E and R codes render the
		// same apart from the item names.
		_extEvents.put(900, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID900DownloadAbort, 0));
		_extEvents.put(901, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID901DownloadStartEnd, 0));
		_extEvents.put(902, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID902DownloadInterrupted, 0));
		_extEvents.put(903, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID903CodeDownloadBeginEnd, 0));
		_extEvents.put(904, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID904CodeDownloadFailed, 0));
		_extEvents.put(910, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID910AutoClosewithBypass, 0));
		_extEvents.put(911, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID911BypassClosing, 0));
		_extEvents.put(912, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID912FireAlarmSilenced, 0));
		_extEvents.put(913, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrUser, R.string.EvTitleCID913SupervisoryPointtestStartEnd, 0));
		_extEvents.put(914, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrUser, R.string.EvTitleCID914HolduptestStartEnd, 0));
		_extEvents.put(915, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID915BurgTestPrintStartEnd, 0));
		_extEvents.put(916, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID916SupervisoryTestPrintStartEnd, 0));
		_extEvents.put(917, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID917BurgDiagnosticsStartEnd, 0));
		_extEvents.put(918, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID918FireDiagnosticsStartEnd, 0));
		_extEvents.put(919, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID919Untypeddiagnostics, 0));
		_extEvents.put(920, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID920TroubleClosing, 0));
		_extEvents.put(921, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID921AccessDeniedCodeUnknown, 0));
		_extEvents.put(922, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID922SupervisoryPointAlarm, 0));
		_extEvents.put(923, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID923SupervisoryPointBypass, 0));
		_extEvents.put(924, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID924SupervisoryPointTrouble, 0));
		_extEvents.put(925, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID925HoldupPointBypass, 0));
		_extEvents.put(926, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID926ACFailurefor4hours, 0));
		_extEvents.put(927, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID927OutputTrouble, 0));
		_extEvents.put(928, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID928Usercodeforevent, 0));
		_extEvents.put(929, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID929Logoff, 0));
		_extEvents.put(954, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID954CSConnectionFailure, 0));
		_extEvents.put(961, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID961RcvrDatabaseConnectionFailRestore, 0));
		_extEvents.put(962, new EventInfo(OTHER, OTHER, R.string.EvTitleMiscEvevent, R.string.EvTitleMiscEvevent, FDNrPartit, FDNrZone, R.string.EvTitleCID962LicenseExpirationNotify, 0));
	}

// ----------------------------------------------------------------------------

	static public boolean containsEventCode(String str) { return str.matches(".*[ER]\\d{8}.*"); }

	/**
	 * Returns the first match of regExEvent anywhere in str, always nine characters, or "" when
	 * there is none. Example: "x;R40302105;y" returns "R40302105". find() searches the whole
	 * string, so text before the code is skipped; buildExtendedEventText depends on this.
	 */
	static public String extractEventCode(String str) {
		Matcher mReg = regExEvent.matcher(str);

		// Only the first match is returned. Callers reach later codes by cutting the string past
		// this one.
		if (mReg.find())
			return mReg.group(0);
		return "";
	}

// ----------------------------------------------------------------------------

	private static String getAdditionalPhrase(Context ctx, EventInfo ei, boolean trigger) {

		// Returns "" when no phrase applies or getString fails. Callers test isEmpty, not null.
		String text = "";
		try {
			int phraseId = ei.phraseRes;
			// An R code uses the restore phrase only when one is set; otherwise it keeps
			// phraseRes. That is why row 301 shows the same phrase on restore.
			if (!trigger && ei.restorePhraseRes != 0)
				phraseId = ei.restorePhraseRes;

			if (phraseId != 0)
				text = ctx.getString(phraseId);
		} catch (Exception e) {
			// Any exception from getString is logged and the empty text is kept. A bad resource id
			// therefore drops the phrase instead of stopping the description.
			Timber.e(e,"No additional phrase");
		}
		return text;
	}

	private static String getPartitionMode(Context ctx, LogItemGroup dNrSect, int data) {
		// Only the low four bits count, so higher bits in data are ignored: 0x12 gives 2. Values
		// 1, 2 and 3 give Night, Stay and MaxAway; any other value gives "". buildEventText passes
		// unitPos / 100 (205 → 2 → Stay). buildExtendedEventText passes the raw user field (17 &
		// 0xF = 1 → Night).
		int     modeID = data & 0xF;
		String  partMode = "";

		// A group other than FDNrPartit always yields "", whatever the number.
		if (dNrSect.equals(FDNrPartit)) {
			if (modeID == 1) partMode = ctx.getString(R.string.Night);
			if (modeID == 2) partMode = ctx.getString(R.string.Stay);
			if (modeID == 3) partMode = ctx.getString(R.string.MaxAway);
		}

		return partMode;
	}

	/**
	 * Turns one numeric field of an event code into a display name. For most groups it builds a
	 * key from a letter and the number ('Z' and 5 give "Z5"). It passes that key to
	 * SOStore.getLinkString together with a generic caption made of the group title and the
	 * number. A zone, partition, PGM or timer number of 0 gives "". Module and user numbers are
	 * not checked.
	 */
	private static String getItemDescription(Context ctx, SystemObjectStore SOStore, LogItemGroup mainDNr, int subPos, boolean newData) {
		String name = "";
		char   type = '\0';

		// Groups with no case here, such as FDNrNULL, fall to default and yield "".
		switch (mainDNr) {
		case FDNrModul:
			type = 'M';
			// type is a char, but the right operand is a String, so + joins them into "M3".
			// Writing type + subPos would instead add the char code to the number.
			name = SOStore.getLinkString(type + String.valueOf(subPos), ctx.getString(R.string.ItemType_ModuleTitle) + " " + subPos);
			break;
		case FDNrPartit:
			if (subPos > 0) {
				type=       'P';
				// Only the low six bits name the partition: 69 (0x45) becomes 5.
				subPos &= 0x3F;
				name = SOStore.getLinkString(type + String.valueOf(subPos), ctx.getString(R.string.ItemType_PartitionTitle) + " " + subPos);
			}
			break;
		case FDNrZone:
			if (subPos > 0) {
				type = 'Z';
				// With newData set, zone numbers above 99 wrap around: 105 becomes 5. User and
				// timer numbers are reduced the same way below.
				if (newData) subPos %= 100;
				name = SOStore.getLinkString(type + String.valueOf(subPos), ctx.getString(R.string.ItemType_ZoneTitle) + " " + subPos);
			}
			break;
		// A user number is resolved even when it is 0, giving the key "U0".
		case FDNrUser:
			type = 'U';
			if (newData) subPos %= 100;
			name = SOStore.getLinkString(type + String.valueOf(subPos), ctx.getString(R.string.ItemType_UserTitle) + " " + subPos);
			break;
		case FDNrPGM:
			if (subPos > 0) {
				type = 'O';
				name = SOStore.getLinkString(type + String.valueOf(subPos), ctx.getString(R.string.ItemType_PGMTitle) + " " + subPos);
			}
			break;
		// The timer number is reduced before the key is built, so timer 103 in newData mode looks
		// up "T3".
		case FDNrTimer:
			if (subPos > 0) {
				if (newData) subPos %= 100;
				type = 'T';
				name = SOStore.getLinkString(type + String.valueOf(subPos), ctx.getString(R.string.ItemType_TimerTitle) + " " + subPos);
			}
			break;
		case FDNrCommChann:
			// The low two bits select the channel, which is returned directly without a store
			// lookup: 4 → 0 → PSTN, 7 → 3 → LAN.
			switch (subPos & 3) {
			case 0: return ctx.getString(R.string.PSTN);
			case 1: return ctx.getString(R.string.SERIAL);
			case 2: return ctx.getString(R.string.GPRS);
			case 3: return ctx.getString(R.string.LAN);
			}
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Returns null when neither table has the code, for example 160. In newDataMode a
	 * primaryEvents entry hides the _extEvents entry for the same code.
	 */
	static EventInfo getEventInfo(int eventID, boolean newDataMode) {

		// Starts as null, so a miss in primaryEvents, or newDataMode being false, falls through to
		// _extEvents.
		EventInfo ei = null;

		if (newDataMode)
			ei = primaryEvents.get(eventID);

		if (ei == null)
			ei = _extEvents.get(eventID);
		return ei;
	}

	public static EventInfo getEventInfoFromText(String logStr, boolean newDataMode) {
		logStr = extractEventCode(logStr);
		// Characters 1–3 hold the code. The pattern guarantees digits, so Integer.valueOf cannot
		// fail here. Example: "E40101003" gives 401.
		if (!logStr.isEmpty())
			return getEventInfo(Integer.valueOf(logStr.substring(1, 4)), newDataMode);
		return null;
	}

	/**
	 * Builds text for strings made only of event codes. Each code in turn is parsed and looked up,
	 * and its two fields are resolved to names, which are collected into a partition list and an
	 * item list. Title, captions and phrase are overwritten for each code, so the output uses
	 * those of the last recognized code. Afterwards up to three detail lines (partitions, items,
	 * arming mode) are added under the title, then the phrase and the repeat count.
	 */
	private static String buildEventText(Context app_ctx, SystemObjectStore SOStore, String eventsStr, boolean enhanceText) {

		// Partition and item names collect across all codes.
		StringBuilder sbPrimText = new StringBuilder();
		StringBuilder sbSecnText = new StringBuilder();
		// newDataMode selects primaryEvents and the special cases below. Together with sp8Mode it
		// also turns on the modulo-100 reductions in getItemDescription.
		boolean       newDataMode = !ObjectStatus.isConnectedViaCanOrLan(SOStore);
		boolean       sp8Mode     = ObjectStatus.isConnectedViaCan(SOStore);
		String        sectName    = "";
		String        secnTitle   = "";
		String        mode        = "";
		String        eventTitle  = "";
		String        additionalText = "";
		// Reflects only the last recognized code. A disarm followed by a code of another type
		// leaves it false.
		boolean       lastIsDisarm = false;
		// Stays true until two different non-empty modes appear among the disarm codes.
		boolean       onlyOneMode = true;
		boolean       multiEvent  = false;
		boolean       firstItem   = true;
		// Bit n-1 is set for each disarmed partition n from 1 to 8: partition 3 sets 0b100.
		long          primFilter  = 0;
		int           repeated    = 0;
		String        restStr     = eventsStr;

		// Empty input returns "" at once, so the raw-text fallback further down is skipped too.
		if (eventsStr.isEmpty())
			return "";

		// When this count is positive, a repeated-event line showing it is added at the very end.
		repeated = Strings.countTrademarks( eventsStr );

		// Each pass handles the first code left in restStr and then moves restStr past it. Codes
		// are therefore handled in order, and the loop ends when none remain.
		while (containsEventCode(restStr)) {
			EventInfo ei = null;
			String    eventStr = "";
			String    partName = "", unitName = "";
			int       code, partNr, unitPos;
			boolean   triggers;

			eventStr = extractEventCode(restStr);

			if (eventStr.isEmpty() || eventStr.length() < 9)
				continue;
			// Drops the code just extracted, and any text before it, from the remainder.
			restStr = Strings.substringAfter(restStr, eventStr);

			// multiEvent turns true from the second code on. It makes the group captions below use
			// their multi-item form.
			if (firstItem)
				firstItem = false;
			else
				multiEvent = true;

			// Layout of a code, for example "R40302105": R means restore (not triggered), 403 is
			// the code, 02 the partition field and 105 the unit field.
			triggers = eventStr.substring(0, 1).equals("E");
			code     = Integer.valueOf(eventStr.substring(1, 4));
			partNr   = Integer.valueOf(eventStr.substring(4, 6));
			unitPos  = Integer.valueOf(eventStr.substring(6, 9));

			// The lookup depends only on newDataMode. sp8Mode affects nothing except the modulo
			// reductions.
			ei = getEventInfo(code, newDataMode);
			if (ei != null) {
				LogItemGroup mainDNr     = ei.groupKind;
				LogItemGroup subDNr      = ei.itemKind;

				// Title and phrase are recomputed for each code. Only the values from the last
				// recognized code reach the output.
				eventTitle = getEventTitle(app_ctx, ei, triggers);

				additionalText = getAdditionalPhrase(app_ctx, ei, triggers);

				// Examples for these codes: partition field 12 makes the item a user and clears
				// the partition. Partition 3 with unit 0 becomes module 3. Partition 0 with unit 7
				// becomes module 7. Partition 3 with unit 7 keeps the row's item group.
				if ( newDataMode
					&&  (code == 100 || code == 101 || code == 110 || code == 115 || code == 120) ) {

					// a partition number above 8 marks a user, otherwise a missing value marks a module
					if (partNr < 9) {
						if (partNr == 0 || unitPos == 0) {
							subDNr = FDNrModul;
							if    (unitPos == 0)
								unitPos =    partNr;
						}
					} else {
						subDNr = FDNrUser;
						partNr = 0;
					}
				}

				// The partition field is resolved with the row's groupKind. A FDNrNULL groupKind,
				// or a partition number of 0, leaves partName empty, so nothing is added to the
				// partition list.
				partName = getItemDescription(app_ctx, SOStore, mainDNr, partNr, newDataMode || sp8Mode);
				sectName = LogItemGroup.getGroupCaption(app_ctx, mainDNr, multiEvent);
				unitName = getItemDescription(app_ctx, SOStore, subDNr, unitPos, newDataMode || sp8Mode);
				// The item caption uses its multi form only when there is no partition name and
				// more than one code. This keeps a plural item caption from appearing next to a
				// partition line.
				secnTitle = LogItemGroup.getGroupCaption(app_ctx, subDNr, partName.isEmpty() && multiEvent);

				// Tested on the row type, so the R code of a DISARM/ARM row also counts as a
				// disarm here.
				lastIsDisarm = ei.type.equals(DISARM);
				if (lastIsDisarm) {
					if (partNr > 0 && partNr <= 8) {
						// Partitions outside 1–8 are named in the text but set no bit. A disarm of
						// partition 9 therefore keeps the mask from matching.
						primFilter |= ( 1 << (partNr - 1) );
					}
					// The hundreds digit of the unit field carries the mode: unit 205 gives 2.
					String newMode = getPartitionMode(app_ctx, mainDNr, unitPos / 100);
					// The first mode is kept, and a later different one clears onlyOneMode, which
					// hides the mode line. An empty newMode is contained in any string, so codes
					// without a mode never clear it.
					if (mode.isEmpty())
						mode = newMode;
					else if (!mode.contains(newMode))
						onlyOneMode = false;
				}

			} else {
				// An unknown code adds no names. eventTitle, the captions and the phrase keep any
				// values from an earlier code.
				partName = unitName = "";
			}


			if (!partName.isEmpty()) {
				// Duplicates are removed only when the whole list so far equals the new name.
				// "P1","P1" gives "P1", but "P1","P2","P1" gives "P1, P2, P1".
				if (sbPrimText.length() == 0 || sbPrimText.toString().equals(partName) ) {
					sbPrimText = new StringBuilder(partName);
				} else {
					sbPrimText.append(", ");
					sbPrimText.append(partName);
				}
			}

			// Same merging rule as for the partition list.
			if (!unitName.isEmpty()) {
				if (sbSecnText.length() == 0 || sbSecnText.toString().equals(unitName)) {
					sbSecnText = new StringBuilder(unitName);
				} else {
					sbSecnText.append(", ");
					sbSecnText.append(unitName);
				}
			}

		} // table of events

		// The partition mask is compared as a whole with primFilter. With a mask of 0b11, disarms
		// of partitions 1 and 2 (primFilter 3) drop the partition line, while a disarm of
		// partition 1 alone (primFilter 1) keeps it.
		if (lastIsDisarm && ItemRepository.getPartitionMask(SOStore) == primFilter) {
			sectName = ""; // the disarmed partitions match the partition mask, so they are not listed
		}

		StringBuilder fullText = new StringBuilder();

		// Each detail line starts with "\n", so the block passed to smallGrayText begins with a
		// line break and has one line per non-empty list.
		if (!sectName.isEmpty() && sbPrimText.length() > 0) {
			String itemStr = sectName + " " + sbPrimText;
			fullText.append("\n");
			fullText.append(itemStr);
		}

		// The item line uses secnTitle from the last recognized code, even when earlier codes had
		// a different item group.
		if (!secnTitle.isEmpty() && sbSecnText.length() > 0) {
			String itemStr = secnTitle + " " + sbSecnText;
			fullText.append("\n");
			fullText.append(itemStr);
		}

		// Shown only when at least one disarm code had a mode and every mode seen was the same.
		if (!mode.isEmpty() && onlyOneMode) {
			String itemStr = app_ctx.getString(R.string.ItemType_Mode) + ": " + mode;
			fullText.append("\n");
			fullText.append(itemStr);
		}

		// The detail block is added only when some line was produced; otherwise the title stands
		// alone.
		eventTitle = (fullText.length() == 0) ? eventTitle : eventTitle + HtmlFormat.smallGrayText(fullText.toString(), enhanceText);
		// The phrase comes from the last recognized code. getAdditionalPhrase has already returned
		// "" for rows without one.
		if (!additionalText.isEmpty()) {
			eventTitle += HtmlFormat.smallGrayTextWithBreak(additionalText, enhanceText, true);
		}

		// When no code was recognized the title is empty, so the raw input itself is shown in
		// small gray text.
		if (eventTitle.isEmpty())
			eventTitle = HtmlFormat.smallGrayTextWithBreak(eventsStr, enhanceText, true);

		// The repeat note always asks for a preceding break, because a title or the raw text is
		// already present by this point.
		if (repeated > 0) {
			eventTitle = eventTitle + HtmlFormat.smallGrayTextWithBreak(app_ctx.getString(R.string.RepeatedEvent) + " (" + repeated + ")", enhanceText, true);
		}

		return eventTitle;
	}

	/**
	 * isExtendedFormat chooses the builder. enhanceText is passed on unchanged, and both builders
	 * format their pieces with the HtmlFormat helpers.
	 */
	public static String getEventDescription(Context app_ctx, SystemObjectStore SOStore, String eventsStr, boolean enhanceText) {

		String eventText = "";
		// The choice depends only on the string's content, not on the connection checks done
		// inside buildEventText.
		boolean newFormatLog = isExtendedFormat(eventsStr);

		if ( newFormatLog )
			eventText = buildExtendedEventText(app_ctx, SOStore, eventsStr, enhanceText);
		else
			eventText = buildEventText(app_ctx, SOStore, eventsStr, enhanceText);

		return eventText;
	}

	/**
	 * For an E code returns the trigger title. For an R code it returns the restore title when one
	 * is set, otherwise the trigger title plus a space and the restore word; primary 406 restored
	 * gives the alarm-clear title plus that word. A getString failure is logged, and whatever was
	 * built so far is returned.
	 */
	private static String getEventTitle(Context ctx, EventInfo ei, boolean trigger) {

		int    titleId;
		String eventTitle = "";

		try {
			boolean negation = false;
			titleId = ei.titleRes;
			if (!trigger) {
				if (ei.restoreTitleRes != 0) {
					titleId = ei.restoreTitleRes;
				} else {
					negation = true;
				}
			}
			// A title id of 0 leaves the title empty instead of calling getString with 0. On
			// restore the restore word is still appended to it.
			if (titleId != 0)
				eventTitle = ctx.getString(titleId);
			if (negation) {
				String restoreTitle = ctx.getString(R.string.RestoreButtonTitle);
				eventTitle = eventTitle + " " + restoreTitle;
			}
		} catch (Exception e) {
			Timber.e(e, "No title");
		}
		return eventTitle;
	}

	/**
	 * Per-zone flags gathered from one extended string. A zone gets an entry from the first record
	 * that mentions it, and later records update that same object.
	 */
	private static class ZoneState  {
		/**
		 * Set by any 384 code; the E or R direction is not checked.
		 */
		private boolean lowBattery;
		/**
		 * Set by any 381 code. When set, it replaces the temperature in the zone line.
		 */
		private boolean supervisor;
		/**
		 * Set by any 579 code, E or R.
		 */
		private boolean bypassed;
		/**
		 * True when the 579 user field was 100 or more.
		 */
		private boolean permanentBypass;
		/**
		 * Raw byte parsed as hex from an S record. Values 0 and 255 are treated as "no reading"
		 * when the output is built.
		 */
		private int temperature;
		/**
		 * Set only by an E438; an R438 never clears it.
		 */
		private boolean open;
	}

	/**
	 * Builds a status summary. Event codes with known numbers update partition, PGM, module, power
	 * and zone state; other codes are skipped without a table lookup. Text left after the last
	 * code is read as letter-tagged records (name, firmware, zone temperature, BI). The pieces are
	 * then joined in a fixed order: partitions, power, modules, zones, PGMs, module name and
	 * firmware, BI, repeat count.
	 */
	private static String buildExtendedEventText(Context app_ctx, final SystemObjectStore SOStore, String eventsStr, boolean enhancedText) {
		String textStr = "";
		StringBuilder sbPartitions = new StringBuilder();
		StringBuilder sbModules = new StringBuilder();
		StringBuilder sbPgms = new StringBuilder();
		// LinkedHashMap keeps zones in the order they are first seen, which is the order of the
		// zone lines in the output.
		HashMap<Integer, ZoneState> zonesState = new LinkedHashMap<>();

		String modType = "", moduleName = "", actFWver = "", bi = "", powerState = "";
		String restStr = eventsStr;
		int repeated = 0;

		try {
			// Counted once over the whole input, before parsing starts.
			repeated = Strings.countTrademarks(eventsStr);

			// Each branch below shortens restStr or empties it, so the loop always moves forward.
			while (!restStr.isEmpty()) {
				String unitStr = extractEventCode(restStr);

				// extractEventCode searches the whole remainder, so this branch runs only when no
				// code is left. Records placed before a code are skipped over when restStr is cut
				// past that code, and are never parsed.
				if (unitStr.isEmpty()) {
					// By default a record runs up to and including the next ';', or to the end
					// when there is none. The V and B cases replace this with a fixed width.
					int pos = restStr.contains(";") ? restStr.indexOf(";") + 1 : restStr.length();

					try {
						modType = restStr.substring(0, 1);
						// Unlisted first characters, including a stray ';' left after a
						// fixed-width V or B record, simply skip to just after the next ';'.
						switch (modType) {
							case "N":
							case "Q":
								// "Nhub;" gives "hub". The replace also covers a record without
								// ';', where pos is the full length.
								if ( restStr.length() >= pos )
									moduleName = restStr.substring(1, pos);
								moduleName = moduleName.replace(";", "");
								break;
							case "V":
								// Firmware is the four characters after V, whether or not a ';'
								// follows: "V0123" gives "0123", shown later as "v.0.123".
								pos = 5;
								if ( restStr.length() >= pos )
									actFWver = restStr.substring(1, pos);
								break;
							case "S":
								// "S05A2;" gives zone 5 with byte 0xA2 = 162. Both substrings need
								// five characters, hence pos ≥ 5. A non-numeric zone id throws and
								// is caught below, and the record is still consumed.
								if ( restStr.length() >= pos && pos >= 5 ) {
									String zoneId = restStr.substring(1, 3);
									int zoneData = ByteUtils.hexToIntOrZero( restStr.substring(3, 5) );
									// Zone ids from S records are decimal and share keys with
									// zones from event codes. For example "S05A2;" and a 384 with
									// user field 105 both update zone 5.
									ZoneState state = zonesState.get(Integer.valueOf(zoneId));
									if (state == null) {
										state = new ZoneState();
									}
									state.temperature = zoneData;
									zonesState.put(Integer.valueOf(zoneId), state);
								}
								break;
							case "B":
								// BI is the ten characters after B, matching the B pattern in
								// isExtendedFormat.
								pos = 11;
								if ( restStr.length() >= pos )
									bi = restStr.substring(1, pos);
								break;
						}
					} catch (Exception e) {
						// A malformed record is logged with the whole input and skipped. The
						// advance just below still runs.
						Timber.e(e, "%s", eventsStr);
					}
					// When pos runs past the end, as with a short V or B record, the remainder is
					// emptied and the loop ends.
					if ( restStr.length() >= pos )
						restStr = restStr.substring(pos);
					else
						restStr = "";

					continue;
				}

				// Drops the code just handled, and any text before it, so the next pass sees only
				// what follows.
				restStr = Strings.substringAfter(restStr, unitStr);

				// Same field layout as in buildEventText: direction letter, three-digit code,
				// two-digit partition field, three-digit user field.
				boolean triggered = unitStr.substring(0, 1).equals("E");
				int eventID = Integer.valueOf(unitStr.substring(1, 4));
				int partitionID = Integer.valueOf(unitStr.substring(4, 6));
				int userID = Integer.valueOf(unitStr.substring(6, 9));
				switch (eventID) {
					case 439:
						// The PGM number comes from the user field when it is non-zero, otherwise
						// from the partition field. "E43900007" gives PGM 7 ON; "R43905000" gives
						// PGM 5 OFF.
						if (userID != 0) partitionID = userID;
						if (partitionID > 0) {
							if (sbPgms.length() > 0) sbPgms.append("\n");
							sbPgms.append(ItemRepository.getPgmName(SOStore, partitionID, app_ctx.getString(R.string.ItemType_PGMTitle)));
							sbPgms.append(": ");
							sbPgms.append(triggered ? app_ctx.getString(R.string.ON) : app_ctx.getString(R.string.OFF));
						}
						break;
					case 420:
						// Partitions are joined by line breaks for enhanced text and by commas
						// otherwise. E420 reports disarmed. R420 reports armed and appends the
						// mode from the user field: "R42001002" gives partition 1 armed (Stay).
						if (sbPartitions.length() > 0) sbPartitions.append(enhancedText ? "\n" : ", ");
						sbPartitions.append(ItemRepository.getPartitionName(SOStore, partitionID, app_ctx.getString(R.string.ItemType_PartitionTitle)));
						sbPartitions.append(": ");
						sbPartitions.append(triggered ? app_ctx.getString(R.string.disarmed) : app_ctx.getString(R.string.armed));
						if (!triggered) {
							String	 mode       = getPartitionMode(app_ctx, LogItemGroup.FDNrPartit, userID);
							if (!mode.isEmpty()) {
								sbPartitions.append(" (");
								sbPartitions.append(mode);
								sbPartitions.append(")");
							}
						}
						break;
					case 301:
						// The last power code wins. A 301 always sets the value, while an R302
						// leaves the previous one in place.
						powerState = triggered ? app_ctx.getString(R.string.acloss) : app_ctx.getString(R.string.voltage);
						break;
					case 302:
						if (triggered)
							powerState = app_ctx.getString(R.string.EvTitleBatteryLow);
						break;
					case 381:
						// The zone number is the user field modulo 100, as for the other zone
						// codes below.
						userID = userID % 100;
						ZoneState stateSup = zonesState.get(userID);
						if (stateSup == null) {
							stateSup = new ZoneState();
						}
						stateSup.supervisor = true;

						zonesState.put(userID, stateSup);
						break;
					case 384:
						userID = userID % 100;
						ZoneState state = zonesState.get(userID);
						if (state == null) {
							state = new ZoneState();
						}
						state.lowBattery = true;
						zonesState.put(userID, state);
						break;
					case 579:
						int bypassedZone = userID % 100;
						ZoneState stateBypass = zonesState.get(bypassedZone);
						if (stateBypass == null) {
							stateBypass = new ZoneState();
						}
						stateBypass.bypassed = true;
						// User field 105 marks zone 5 as permanently bypassed; user field 5 marks
						// it only as bypassed.
						stateBypass.permanentBypass = userID >= 100;

						zonesState.put(bypassedZone, stateBypass);
						break;
					case 438:
						// Only an E438 marks a zone open. An R438 is ignored and does not clear an
						// earlier mark.
						if (triggered) {
							userID = userID % 100;
							ZoneState stateOpen = zonesState.get(userID);
							if (stateOpen == null) {
								stateOpen = new ZoneState();
							}
							stateOpen.open = true;

							zonesState.put(userID, stateOpen);
						}
						break;
					case 169:
						if (sbModules.length() > 0) sbModules.append("\n");
						DecimalFormat formatter = new DecimalFormat("+#;-#");
						// The low byte of the user field is read as a signed temperature: 250
						// gives -6, shown "-6°C", and 25 gives "+25°C". The module number comes
						// from the partition field.
						byte temperature = (byte)userID;
						sbModules.append(ItemRepository.getModuleName(SOStore, partitionID, app_ctx.getString(R.string.ItemType_ModuleTitle)));
						sbModules.append(": ").append(" ");
						sbModules.append(formatter.format(temperature)).append("\u00B0C");
						break;
				}
			}

			String zoneStr;
			// The partition list opens the text. Each later block passes whether text already
			// comes before it, so the first non-empty block starts without a leading break.
			textStr = sbPartitions.toString();
			if (!powerState.isEmpty())
				textStr += HtmlFormat.smallGrayTextWithBreak(powerState, enhancedText, !textStr.isEmpty());

			if (sbModules.length() > 0)
				textStr += HtmlFormat.smallGrayTextWithBreak(sbModules.toString(), enhancedText, !textStr.isEmpty());

			// Zones are printed in first-seen order because of the LinkedHashMap.
			if (!zonesState.isEmpty()) {
				StringBuilder outputText = new StringBuilder();
				for (Map.Entry<Integer, ZoneState> entry : zonesState.entrySet()) {
					int zoneID = entry.getKey();
					ZoneState zonesSt = entry.getValue();
					zoneStr = "";
					// Raw values 1–254 are converted as (value − 54) / 2 °C with an explicit sign.
					// 162 gives +54, 50 gives −2, and 55 gives + followed by Strings.formatFloat
					// of 0.5. Values 0 and 255 produce no temperature.
					if ( zonesSt.temperature > 0 && zonesSt.temperature < 255 ) {
						zoneStr = zonesSt.temperature >= 54 ?
								"+" + Strings.formatFloat((float)(zonesSt.temperature - 54) / 2)
								: "-" + Strings.formatFloat((float)(54 - zonesSt.temperature) / 2);
						zoneStr += "\u00B0C";
					}

					// A zone with no flag and no temperature is left out entirely.
					if (!zoneStr.isEmpty() || zonesSt.bypassed || zonesSt.supervisor || zonesSt.lowBattery || zonesSt.open) {
						List<String> list = new ArrayList<>();

						if ( outputText.length() > 0 ) outputText.append("\n");
						// A zone line is the zone name from ItemRepository, a colon, and a
						// comma-separated list of states.
						outputText.append(ItemRepository.getZoneName(SOStore, zoneID, app_ctx.getString(R.string.ItemType_ZoneTitle)));
						outputText.append(": ");
						// A supervision fault takes the place of the temperature. The other flags
						// follow in a fixed order: low battery, bypass, open.
						if ( zonesSt.supervisor ) list.add(app_ctx.getString(R.string.trblNameWLZoneSupervisor));
						else if (!zoneStr.isEmpty()) list.add(zoneStr);
						if ( zonesSt.lowBattery ) list.add(app_ctx.getString(R.string.trblNameWLZoneBatteryLow));
						if (zonesSt.bypassed) {
							// For a permanent bypass the permanent title follows the bypassed
							// word, and capitalize is applied to the combined text.
							if ( zonesSt.permanentBypass )
								list.add(Strings.capitalize(app_ctx.getString(R.string.bypassedi) + " " + app_ctx.getString(R.string.ZonePermanentlyBypassedTitle)));
							else
								list.add(Strings.capitalize(app_ctx.getString(R.string.bypassedi)));
						}
						if (zonesSt.open) list.add(app_ctx.getString(R.string.OpenZones));
						outputText.append(TextUtils.join( ", ", list));
					}
				}
				// If every zone was filtered out, no zone block is added.
				if ( outputText.length() > 0 )
					textStr += HtmlFormat.smallGrayTextWithBreak(outputText.toString(), enhancedText, !textStr.isEmpty());
			}

			if (sbPgms.length() > 0)
				textStr += HtmlFormat.smallGrayTextWithBreak(sbPgms.toString(), enhancedText, !textStr.isEmpty());

			// The module line appears when either a name record or a firmware record was read.
			if (!(moduleName.isEmpty() && actFWver.isEmpty())) {
				// Firmware is printed as the first digit, a dot, then the remaining digits, after
				// the module name. Without a name it gives "v.0.123" alone after the caption. A
				// one-character firmware is not printed but still causes the module line to
				// appear.
				if (actFWver.length() > 1)
					moduleName += (moduleName.isEmpty() ? "" : " ") + "v." + actFWver.substring(0, 1) + '.' + actFWver.substring(1);
				textStr += HtmlFormat.smallGrayTextWithBreak(app_ctx.getString(R.string.ItemType_ModuleTitle) + ": " + moduleName, enhancedText, !textStr.isEmpty());
			}
			// The BI line shows the raw ten-character value.
			if (!bi.isEmpty())
				textStr += HtmlFormat.smallGrayTextWithBreak("BI: " + bi, enhancedText, !textStr.isEmpty());

			// The repeat note always asks for a preceding break, even when textStr is still empty.
			if (repeated > 0) {
				textStr = textStr + HtmlFormat.smallGrayTextWithBreak(app_ctx.getString(R.string.RepeatedEvent) + " (" + repeated + ")", enhancedText, true);
			}

		} catch (Exception e) {
			// Catches failures anywhere in parsing or joining and returns the text built up to
			// that point, which is "" if the failure came before the partition list was copied in.
			Timber.e(e,"%s", eventsStr);
		}
		return textStr;

	}

	/**
	 * Operator precedence groups this as: (an event code is present and the string contains a 420,
	 * 579 or 439 code text), or an S record ending in ';', or a B record with ten digits.
	 * "R57900105" is extended; "E40101003" is not. String.matches must match the whole string,
	 * hence the leading and trailing ".*".
	 */
	public static boolean isExtendedFormat(String eventsStr) {
		return containsEventCode(eventsStr) && (isPartitionStatusEvent(eventsStr) || eventsStr.contains("E579") || eventsStr.contains("R579") || eventsStr.contains("E439") || eventsStr.contains("R439"))
			|| eventsStr.matches(".*S[0-9]{2}[0-9a-fA-F]{2};.*")
			|| eventsStr.matches(".*B[0-9]{10}.*");
	}
	
	/**
	 * Plain substring test for the direction letter followed by 420, anywhere in the string.
	 */
	public static boolean isPartitionStatusEvent(String eventsStr) {
		return eventsStr.contains("E420") || eventsStr.contains("R420");
	}

	/**
	 * Static fields and static blocks run in textual order, so this pattern is assigned only after
	 * the tables above are built. No static block above may call extractEventCode.
	 */
	private static final Pattern	regExEvent = Pattern.compile("[ER]\\d{8}");

}
