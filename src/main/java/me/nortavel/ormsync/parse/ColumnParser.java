/*
 * Reads one row's column values from a parser of type PARSER into a map keyed by MetaColumn.
 */
package me.nortavel.ormsync.parse;

import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;

public interface ColumnParser<PARSER> {
    public HashMap<MetaColumn, Object> parseValues(PARSER parser);
}
