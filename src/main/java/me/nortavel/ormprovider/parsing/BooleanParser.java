/*
 * Maps boolean fields to integer columns, reading only the value 1 as true and any other non-null
 * integer as false.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class BooleanParser extends ColumnParser {

	public BooleanParser(MetaColumn mc) {
		super(mc);
	}

	public Boolean readBoolean(Cursor cursor, int index) {
		if (cursor.isNull(index)) {
			// A primitive boolean field cannot hold null, so a null column reads as FALSE; a
			// Boolean field gets null instead.
			return isPrimitive() ? Boolean.FALSE : null;
		} else {
			return cursor.getInt(index) == 1;
		}
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		if (!this.isPrimitive()) {
			cv.putNull(columnName);
		} else {
			cv.put(columnName, Boolean.FALSE);
		}
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, (Boolean) obj);
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		return readBoolean(cursor, index);
	}

}
