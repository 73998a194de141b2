/*
 * Walks breadth-first from one table over its parent and children columns. For each related class
 * that is neither registered nor already collected, it creates a MetaTable. The result lists start
 * first, then every newly reached table once.
 */
package me.nortavel.ormprovider.util;

import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.ParameterizedType;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.meta.MetaTableRegistry;

/**
 * Finds the tables a table class reaches through its parent and children columns.
 */
public class TableGraph {

	/**
	 * Returns start followed by every table, not yet registered, that it reaches.
	 */
	public static List<MetaTable<?>> collectRelatedTables(MetaTable<?> start, boolean resolveRelations) {
		List<MetaTable<?>> tables = new ArrayList<MetaTable<?>>();
		tables.add(start);
		// The list grows while it is walked, so each added table's columns are visited in turn;
		// the size is read again on every pass.
		for (int i = 0; i < tables.size(); i++) {
			for (MetaColumn column : tables.get(i).getMetaColumns()) {
				Class<?> related = null;
				if (column.isParentColumn()) {
					related = column.getFieldType();
				} else if (column.isChildrenColumn() && column.hasField()) {
					// A children column with a field is read as a generic collection, and its
					// first type argument is taken as the related class.
					related = (Class<?>) ((ParameterizedType) column.getGenericType()).getActualTypeArguments()[0];
				}
				// Skipping registered and already collected classes ends cycles, such as a child
				// whose parent column points back to the start.
				if (related == null || MetaTableRegistry.isRegistered(related) || contains(tables, related)) {
					continue;
				}
				tables.add(MetaTable.createTable(related, resolveRelations));
			}
		}
		return tables;
	}

	private static boolean contains(List<MetaTable<?>> tables, Class<?> tableClass) {
		for (MetaTable<?> table : tables) {
			if (table.getTableClass() == tableClass) {
				return true;
			}
		}
		return false;
	}
}
