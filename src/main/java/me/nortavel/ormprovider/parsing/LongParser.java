/*
 * Reads and writes long column values, mapping SQL null to 0 for primitive fields and to null for
 * Long fields.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class LongParser extends ColumnParser {

	public LongParser(MetaColumn mc) {
		super(mc);
	}

	public Long readLong(Cursor c, int index) {
		if (c.isNull(index)) {
			return isPrimitive() ? Long.valueOf(0) : null;
		} else {
			return c.getLong(index);
		}
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		if (!isPrimitive()) {
			cv.putNull(columnName);
		} else {
			// A primitive long cannot be null, so 0 is stored, matching what readLong returns for
			// a null column.
			cv.put(columnName, Long.valueOf(0));
		}
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, (Long) obj);
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		return readLong(cursor, index);
	}

}
