/*
 * Stores a Calendar as two columns: the formatted date under the field's column, and a time zone
 * description under TimeZoneUtils.timeZoneKey of that name. Reading parses the date, then looks up
 * the companion column in the same cursor to restore the zone.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;
import java.util.Calendar;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.util.CalendarUtils;
import me.nortavel.ormprovider.util.TimeZoneUtils;

public class CalendarParser extends ColumnParser {

	public CalendarParser(MetaColumn mc) {
		super(mc);
	}

	public static String formatCalendar(Calendar cal) {
		return CalendarUtils.format(cal);
	}
	
	public static Calendar parseCalendar(String str) throws ParseException {
		return CalendarUtils.parse(str);
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		cv.putNull(columnName);
		// The companion zone column is cleared too, so a null calendar leaves no zone value
		// behind.
		cv.putNull(TimeZoneUtils.timeZoneKey(columnName));
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		final Calendar cal = (Calendar) obj;
		cv.put(columnName, formatCalendar(cal));
		cv.put(TimeZoneUtils.timeZoneKey(columnName), TimeZoneUtils.describe(cal.getTimeZone()));
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		Calendar cal = null;
		if (cursor.isNull(index)) {
			cal = null;
		} else {
			String str = cursor.getString(index);
			try {
				cal = parseCalendar(str);
			} catch (ParseException pe) {
				throw new RuntimeException("Failed to parse calendar string '"
						+ str + "'", pe);
			}
			// the time zone column holds "type|offset|id"
			String[] tzStr = cursor
					.getString(
							cursor.getColumnIndex(TimeZoneUtils
									.timeZoneKey(column.getName()))).split("\\|", 3);

			// Split limit 3 keeps any '|' inside the id in the third part; a SimpleTimeZone is
			// rebuilt from its raw offset and id, any other type from the id alone.
			if ("SimpleTimeZone".equals(tzStr[0])) {
				cal.setTimeZone(TimeZoneUtils.createTimeZone(
						Integer.parseInt(tzStr[1]), tzStr[2]));
			} else {
				cal.setTimeZone(TimeZoneUtils.createTimeZone(tzStr[2]));
			}

			// Shifts the parsed time by the zone's offset at that instant, e.g. +3600000 ms for a
			// zone one hour ahead of UTC.
			cal.add(Calendar.MILLISECOND,
					cal.getTimeZone().getOffset(cal.getTimeInMillis()));
		}
		return cal;
	}

}
