package me.nortavel.ormprovider.access;

import android.database.Cursor;

import java.util.ArrayList;

import me.nortavel.ormprovider.access.cache.TableCache;
import me.nortavel.ormprovider.parsing.RowParser;

/**
 * Parses every row into the given list, then hands the list to the cache.
 */
class ListCursorCallback implements CursorCallback {

	final Dao owner;
	final Class modelClass;
	final ArrayList rows;
	final TableCache listener;

	ListCursorCallback(Dao helper, Class class1, ArrayList arraylist,
			TableCache onitemlistclosedlistener) {
		this.owner = helper;
		this.modelClass = class1;
		this.rows = arraylist;
		this.listener = onitemlistclosedlistener;
	}

	@Override
	public void consume(Cursor cursor) {
		// Stepping starts with moveToNext, so the cursor must still be before its first row.
		if (cursor.getCount() > 0) {
			RowParser row_parser = RowParser.forClass(modelClass);
			do {
				if (!cursor.moveToNext()) {
					break;
				}
				Object obj = row_parser.readRow(cursor);
				rows.add(obj);
			} while (true);
		}
		// Called for empty results too, with the list unchanged.
		listener.onRowsLoaded(rows);
	}
}
