/*
 * Reads and writes double column values, turning SQL null into 0.0 for primitive fields and into
 * null for Double fields.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class DoubleParser extends ColumnParser {

	public DoubleParser(MetaColumn mc) {
		super(mc);
	}

	public Double readDouble(Cursor c, int index) {
		if (c.isNull(index)) {
			return isPrimitive() ? Double.valueOf(0.0) : null;
		} else {
			return c.getDouble(index);
		}
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		// Writing 0.0 for a primitive field matches what readDouble returns for a null column, so
		// a round trip gives the same value.
		if (!isPrimitive()) {
			cv.putNull(columnName);
		} else {
			cv.put(columnName, Double.valueOf(0.0));
		}
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, (Double) obj);
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		return readDouble(cursor, index);
	}

}
