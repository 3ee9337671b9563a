/*
 * Keeps the route segments of one object's log, tracks the current segment, and fills the
 * PositionView with its texts and navigation state. moveTo(FRESH), reached through reload,
 * rebuilds the list from events after the marker time. moveToOlder and moveToNewer step the index
 * by one, and at an end of the list they pass the edge point's event id to the view. loadOlder and
 * loadNewer fetch further batches, and prependSegments and appendSegments merge them, setting
 * reachedOldest or reachedNewest when a batch is empty.
 */
package fenvevo.GswCan.Position.source;

import app.prefs.SystemObjectStore;
import app.util.DateUtils;
import app.util.DistanceFormatter;
import app.util.ObjectStatus;
import app.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;
import fenvevo.GswCan.Position.builder.RouteBuilder;
import fenvevo.GswCan.Position.route.RouteSegment;
import fenvevo.GswCan.Position.view.PositionView;
import fenvevo.Log.db.CarLogUnitTest1;
import fenvevo.Log.events.CarLogQueries;
import fenvevo.Log.unit.LogEntry;
import fenvevo.Log.unit.LogUnitMapper;
import fenvevo.manager.R;

public class LogRouteSource implements RouteSource
{
	public enum Direction
	{
		ROUTE_ENUM_FRESH,
		ROUTE_ENUM_OLDER,
		ROUTE_ENUM_NEWER
	}
	
	private long time;
	private List<RouteSegment> segments = new ArrayList<RouteSegment>();
	private RouteSegment currentSegment;
	private PositionView view;
	/**
	 * Once prependSegments or appendSegments sets one of these, moveTo stops requesting more
	 * segments on that side.
	 */
	private boolean reachedOldest, reachedNewest;
	private final String logKey;
	
	public LogRouteSource(PositionView view, SystemObjectStore systemObject, long time)
	{
		this.view = view;
		this.time = time;
		
		logKey = ObjectStatus.getObjectLogKey(systemObject);
	}
	
	/**
	 * Builds the texts for one segment. The title is a date or a date range. The message joins the
	 * time range, duration, distance and maximum speed with bullet separators. Average speed goes
	 * only to showError. Times pass through DateUtils.setGmt before formatting.
	 */
	private void updateSegmentInfo(RouteSegment segment)
	{
		String messageText = "";
		String pattern;
		String result;
		String title;
		String duration = null;
		String separator =  "\u00A0\u00A0\u00A0\u2022\u00A0\u00A0\u00A0";
		Calendar startCal = segment.getStartTime();
		Calendar endCal = segment.getEndTime();
		
		if (startCal != null && endCal != null)
		{
			startCal = DateUtils.setGmt(startCal);
			endCal = DateUtils.setGmt(endCal);
			
			boolean thisYear = DateUtils.isThisYear(startCal);
			long daysBetween = DateUtils.daysBetween(startCal, endCal);
			
			// For example, a same-day route this year uses "MMM d, EEEE" and shows Today,
			// Yesterday or that date. A route spanning two days shows both ends in "MMM d", joined
			// by " - ". Other years add "yyyy".
			if (thisYear)
			{
				if (daysBetween == 0)
					pattern = "MMM d, EEEE";
				else
					pattern = "MMM d";
			}
			else
			{
				if (daysBetween == 0)
					pattern = "yyyy MMM d, EEEE";
				else
					pattern = "yyyy MMM d";
			}
			
			String startText = DateUtils.formatCalendar(startCal, pattern);
			String endText = DateUtils.formatCalendar(endCal, pattern);
			
			if (daysBetween == 0)
			{
				if (DateUtils.isToday(startCal))
					result = view.getContext().getString(R.string.Today);
				else if (DateUtils.isYesterday(startCal))
					result = view.getContext().getString(R.string.Yesterday);
				else
					result = startText;
			}
			else
				result = startText + " - " + endText;
			
			title = Strings.capitalize(result);
			String startTime = DateUtils.formatCalendar(startCal, "HH:mm");
			String endTime = DateUtils.formatCalendar(endCal, "HH:mm");
			
			duration = DateUtils.durationText(view.getContext(), startCal, endCal);
			messageText = startTime + " - " + endTime + separator + duration;
			
			view.showSubtitle(messageText);
		}
		else
			title = "";
		
		float distance = segment.getDistance();
		
		// Distance and speeds are skipped when they are NaN. Average speed is NaN when no point
		// had a speed.
		if (!Float.isNaN(distance))
		{
			String distanceText = DistanceFormatter.formatDistance(view.getContext(), distance);
			view.showStatus(distanceText);
			messageText += separator + distanceText;
		}
		
		double average = segment.getAverageSpeed();		
		
		if (!Double.isNaN(average))
		{
			String speedString = view.getContext().getString(R.string.UnitKmh);
			
		    // %.0f rounds to whole units, so 47.6 shows as 48 followed by the unit string.
		    String averageText = String.format("%.0f %s", average, speedString);
		    view.showError(averageText);
		}
		
		double maxSpeed = segment.getMaxSpeed();
		
		if (!Double.isNaN(maxSpeed))
		{
			String speedString = view.getContext().getString(R.string.UnitKmh);
			
		    String maxSpeedText = String.format("%.0f %s", maxSpeed, speedString);
			view.showAddress(maxSpeedText);
		    messageText += separator + maxSpeedText;
		}

		view.showWarning(title);
		view.showTitle(messageText);
		
		view.setListener(segment);
	}
	
	/**
	 * Queries events before the cursor id, then moves the cursor to the batch's last event id.
	 * This repeats until a batch yields at least one segment or the query returns nothing. The
	 * method returns null if the first query is empty or throws, and returns the last empty list
	 * if a later query is empty.
	 */
	@Override
	public List<RouteSegment> loadOlder(long time)
	{
		List<RouteSegment> result = null;
		boolean retry = false;
		
		try {
			
			do
			{
				List<CarLogUnitTest1> dbData = CarLogQueries.getEventsBeforeId(logKey, time);
				retry = dbData.size() > 0;
				
				if (retry)
				{
					List<LogEntry> entries = LogUnitMapper.toLogEntries(dbData);
					result = RouteBuilder.buildRoutes(entries, false, false);
					time = dbData.get(dbData.size() - 1).getEventId();
				}
			}
			while (retry && result.size() == 0);
			
		} catch (Exception e) {
			Timber.e(e);
		}
		
		return result;
	}

	/**
	 * Uses the same retry loop as loadOlder, but queries recent events and moves the cursor to the
	 * batch's first event id.
	 */
	@Override
	public List<RouteSegment> loadNewer(long time)
	{
		List<RouteSegment> result = null;
		boolean retry = false;
		
		try {
			
			do
			{
				List<CarLogUnitTest1> dbData = CarLogQueries.getRecentEvents(logKey, time);
				retry = dbData.size() > 0;
				
				if (retry)
				{
					List<LogEntry> entries = LogUnitMapper.toLogEntries(dbData);
					result = RouteBuilder.buildRoutes(entries, false, false);
					time = dbData.get(0).getEventId();
				}
			}
			while (retry && result.size() == 0);
			
		} catch (Exception e) {
			Timber.e(e);
		}
		
		return result;
	}

	public void setLoading(boolean loading)
	{
		if (loading)
		{
			view.hideLoading();
		}
		else
		{
			view.showLoading();
		}
	}
	
	public void moveToOlder()
	{
		moveTo(Direction.ROUTE_ENUM_OLDER);
	}
	
	/**
	 * FRESH rebuilds the list with debug set, so a short open route is still kept. It then selects
	 * index 0 and marks both ends for loading. OLDER moves to index+1 and NEWER to index-1.
	 * Reaching the last or the first index marks that side for loading, and an out-of-range step
	 * leaves the current segment unchanged.
	 */
	public void moveTo(Direction direction)
	{

		int index = -1;
		boolean goOlder = false;
		boolean goNewer = false;
		
		if (direction.equals(Direction.ROUTE_ENUM_FRESH)) {
			segments = RouteBuilder.buildRoutes(LogUnitMapper.toLogEntries(CarLogQueries.getEventsAfterMarker(logKey, time)), false, true);
			
			if (segments.size() > 0)
				currentSegment = segments.get(0);
			goOlder = true; goNewer = true;
		}
		else
		{
			if (segments != null && currentSegment != null)
			{
				for (int i = 0; i < segments.size(); i++)
				{
					if (segments.get(i) == currentSegment)
					{
						index = i;
						break;
					}
				}
				if (index != -1)
				{
					if (direction.equals(Direction.ROUTE_ENUM_OLDER)) {					
						int newIndex = index + 1;
						
						if (newIndex < segments.size())
						{
							currentSegment = segments.get(newIndex);
							
							if (newIndex == segments.size() - 1)
								goNewer = true;
						}
					}
					else {						
						int newIndex = index - 1;
						if (newIndex >= 0)
						{
							currentSegment = segments.get(newIndex);
							
							if (newIndex == 0)
								goOlder = true;
						}
					}
				}
			}
		}
		
		// A pending newer load hides retry and passes the first point's event id to setInterval,
		// unless reachedNewest is set.
		if (currentSegment != null && currentSegment.getPoints().size() > 0 
				&& goNewer && !reachedNewest)
		{
			view.setRetryVisible(false);
			long newTime = currentSegment.getPoints().get(0).getTime();
			view.setInterval(newTime);
			goNewer = true;
		}
		else 
			goNewer = false;
		
		// A pending older load disables the map and passes the last point's event id to setDelay,
		// unless reachedOldest is set.
		if (currentSegment != null && currentSegment.getPoints().size() > 0
				&& goOlder && !reachedOldest)
		{
			view.setMapEnabled(false);
			long newTime = currentSegment.getPoints().get(currentSegment.getPoints().size() - 1).getTime();
			view.setDelay(newTime);
			goOlder = true;
		}
		else
			goOlder = false;
		
		if (currentSegment != null)
		{
			updateSegmentInfo(currentSegment);
		}
		
		boolean goToLeft = false, goToRight = false;
		
		if (segments != null && currentSegment != null)
		{
			index = segments.indexOf(currentSegment);
			
			goToRight = index > 0;
			goToLeft = index < segments.size() - 1;
		}
			
		// Controls follow whether a neighbor exists. The exception is a side with a load just
		// requested and no neighbor, which keeps the state set above.
		if (goToRight || !goOlder)		
			view.setMapEnabled(goToRight);
		
		if (goToLeft || !goNewer)
			view.setRetryVisible(goToLeft);
	}

	public void moveToNewer()
	{
		moveTo(Direction.ROUTE_ENUM_NEWER);
	}

	/**
	 * Inserts a batch at the front of the list. A null or empty batch sets reachedOldest and
	 * disables the map control.
	 */
	public void prependSegments(List<RouteSegment> moreSegments)
	{
		if (moreSegments != null && moreSegments.size() > 0)
		{
			segments.addAll(0, moreSegments);
			view.setMapEnabled(true);
		}
		else
		{
			reachedOldest = true;
			view.setMapEnabled(false);
		}
	}

	/**
	 * Adds a batch at the end of the list. A null or empty batch sets reachedNewest and hides
	 * retry.
	 */
	public void appendSegments(List<RouteSegment> moreSegments)
	{
		if (moreSegments != null && moreSegments.size() > 0)
		{
			segments.addAll(moreSegments);
			view.setRetryVisible(true);
		}
		else
		{
			reachedNewest = true;
			view.setRetryVisible(false);
		}
	}

	public void reload()
	{
		view.hideLoading();
		moveTo(Direction.ROUTE_ENUM_FRESH);
	}
}
