/*
 * Writes Calendar values as fixed-width text and reads that text back. format emits either local
 * fields with a whole-hour offset or fields shifted to UTC with no offset. parse reads digits and
 * ends one component at each non-digit, applying an offset only when one follows the milliseconds,
 * so both output forms can be parsed.
 */
package me.nortavel.ormprovider.util;

import java.util.Calendar;

public class CalendarUtils {
	
	public static String format(Calendar date) {
		return format(date, false);
	}
	
	public static String format(Calendar date, boolean withOffset) {
		String d;
		if (withOffset) {
			// Seconds and milliseconds are joined by ':', and the offset is whole hours from
			// integer division, e.g. 19800000 ms prints +05:00.
			d = String.format("%04d-%02d-%02dT%02d:%02d:%02d:%03d%+03d:00",
				date.get(Calendar.YEAR),
				date.get(Calendar.MONTH) + 1, // NOTE: +1 for the wierd Calendar month system (0-11)
				date.get(Calendar.DAY_OF_MONTH), // 1-31
				date.get(Calendar.HOUR_OF_DAY), // 0-23
				date.get(Calendar.MINUTE), // 0-59
				date.get(Calendar.SECOND), // 0-60 (used for leap-seconds)
				date.get(Calendar.MILLISECOND),
				date.getTimeZone().getOffset(date.getTimeInMillis()) / 3600000);
		} else {
			// shift to UTC, the result carries no offset
			Calendar utc = (Calendar) date.clone();
			// The clone keeps the caller's calendar unchanged; for UTC+2 the 7200000 ms shift
			// moves 14:00 to 12:00 on the clone.
			utc.add(Calendar.MILLISECOND, -date.getTimeZone().getOffset(date.getTimeInMillis()));
			d = String.format("%04d-%02d-%02dT%02d:%02d:%02d:%03d",
				utc.get(Calendar.YEAR),
				utc.get(Calendar.MONTH) + 1, // NOTE: +1 for the wierd Calendar month system (0-11)
				utc.get(Calendar.DAY_OF_MONTH), // 1-31
				utc.get(Calendar.HOUR_OF_DAY), // 0-23
				utc.get(Calendar.MINUTE), // 0-59
				utc.get(Calendar.SECOND), // 0-60 (used for leap-seconds)
				utc.get(Calendar.MILLISECOND));
		}
		
		return d;
	}

	public static Calendar parse(String date) {
		Calendar result = Calendar.getInstance(TimeZoneUtils.createTimeZone(0, "GMT"));
	    
	    String fixed = date.replace("Z", "+00:00");
	    // The added '<' is a non-digit, so the last number is stored too; 'Z' becomes +00:00 and
	    // is treated like any other offset.
	    char[] chars = (fixed + "<").toCharArray();

	    // components in order: year, month, day, hours, minutes, seconds, milliseconds, offset hours, offset minutes
	    int currectCompNumber = 0;
	    
	    int tmp = 0;
	    // actual calc
	    int signDirection = 1;
	    int tzMs = 0;
	    
	    for (char ch : chars) {
	    	if (Character.isDigit(ch)) {
	    		tmp = tmp * 10 + Character.getNumericValue(ch);
	    	} else {
	    		switch (currectCompNumber) {
	    			case 0:
	    				result.set(Calendar.YEAR, tmp);
	    				break;
	    			case 1:
	    				result.set(Calendar.MONTH, tmp -1);
	    				break;
	    			case 2:
	    				result.set(Calendar.DAY_OF_MONTH, tmp);
	    				break;
		    		case 3:
	    				result.set(Calendar.HOUR_OF_DAY, tmp);
	    				break;
	    				
	    			case 4:
	    				result.set(Calendar.MINUTE, tmp);
	    				break;
	    			case 5:
	    				result.set(Calendar.SECOND, tmp);
	    				break;
	    			case 6:
	    				result.set(Calendar.MILLISECOND, tmp);
	    				
	    				// Only the separator after the milliseconds sets the offset sign, and the
	    				// sign covers hours and minutes together.
	    				if (ch == '-')
	    					signDirection = -1;
	    				break;
	    			case 7:
	    				tzMs += tmp * 60*60*1000;
	    				break;
	    			case 8:
	    				tzMs += tmp * 60*1000;
	    				tzMs *= signDirection;
	    				
	    				// substring(23) skips the 23-character date-time, leaving a zone ID such
	    				// as +02:00.
	    				Calendar corrected = Calendar.getInstance(TimeZoneUtils.createTimeZone(tzMs, fixed.substring(23)));
	    				corrected.setTime(result.getTime());
	    				
	    				// The wall time was read as UTC, so moving back by the offset gives the
	    				// real instant, e.g. 10:00+02:00 becomes 08:00 UTC, still 10:00 in this
	    				// zone.
	    				corrected.add(Calendar.MILLISECOND, -corrected.getTimeZone().getOffset(corrected.getTimeInMillis()));
	    				
	    				result = corrected;
	    				break;
	    		}
	    		
	    		tmp = 0;
	    		++currectCompNumber;
	    	}
	    }
	    
	    return result;
	}
}
