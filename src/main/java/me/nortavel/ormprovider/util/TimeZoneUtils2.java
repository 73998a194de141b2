package me.nortavel.ormprovider.util;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Builds the time zones that TimeZoneUtils.describe wrote.
 */
public class TimeZoneUtils2 {

	public static TimeZone createTimeZone(int rawOffset, String id) {
		return new SimpleTimeZone(rawOffset, id);
	}

	public static TimeZone createTimeZone(String id) {
		return TimeZone.getTimeZone(id);
	}
}
