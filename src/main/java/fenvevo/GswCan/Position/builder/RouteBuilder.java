/*
 * Turns a list of log entries into route segments. buildRoutes walks the list from its last entry
 * to its first. It uses classifyPoint as a small state machine over the previous point type to
 * mark each located entry as start, middle, end or none, and it accumulates distance, spread,
 * times and speeds for the open route. Each END closes the route, and the route becomes a
 * RouteSegment only if isSignificant accepts its distances. In leaveOnly mode the point types are
 * also written back onto the log entries through syncLogEntries.
 */
package fenvevo.GswCan.Position.builder;

import app.model3.GeoPoint;
import app.model3.StatusInfo;
import app.model3.TimedRecord;
import app.util.ByteUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;
import fenvevo.GswCan.Position.route.RoutePoint;
import fenvevo.GswCan.Position.route.RoutePointType;
import fenvevo.GswCan.Position.route.RouteSegment;
import fenvevo.Log.unit.LogEntry;

public class RouteBuilder
{
    /**
     * Segments are inserted at index 0 while the list is walked backwards, so they come out in the
     * input list's order. The points inside each segment are in reverse input order. The type
     * variable carries the previous classification across iterations, and entries without a
     * position or status leave it unchanged.
     */
    public static List<RouteSegment> buildRoutes(List<LogEntry> lastLog, boolean leaveOnly, boolean debug)
    {
            List<RouteSegment> segments = new ArrayList<RouteSegment>();
            List<RoutePoint> points = new ArrayList<RoutePoint>();
            List<LogEntry> leaveEntries = new ArrayList<LogEntry>();
            Calendar start = null;
            Calendar end = null;
            DistanceCalculator calculator = new DistanceCalculator();
            RoutePointType type = RoutePointType.ROUTE_POINT_TYPE_NONE;
            
            ListIterator<LogEntry> iter = lastLog.listIterator(lastLog.size());   
            
            // lastLatitude and lastLongitude hold the previous point, for the summed path length.
            // lastStart* hold the route's first point with coordinates, and maxLength measures
            // straight-line distances from that point.
            Double lastLatitude = null, lastLongitude = null;
            Double lastStartLatitude = null, lastStartLongitude = null;
            
            float length = 0, maxLength = 0;
            double sum = 0;
            double maxSpeed = 0;
            int routeCount = 0;
            boolean added = false;
            
            int routeID = 1;
            
            // walk the log from its last entry to its first
            
            while (iter.hasPrevious())
            {
                    try
                    {
                        LogEntry entry = iter.previous();
                        GeoPoint position = entry.getMeta();
                        StatusInfo info = entry.getSource();
                        TimedRecord header = entry.getHeader();
                        
                        Calendar time = header != null ? header.getDate() : null;
                         
                        if (position != null && info != null)
                        {
                        	type = classifyPoint(info, position, type);
                        	
                        	if (type != RoutePointType.ROUTE_POINT_TYPE_NONE)
                        	{
                        		// added marks an open route, which lets leaveOnly mode keep
                        		// entries that lack a position or status.
                        		added = true;
                        		
                        		// update distance
                        		Double latitude = position.getLatitude();
                        		Double longitude = position.getLongitude();
                        		
                        		// A leg that touches a point with null coordinates is skipped,
                        		// because that point sets lastLatitude to null for the next one.
                        		if (latitude != null && longitude != null && lastLatitude != null && lastLongitude != null)
                        			length += calculator.distanceBetween(latitude, longitude, lastLatitude, lastLongitude);
                        		
                        		lastLatitude = latitude;
                        		lastLongitude = longitude;
                        			
                        		// update max length
                        		if (lastStartLatitude != null && lastStartLongitude != null)
                        		{
                            		float tempMax = (latitude != null && longitude != null) ? calculator.distanceBetween(lastStartLatitude, lastStartLongitude, latitude, longitude) : 0f;
                            		if (tempMax > maxLength)
                            			maxLength = tempMax;
                        		}
                        		else
                        		{
                        			lastStartLatitude = latitude;
                        			lastStartLongitude = longitude;
                        		}
                        		
                        		// update times
                        		if (start == null)
                        			start = time;
                        		end = time;
                        		
                        		// update max speed
                        		Double speed = position.getSpeed();
                        		// Only points with a speed count toward the average. If none has
                        		// one, routeCount stays 0 and the average becomes 0.0/0.0, which
                        		// is NaN, and LogRouteSource skips NaN when displaying.
                        		if (speed != null)
                        		{
                        			routeCount++;
                        			sum += speed;
                        			
                        			if (speed > maxSpeed)
                        			{
                        				maxSpeed = speed;
                        			}
                        		}

                        		long id = entry.getEventId();
                        		points.add(new RoutePoint(position, info, header, type, id));
                        		
                        		// leaveEntries grows in step with points, so the two lists line up
                        		// index by index for syncLogEntries.
                        		if (leaveOnly)
                        		{
                        			leaveEntries.add(entry);
                        		}
                        	}
                        		
                        	// close that route, if ended, and set all accumulated data to zero
                        	if (type == RoutePointType.ROUTE_POINT_TYPE_END)
                        	{
                        		String startString = DateUtils.formatCalendar(start, "yyyy-MM-dd HH:mm:ss");
                        		String endString = DateUtils.formatCalendar(end, "yyyy-MM-dd HH:mm:ss");
                        		
                                // create a new route with accumulated data
                                if (isSignificant(length, maxLength))
                                {
                                        double avgSpeed = sum / (double)routeCount;
                                        
                                        RouteSegment segment = new RouteSegment(routeID++, start, end, avgSpeed, maxSpeed, length, points);
                                        segments.add(0, segment);
                                        
                                        if (leaveOnly)
                                        	syncLogEntries(leaveEntries, points);
                                }
                                        
                                // reset all accumulated fields
                            	points = new ArrayList<RoutePoint>();
                            	// points above is replaced rather than cleared, because the new
                            	// segment keeps the old list. leaveEntries can be cleared because
                            	// syncLogEntries has already read it.
                            	leaveEntries.clear();
                                sum = 0; maxSpeed = 0; start = null; end = null;
                                lastLatitude = null; lastLongitude = null; 
                                lastStartLatitude = null; lastStartLongitude = null;
                                added = false;
                                        
                    			length = 0; maxLength = 0;
                                        
                                routeCount = 0;                           				
                        	}
                        }
                        else				
                        {
                    		// In leaveOnly mode, while a route is open, entries without a position
                    		// or status are still kept as MIDDLE_MOVING points, so a type gets
                    		// written back to them.
                    		if (added && leaveOnly)
                    		{
                    			leaveEntries.add(entry);
                    			
                        		long id = entry.getEventId();
                        		points.add(new RoutePoint(position, info, header, RoutePointType.ROUTE_POINT_TYPE_MIDDLE_MOVING, id));
                    		}	                    			                    		
                        }
                    }
                    catch (Exception e)
                    {
                            // A failing entry is logged and skipped, and whatever was accumulated
                            // before the failure stays.
                            Timber.e(e);
                    }
            }
            
            // The route still open at the list's first entry never saw an END. It is emitted if it
            // passes isSignificant, or at any size in leaveOnly or debug mode.
            if (points.size() > 0 && (isSignificant(length, maxLength) || leaveOnly || debug))
            {
                    double avgSpeed = sum / (double)routeCount;
                    RouteSegment segment = new RouteSegment(routeID++, start, end, avgSpeed, maxSpeed, length, points);
                    segments.add(0, segment);
                    
                    if (leaveOnly)
                    	syncLogEntries(leaveEntries, points);
            }

            return segments;
    }

   /**
    * Only a flagged, non-limited status starts or continues a route. From NONE or END such a
    * status gives START; otherwise it gives MIDDLE_MOVING at speed 1.0 or more and MIDDLE_STOP
    * below that. Any other status turns an open route into END and otherwise gives NONE, so NONE
    * follows an END until the next START.
    */
   private static RoutePointType classifyPoint(StatusInfo info, GeoPoint position, RoutePointType type)
   {
	   RoutePointType result = RoutePointType.ROUTE_POINT_TYPE_NONE;
	   
       if (info.isLimited() == false && info.isFlagged()) // try to start route
       {
    	   if (type.equals(RoutePointType.ROUTE_POINT_TYPE_NONE) || type.equals(RoutePointType.ROUTE_POINT_TYPE_END))
    		   result = RoutePointType.ROUTE_POINT_TYPE_START; // start new route
    	   else
    	   {
    			double speed = ByteUtils.unboxDoubleOrZero(position.getSpeed());
    			if (speed >= 1.0)
    				result = RoutePointType.ROUTE_POINT_TYPE_MIDDLE_MOVING;
    			else
    				result = RoutePointType.ROUTE_POINT_TYPE_MIDDLE_STOP;
    	   }
       }
       else
       {
    	   if (!type.equals(RoutePointType.ROUTE_POINT_TYPE_NONE) && !type.equals(RoutePointType.ROUTE_POINT_TYPE_END))
    			result = RoutePointType.ROUTE_POINT_TYPE_END;	// ended the route
       }
	
	   return result;
   }
   
   // copies the classified point types onto the matching log entries
   private static void syncLogEntries(List<LogEntry> logEntries, List<RoutePoint> routePoints)
   {
	   // Types are written only when the two lists have equal length, which leaveOnly mode keeps
	   // by appending to both together. Otherwise nothing is written.
	   if (logEntries.size() == routePoints.size()) 
	   {
		   for (int i = 0; i < logEntries.size(); i++)
		   {
			   logEntries.get(i).setPosition(routePoints.get(i).getType());			   
		   }
	   }
   }
   
   private static boolean isSignificant(float length, float maxLength)
   {
	   return length > MINIMAL_DISTANCE && maxLength > MINIMAL_DISTANCE;
   }
   
   /**
    * The threshold is in meters, because the distances come from Location.distanceTo.
    */
   private final static float MINIMAL_DISTANCE = 5 * 2;
}
