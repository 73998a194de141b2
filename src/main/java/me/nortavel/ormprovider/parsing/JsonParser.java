/*
 * Stores a JSONObject as its toString text and parses that text back into a new JSONObject on
 * read.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser extends ColumnParser {

	public JsonParser(MetaColumn mc) {
		super(mc);
	}

	@Override
	public void putNull(ContentValues cv, String columnName) {
		cv.putNull(columnName);
	}

	@Override
	public void putValue(Object obj, ContentValues cv, String columnName) {
		cv.put(columnName, obj.toString());
	}

	@Override
    public Object readValue(Cursor cursor, int index) {
        JSONObject json = null;
        if (cursor.isNull(index)) {
            json = null;
        } else {
            // Text that is not valid JSON is only logged through printStackTrace, and the method
            // then returns null, the same result as a SQL null.
            try {
                json = new JSONObject(cursor.getString(index));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

}
