/*
 * Helpers for storing time zones: the column name that holds a zone ID, a text summary of a zone,
 * and zone construction.
 */
package me.nortavel.ormprovider.util;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneUtils {

    public static String timeZoneKey(String columnName) {
        return timeZoneKey(columnName, false);
    }

	public static String timeZoneKey(String columnName, boolean withBrackets) {
		// For the column created, the key is created_timeZoneId, or [created_timeZoneId] with
		// brackets.
		String key = columnName + "_timeZoneId";
        if (withBrackets)
            return "[" + key + "]";
        else
            return key;
	}
	
	public static String describe(TimeZone tz) {
		return tz.getClass().getSimpleName() + "|" + tz.getRawOffset() + "|" + tz.getID();
	}

	/**
	 * Builds the time zones that TimeZoneUtils.describe wrote.
	 */
	public static TimeZone createTimeZone(int rawOffset, String id) {
		// The offset is in milliseconds, and the zone has no daylight-saving rules.
		return new SimpleTimeZone(rawOffset, id);
	}

	public static TimeZone createTimeZone(String id) {
		return TimeZone.getTimeZone(id);
	}

}
