/*
 * Turns a JSON text value into a long primary key for the GooglePlaceDetails table, keeping only
 * its digits, at most the first 18. The key column is looked up on the first call and cached.
 */
package nl.ralvario.automaticsilencephone.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.parse.ColumnParser;

import nl.ralvario.automaticsilencephone.model.GooglePlaceDetails;

public class GooglePlaceDetailsStringIdToLong implements ColumnParser<JsonParser> {

	private boolean initialized = false;

	private MetaColumn idColumn;

	private void initialize() {
		idColumn = MetaTable.getTable(GooglePlaceDetails.class).getPrimaryKeyColumn();
		initialized = true;
	}

	@Override
	public HashMap<MetaColumn, Object> parseValues(JsonParser parser) {
		if(!initialized) {
			initialize();
		}

		HashMap<MetaColumn, Object> values = new HashMap<MetaColumn, Object>();
		try {
			String idString = parser.getText().replaceAll("[^\\d]", ""); // Remove all non-digit characters
			if (idString.length() > 18) {
				idString = idString.substring(0, 18); // Keep only the first 18 digits, which always fit in a long
			}
			
			// For "ab12c34" this yields 1234; text with no digits leaves an empty string, so
			// Long.parseLong throws NumberFormatException, which is not caught.
			long id = Long.parseLong(idString);
			values.put(idColumn, id);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return values;
	}
}
