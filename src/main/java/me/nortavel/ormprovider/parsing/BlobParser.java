/*
 * Reads and writes byte-array column values: a null cursor value comes back as null, other values
 * come via Cursor.getBlob, and writes pass the array to ContentValues unchanged.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.util.StringUtils;

public class BlobParser extends ColumnParser {

	public BlobParser(MetaColumn mc) {
		super(mc);
	}

	/**
	 * Wraps the hex text of the bytes in X'…', the SQLite blob literal form.
	 */
	public static String toSqlBlobLiteral(byte[] bytes) {
		return "X'" + StringUtils.toHex(bytes) + "'";
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		cv.putNull(columnName);
	}

	@Override
	protected void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, (byte[]) obj);
	}

	public byte[] readBlob(Cursor cursor, int index) {
		if (cursor.isNull(index)) {
			return null;
		} else {
			return cursor.getBlob(index);
		}
	}

	@Override
	public Object readValue(Cursor cursor, int index) {
		return readBlob(cursor, index);
	}

}
