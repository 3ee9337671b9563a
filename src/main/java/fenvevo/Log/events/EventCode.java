/*
 * Parses an event code string into zone, partition and unit numbers, looks up the event's
 * classification by zone, and offers static predicates that test that classification. The
 * constructor reads the part returned by EventTextBuilder.extractEventCode: character 0 sets
 * isEvent when it is "E", characters 1–3 give the zone, 4–5 the partition and 6–8 the unit. For
 * example, "E13001005" gives isEvent true, zone 130, partition 1 and unit 5.
 */
package fenvevo.Log.events;

public class EventCode {
	private String code;
	private boolean valid;		
	private boolean isEvent;
	private int zone;
	private int partition;
	private int unit;
	
	public EventTextBuilder.EventInfo eventType;
	
	public EventCode(String eventCode) {
		this.code = eventCode;
		this.valid = false;
		
		String eventPart = EventTextBuilder.extractEventCode(eventCode);
		
		// A part shorter than 9 characters leaves valid false and eventType null, so every
		// predicate below returns false. Non-digit characters in positions 1–8 make
		// Integer.valueOf throw NumberFormatException out of the constructor.
		if (! eventPart.isEmpty() && eventPart.length() >= 9) {									
			this.isEvent = eventPart.substring(0, 1).equals("E");
			
			this.zone = Integer.valueOf(eventPart.substring(1, 4));
			this.partition = Integer.valueOf(eventPart.substring(4, 6));
			this.unit = Integer.valueOf(eventPart.substring(6, 9));
		
			// The classification depends on the zone alone.
			this.eventType = EventTextBuilder.getEventInfo(zone, true);
			this.valid = true;
		}
	}
	
	public static boolean isBypass(EventCode codeInfo) {
		if (isUsable(codeInfo)) {
			return codeInfo.eventType.type.equals(LogEventType.BYPASS);
		}
		return false;
	}
	
	public static boolean isControl(EventCode codeInfo) {
		if (isUsable(codeInfo)) {
			return codeInfo.eventType.type.equals(LogEventType.CONTROL);
		}
		return false; 
	}
	
	/**
	 * Every predicate calls this first, so a null code, a null eventType or an invalid code always
	 * yields false rather than an exception.
	 */
	public static boolean isUsable(EventCode codeInfo) {
		return ((codeInfo != null) && (codeInfo.eventType != null) && codeInfo.isValid());
	}
	
	public static boolean isTrouble(EventCode codeInfo) {
		if (isUsable(codeInfo)) {
			// Trouble is decided by the raw zone number, not by eventType.
			return codeInfo.getZone() == 305;
		}
		return false;
	}

	public static boolean isDisarm(EventCode eventCode) {
		if (isUsable(eventCode)) {
			return eventCode.eventType.type.equals(LogEventType.DISARM);
		}
		return false;
	}
	
    public static boolean isPartitionStatus(EventCode codeInfo) {
    	if (isUsable(codeInfo)) {
			return codeInfo.eventType.type.equals(LogEventType.SMS_PARTITION_STATUS);
		}
		return false;
	}

	// Getters
	public int getZone() {
		return zone;
	}

	public String getCode() {
		return code;
	}

	public int getPartition() {
		return partition;
	}

	public int getUnit() {
		return unit;
	}

	public boolean isEvent() {
		return isEvent;
	}

	public boolean isValid() {
		return valid;
	}
	
}
