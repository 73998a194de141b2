/*
 * Reads and writes int column values, mapping SQL null to 0 for primitive fields and to null for
 * Integer fields.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class IntegerParser extends ColumnParser {

	public IntegerParser(MetaColumn mc) {
		super(mc);
	}

	public Integer readInteger(Cursor cursor, int index) {
		if (cursor.isNull(index)) {
			return isPrimitive() ? Integer.valueOf(0) : null;
		} else {
			return cursor.getInt(index);
		}
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		if (!isPrimitive()) {
			cv.putNull(columnName);
		} else {
			// A primitive int cannot be null, so 0 is stored, matching what readInteger returns
			// for a null column.
			cv.put(columnName, Integer.valueOf(0));
		}
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, (Integer) obj);
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		return readInteger(cursor, index);
	}

}
