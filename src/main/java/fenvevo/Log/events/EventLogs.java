/*
 * Stores and queries log entries and video records through Sugar ORM, and routes incoming events
 * to notifications. writeEvent builds a LogUnit2 from an SMS text, stores it through saveUnit and
 * feeds the text to ArmStatusSync. It then optionally calls dispatchNotification. saveUnit and
 * saveVideoIfMissing save only when their lookup finds no matching stored row.
 * dispatchNotification classifies the event, refreshes the object status, decides whether to post
 * a system notification, and always posts a FlagHolder on the EventBus. List queries filter on
 * object name and receive source, newest ID first.
 */
package fenvevo.Log.events;

import android.content.Context;
import android.os.Handler;

import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.greenrobot.eventbus.EventBus;

import app.util.ArmStatusSync;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.JsonHelper;
import app.util.Strings;
import app.util.ObjectStatus;

import app.prefs.SystemObjectStore;
import app.notification.NotificationInfo;
import app.notification.NotificationType;
import app.notification.NotificationHelper;
import app.model2.FlagHolder;
import app.protocol.StatusRefreshSource;
import app.can.CanMessages;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.unit.LogUnitBase;
import fenvevo.Log.unit.VideoCarrier;

public class EventLogs {

	/**
	 * True when at least one row matches both the object name and the source.
	 */
	public static boolean existsEvent(String objName, String from) {
		Select qb = Select.from(LogUnit2.class).where(
				Condition.prop("OBJ_NAME").eq(objName));
		qb.and(Condition.prop("RECEIVED_FROM").eq(from));		
		
		return (LogUnit2) qb.first() != null;
	}
	
	/**
	 * Probes the table with a one-row query; if that throws, it tries saving an empty LogUnit2,
	 * and a failure there is only logged.
	 */
	public static void repairLogTable() {
		try {
			SugarRecord.findWithQuery(LogUnit2.class, "SELECT * FROM LOG_UNIT2 LIMIT 1");						
		} catch (Exception ex) {
			try {
				Timber.d(ex, "Fixing log");
				LogUnit2 l = new LogUnit2();
				l.save();
			} catch (Exception ex2) {				
				Timber.w(ex2, "Log can not be fixed");
			}			
		}
	}
		
	/**
	 * Returns at most the 200 newest entries for the object and source.
	 */
	public static List<LogUnit2> findRecentEvents(String objName, String from) {
		List<LogUnit2> eventList = null;

		Select qb = Select.from(LogUnit2.class);
		qb.where(Condition.prop("OBJ_NAME").eq(objName),
				Condition.prop("RECEIVED_FROM").eq(from));

		qb.orderBy("ID DESC");
		qb.limit(Integer.toString(200));

		eventList = qb.list();
		return eventList;
	}

	/**
	 * Returns every entry with an ID above lastId, with no limit; lastId 50 gives IDs 51 and up,
	 * newest first.
	 */
	public static List<LogUnit2> findEventsSince(String objName, String from, long lastId) {
		List<LogUnit2> eventList = null;

		Select qb = Select.from(LogUnit2.class);
		qb.where(Condition.prop("OBJ_NAME").eq(objName),
				Condition.prop("RECEIVED_FROM").eq(from),
				Condition.prop("ID").gt(lastId));
		qb.orderBy("ID DESC");
		eventList = qb.list();
		return eventList;
	}

	/**
	 * Takes IDs strictly below lastId, at most 200, newest first; lastId 500 yields 499 downward,
	 * so passing the smallest ID of one page fetches the next older page.
	 */
	public static List<LogUnit2> findEventsAfterId(String objName, String from, long lastId) {
		List<LogUnit2> list = null;

		Select qb = Select.from(LogUnit2.class);
		qb.where(Condition.prop("OBJ_NAME").eq(objName),
				Condition.prop("RECEIVED_FROM").eq(from),
				Condition.prop("ID").lt(lastId));

		qb.orderBy("ID DESC");
		qb.limit(Integer.toString(200));

		list = qb.list();
		return list;
	}

	/**
	 * Returns the first entry whose raw event bytes equal eventBytes, or null.
	 */
	public static LogUnit2 findEvent(String objName, String from, String eventBytes) {
		LogUnit2 result = null;

		Select qb = Select.from(LogUnit2.class);
		qb.where(Condition.prop("OBJ_NAME").eq(objName),
				Condition.prop("RECEIVED_FROM").eq(from),
				Condition.prop("EVENT_BYTES").eq(eventBytes));
		result = (LogUnit2) qb.first();
		return result;
	}

	// Returns an already stored copy of the given event, or null if there is none.
	private static LogUnit2 saveEventFields(LogUnit2 e) {
		if (e == null) {
			return null;
		}
		
		LogUnit2 log = null;
		// Without raw bytes, a duplicate is matched on event text and full date. With bytes, it is
		// matched on the bytes alone. Both cases also require the same object name, source and
		// event ID.
		if (e.getEventBytes().isEmpty()) {
			Select qb = Select.from(LogUnit2.class);
			qb.where(Condition.prop("OBJ_NAME").eq(
					e.getObjectName()));
			qb.and(Condition.prop("EVENT").eq(e.getEvent()));
			qb.and(Condition.prop("FULL_DATE").eq(
					e.getFullDate()));
			qb.and(Condition.prop("RECEIVED_FROM").eq(e.getSourceType()));
			qb.and(Condition.prop("EVENT_ID").eq(e.getEventId()));

			log = (LogUnit2) qb.first();
		} else {
			Select qb = Select.from(LogUnit2.class);
			qb.where(Condition.prop("OBJ_NAME").eq(
					e.getObjectName()));
			qb.and(Condition.prop("EVENT_BYTES").eq(
					e.getEventBytes()));
			qb.and(Condition.prop("RECEIVED_FROM").eq(e.getSourceType()));
			qb.and(Condition.prop("EVENT_ID").eq(e.getEventId()));

			log = (LogUnit2) qb.first();
		}

		return log;
	}

	// Returns an already stored copy of the given video record, or null if there is none.
	public static LogVideo saveVideo(LogVideo vd) {
		// A video counts as the same when file, channel, date and event ID all match.
		Select qb = Select.from(LogVideo.class);
		qb.where(Condition.prop("FILE").eq(vd.getFile()));
		qb.and(Condition.prop("CHAN_ID").eq(vd.getChanId()));
		qb.and(Condition.prop("V_DATE").eq(vd.getVDate()));
		qb.and(Condition.prop("EVENT_ID").eq(vd.getEventId()));
		
		LogVideo lv = null;
		lv = (LogVideo) qb.first();
				
		return lv;
	}
	
	/**
	 * Builds one OR query over the event IDs of carriers flagged with video. Returns null, not an
	 * empty list, when the input is null or empty or no carrier has video.
	 */
	public static List<LogVideo> findVideosByEventIds(List<? extends VideoCarrier> events) {
		List<LogVideo> videos = null;
		
		if (events != null && events.size() > 0) {
			List<Condition> where = new ArrayList<Condition>();
			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).isWithVideo()) {
					where.add(Condition.prop("EVENT_ID").eq(events.get(i).getEventId()));
				}		
			}
				
			if (where.size() > 0) {						
				Condition[] wc = new Condition[where.size()];
				where.toArray(wc);				
				
				Select qb = Select.from(LogVideo.class);
				qb.whereOr(wc);
				videos = qb.list();
			};		
		}
		return videos;
	}
	
	public static boolean isAlarm(LogUnitBase lb, boolean isCarObject) {
		LogEventType type = EventDecoder.getEventType(isCarObject, lb);
		// A type that cannot be decoded counts as not an alarm.
		return (type != null && type.equals(LogEventType.ALARM));
	}
	
	public static boolean isFireCode(LogUnitBase eventLog) {
		boolean isFireEvent = false;
		
		if (eventLog != null) {
			String code = eventLog.getEventBytes();
			// Fire requires raw bytes of at least 16 characters, all hex, with an uppercase "F"
			// first; lowercase "f" does not match.
			if (code != null && code.length() >= 16 && Strings.isHex(code)) {
				isFireEvent = code.substring(0, 1).startsWith("F");
			}
		}
		return isFireEvent;
	}
	
	// Initialises the database context if it has not been set up yet.
	public static void ensureDatabase(Context context) {
		try {
			// Any exception from getSugarContext is taken to mean no context exists yet.
			SugarContext.getSugarContext();
		} catch (Exception ex) {
			SugarContext.init(context);
		}
	}
	
	public static void dispatchNotification(Context context, SystemObjectStore store, NotificationInfo info) {		
		// Must run first so that info.getEventType() is non-null when tested below.
		EventLogs.classifyEvent(store, info);
		
		ArmStatusSync.processStatusLines(store, info.getCode());
		
		final LogUnit2 unit = info.getUnit();		
		
		boolean sendEventNotification = true;
		
		int timeFlag = ObjectStatus.getRefreshTimeout(store,
				StatusRefreshSource.STATUS_REFRESH_FROM_INCOMING_MESSAGE);
		
		ObjectStatus.refreshObjectStatus(context, store, timeFlag);	
				
		boolean currentObjectEvent = AppUtils.getLogActivityObject(store) == store.getObjectId();
		
		boolean specialSmsFormat = store.getBooleanSafe("SpecialSmsFormat", true);
		boolean objViaSMS = info.getType().equals(NotificationType.NOTIFICATION_TYPE_SMS);
		
		// SMS notifications go out only when SpecialSmsFormat is set, which defaults to true;
		// other types always qualify here.
		boolean sendNotificationNow = (specialSmsFormat || !objViaSMS);	    
		
		// A disabled object, or the object whose log is currently shown with a non-alarm event,
		// gets no notification at all. The FlagHolder below is still posted, carrying false.
		if ((currentObjectEvent && !info.getEventType().equals(LogEventType.ALARM))
				|| !ObjectStatus.isObjectEnabled(store, false)) {
			sendNotificationNow = sendEventNotification = false;
		
		} else {

			// Push events raise no notification while DorvoTiaUsedCurrently is false, which
			// defaults to true.
			if (!store.getBooleanSafe("DorvoTiaUsedCurrently", true) && unit != null
					&& unit.getSourceType().equals("push")) {
				sendNotificationNow = false;
			}
	
			if (sendNotificationNow) {
				Runnable runnableToExecute = new Runnable() {
					@Override
					public void run() {
						NotificationHelper.postNotification(context, store, info);
					}
				};
				
				try {
					if (info.getType().equals(NotificationType.NOTIFICATION_TYPE_SMS)) {
						// new Handler() binds to the calling thread's Looper and throws on a
						// thread without one; the catch then posts the notification immediately
						// instead of after 1000 ms.
						Handler h = new Handler();
						h.postDelayed(runnableToExecute, 1000);
					} else {
						runnableToExecute.run();
					}
				} catch (Exception e1) {
					Timber.e(e1);
					NotificationHelper.postNotification(context, store,	info);
				} 
			}
		}
		
		// Sent in every case, so listeners learn about the event even when no notification was
		// shown.
		EventBus.getDefault().post(new FlagHolder(store, info, sendEventNotification));
	}
	
	/**
	 * The duplicate check runs only when saveCommonEvent is true. Returns true only when the unit
	 * was actually saved, and false for null or duplicates.
	 */
	public static boolean saveUnit(LogUnit2 unit, boolean saveCommonEvent) {
		if (unit != null) {
			LogUnit2 p = null;
			
			if (saveCommonEvent) {
				p = saveEventFields(unit);
			}
			
			if (unit.getSourceType().equals("sms")) {				
				Timber.d("SMS Type");
			}
			
			if (p == null) {
				if (unit.getSourceType().equals("sms")) {
					Timber.d("Save Event %s", unit.toString());
				}			
				unit.save();
				return true;
			}
		}
		return false;
	}
	
	public static void saveVideoIfMissing(LogVideo logVideo) {
		if (logVideo != null) {					
			LogVideo p = saveVideo(logVideo);
			if (p == null) {					
				logVideo.save();
			}
		}
	}
	
	/**
	 * An existing event type is kept. Otherwise the decoded type is used, falling back to OTHER
	 * when there is no unit or decoding gives null.
	 */
	private static void classifyEvent(SystemObjectStore objStore, NotificationInfo info) {
		if (info.getEventType() == null) {
			if (info.getUnit() != null) {
        		LogEventType eventType = EventDecoder.getEventType(ObjectStatus.isCarObject(objStore), info.getUnit());
        		if (eventType != null) {
        			info.setEventType(eventType);
        			return; 
        		}        		
        	}
			info.setEventType(LogEventType.OTHER);
        }		
	}
	
	public static LogUnit2 writeEvent(Context context, SystemObjectStore store, String text, boolean sendNotification, LogEventType eventType) {
		LogUnit2 result = null;
		
		// The default date has minute precision; a JSON "date" value, else "d", replaces it.
		String date = DateUtils.nowFormatted("yyyy-MM-dd HH:mm");
		LogEventType type = eventType;

		if (JsonHelper.isValidJson(text)) {
			String date2 = JsonHelper.optJsonString(text, "date");
			if (date2.isEmpty()) {
				date2 = JsonHelper.optJsonString(text, "d");
			}
			if (!date2.isEmpty()) {
				date = date2;
			}
			// An explicit eventType argument wins over the one parsed from the JSON.
			if (type == null) {
				type = CanMessages.parseLogType(text);
			}
		}
		
		Timber.d("Writing events: %s", text);		
		String fullDate = DateUtils.nowFormatted("yyyy-MM-dd HH:mm:ss");		
		String objKey = ObjectStatus.getObjectLogKey(store);
		
		// Empty event bytes and event ID 0 make duplicate detection compare text and the
		// seconds-precision full date. The same text written twice within one second is stored
		// once, yet both calls still return the unit and dispatch notifications.
		final LogUnit2 unit = new LogUnit2(objKey, text, date, fullDate, "sms", "", 0L, false);
		saveUnit(unit, true);
		
		// Runs whether or not the unit was saved as new.
		ArmStatusSync.processStatusLines(store, text);
		
		if (sendNotification) {
			NotificationInfo info = new NotificationInfo(text, unit, type, NotificationType.NOTIFICATION_TYPE_SMS);
			dispatchNotification(context, store, info);
		}		
		result = unit;		
		return result;
	}

}
