/*
 * Stores any field value as its toString text and reads the column back as a String, with SQL NULL
 * mapping to null in both directions.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class StringParser extends ColumnParser {
    public StringParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void putNull(ContentValues contentValues, String colName) {
        contentValues.putNull(colName);
    }

    @Override
    protected void putValue(Object object, ContentValues contentValues, String colName) {
        contentValues.put(colName, object.toString());
    }

    @Override
    public Object readValue(Cursor cursor, int columnIndex) {
        return (!cursor.isNull(columnIndex)) ? cursor.getString(columnIndex) : null;
    }
}
