/*
 * Reads and writes float column values, mapping SQL null to 0f for primitive fields and to null
 * for Float fields.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class FloatParser extends ColumnParser {

	public FloatParser(MetaColumn mc) {
		super(mc);
	}

	public Float readFloat(Cursor c, int index) {
		if (c.isNull(index)) {
			return isPrimitive() ? Float.valueOf(0f) : null;
		} else {
			return c.getFloat(index);
		}
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		if (!isPrimitive()) {
			cv.putNull(columnName);
		} else {
			// A primitive float cannot be null, so 0f is stored, the same value readFloat gives
			// for a null column.
			cv.put(columnName, Float.valueOf(0f));
		}
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, (Float) obj);
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		return readFloat(cursor, index);
	}

}
