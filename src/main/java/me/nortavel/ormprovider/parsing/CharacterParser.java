/*
 * Stores a char field as a one-character string; reading decodes the column's blob bytes with the
 * platform default charset and keeps the first character.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class CharacterParser extends ColumnParser {

	public CharacterParser(MetaColumn mc) {
		super(mc);
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		if (!isPrimitive()) {
			cv.putNull(columnName);
		} else {
			// A primitive char field cannot be null, so the NUL character is written instead.
			cv.put(columnName, Character.toString('\0'));
		}
	}

	@Override
	protected void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, Character.toString((Character) obj));
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		if (cursor.isNull(index)) {
			return null;
		} else {
			String str = new String(cursor.getBlob(index));
			return str.charAt(0);
		}
	}

}
