/*
 * Reads a JSON text value and maps it to a long primary key for the GooglePlace table by keeping
 * only its digits, truncated to the first 18. The key column is resolved on the first call and
 * kept in the instance.
 */
package nl.ralvario.automaticsilencephone.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.parse.ColumnParser;

import nl.ralvario.automaticsilencephone.model.GooglePlace;

public class GooglePlaceStringIdToLong implements ColumnParser<JsonParser> {

	private boolean initialized = false;

	private MetaColumn idColumn;

	private void initialize() {
		idColumn = MetaTable.getTable(GooglePlace.class).getPrimaryKeyColumn();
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
			
			// Example: "x9y87" gives "987" and so 987; input without digits yields an empty
			// string, and Long.parseLong throws NumberFormatException out of this method.
			long id = Long.parseLong(idString);
			values.put(idColumn, id);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return values;
	}
}
