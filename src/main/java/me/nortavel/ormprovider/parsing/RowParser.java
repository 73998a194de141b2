/*
 * Maps one entity class to its table. Each class gets a cached parser that sorts the mapped
 * columns into read, insert and update lists, builds the matching INSERT and UPDATE SQL once,
 * turns entities into ContentValues, binds values to prepared SQLiteStatements and turns cursor
 * rows back into new instances. Callers pair getInsertSql or getUpdateSql with bindInsert or
 * bindUpdate on a statement compiled from that SQL, because bind positions follow the same column
 * lists and the same extra slot for each data type 8 column.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.exception.ColumnException;
import me.nortavel.ormprovider.exception.TableException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.TimeZoneUtils;

public class RowParser<T> {

	private static final Map<Class<?>, RowParser<?>> parserCache = Collections
			.synchronizedMap(new HashMap<Class<?>, RowParser<?>>());

	public enum Action {
		INSERT, UPDATE, READ, DELETE
	};

	@SuppressWarnings("unchecked")
	public static <T> RowParser<T> forClass(Class<T> clazz) {
		synchronized (parserCache) {
			if (!parserCache.containsKey(clazz)) {
				RowParser<T> rowParser = new RowParser<T>(clazz);
				parserCache.put(clazz, rowParser);
			}
			return (RowParser<T>) parserCache.get(clazz);
		}
	}

	// has a primary key
	private String buildPkUpdateSql() {
		// Produces UPDATE t SET pk = ? where pk = ?;, which rewrites a row's key: bindPkUpdate
		// binds the new key from ContentValues at 1 and the old key at 2.
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ");
		sb.append(table.getTableName());
		sb.append(" SET ");
		sb.append(table.getPrimaryKeyColumn().getName());
		sb.append(" = ?");
		sb.append(" where ");
		sb.append(table.getPrimaryKeyColumn().getName());
		sb.append(" = ?");
		sb.append(";");

		return sb.toString();
	}

	// has a primary key
	private String buildUpdateSql() {
		// Each updatable column adds one 'name = ?' slot, and a data type 8 column adds its time
		// zone key slot right after it; the key takes the final WHERE slot. E.g. a and type 8 b
		// give SET a = ?, b = ?, <zone key of b> = ? WHERE pk = ?.
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ");
		sb.append(table.getTableName());
		sb.append(" SET");

		int nameIndex = 0;
		for (MetaColumn mc : updatableColumns) {
			if (nameIndex > 0)
				sb.append(",");
			sb.append(" ");
			sb.append(mc.getName());
			sb.append(" = ?");
			nameIndex++;

			if (mc.getDataType() == 8) {
				if (nameIndex > 0)
					sb.append(",");
				sb.append(" ");
				sb.append(TimeZoneUtils.timeZoneKey(mc.getName()));
				sb.append(" = ?");
				nameIndex++;
			}
		}
		sb.append(" WHERE ");
		sb.append(table.getPrimaryKeyColumn().getName());
		sb.append(" = ?;");

		return sb.toString();
	}

	private String buildInsertSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ");
		sb.append(table.getTableName());
		sb.append("(");

		if (table.hasOnlyPrimaryKey()) {
			sb.append(table.getPrimaryKeyColumn().getName());
			sb.append(") values (");
			sb.append("?");
			sb.append(");");
		} else {
			int nameIndex = 0;
			for (MetaColumn mc : insertableColumns) {
				// Auto-increment keys are left for SQLite to assign, and columns newer than the
				// running SDK are dropped; only columns whose flags include bit 4 are named.
				if (mc.isPrimaryKeyAutoIncrement())
					continue;

				if (Build.VERSION.SDK_INT < mc.getMinSdkVersion())
					continue;

				if ((mc.getFlags() & 4) > 0) {
					if (nameIndex > 0)
						sb.append(",");
					sb.append(mc.getName());
					nameIndex++;

					if (mc.getDataType() == 8) {
						if (nameIndex > 0)
							sb.append(",");
						sb.append(TimeZoneUtils.timeZoneKey(mc.getName()));
						nameIndex++;
					}
				}
			}
			sb.append(") values (");
			for (int i = 0; i < nameIndex; i++) {
				if (i > 0)
					sb.append(",");
				sb.append("?");
			}
			sb.append(");");
		}
		return sb.toString();
	}

	/*
	 * The table associated with the parser.
	 */
	private MetaTable<? extends T> table;

	/*
	 * No-argument constructor of the table class, made accessible.
	 */
	private Constructor<? extends T> constructor;

	/*
	 * Used to create new SQL update statement and bind the components of the
	 * update statement to the prepared statement.
	 */
	private ArrayList<MetaColumn> updatableColumns = new ArrayList<MetaColumn>();

	/*
	 * Used to create new SQL insert statement and bind the components of the
	 * insert statement to the prepared statement.
	 */
	private ArrayList<MetaColumn> insertableColumns = new ArrayList<MetaColumn>();

	/*
	 * Columns whose values are read from a cursor into a new object.
	 */
	private final List<MetaColumn> allColumns = new ArrayList<MetaColumn>();

	/**
	 * Field name to cursor column index, where getColumnIndex gives -1 for an absent column. It is
	 * refilled whenever a cursor's column names differ from those of the cursor it was filled from.
	 */
	private final Map<String, Integer> cursorIndexes = Collections
			.synchronizedMap(new HashMap<String, Integer>());
	/**
	 * Column names of the cursor that cursorIndexes was last filled from; it is null until the
	 * first readRow, so that first call always fills the map.
	 */
	private String[] indexedColumnNames;

	private String cachedInsertSql;
	private String cachedUpdateSql;
	private String cachedPkUpdateSql;
	private int insertColumnCount = 0;
	private int updateColumnCount = 0;

	private RowParser(Class<T> clazz) {
		table = MetaTable.getTable(clazz);

		// Relation columns are read only when they are parent columns, and only columns declared
		// by clazz or one of its supertypes are kept.
		for (MetaColumn mc : table.getMetaColumns()) {
			if (mc.isRelation() && !mc.isParentColumn()) {
				continue;
			}
			if (!mc.getDeclaringClass().isAssignableFrom(clazz)) {
				continue;
			}
			allColumns.add(mc);
		}

		// columns of data type 8 carry an extra time zone column
		for (MetaColumn mc : table.getMetaColumns()) {
			// Counts add one slot per type 8 column: a single insertable type 8 column gives
			// insertColumnCount 2.
			if (mc.isInsertable()
					&& mc.getDeclaringClass().isAssignableFrom(clazz)) {
				insertableColumns.add(mc);
				insertColumnCount++;
				if (mc.getDataType() == 8) {
					insertColumnCount++;
				}
			}
			if (mc.isUpdatable()
					&& mc.getDeclaringClass().isAssignableFrom(clazz)) {
				updatableColumns.add(mc);
				updateColumnCount++;
				if (mc.getDataType() == 8) {
					updateColumnCount++;
				}
			}
		}

		try {
			// A class without a no-argument constructor fails here with a TableException, when the
			// parser is created rather than at the first read.
			constructor = table.getTableClass().getDeclaredConstructor();
		} catch (SecurityException e) {
			throw new TableException(table, e);
		} catch (NoSuchMethodException e) {
			throw new TableException(table, e);
		}
		constructor.setAccessible(true);
	}

	/**
	 * Builds ContentValues for one action by letting each column's parser write its field; READ
	 * has no case and returns empty values.
	 */
	public ContentValues toContentValues(T entity, Action action) {
		ContentValues values = new ContentValues();

		MetaColumn mc;
		switch (action) {
		case INSERT:
			for (int i = 0, size = insertableColumns.size(); i < size; i++) {
				mc = insertableColumns.get(i);
				mc.getParser().write(entity, values);
			}

			// With no insertable values the ContentValues would be empty, so an auto-increment key
			// is put as null, leaving one column to insert and letting SQLite assign the key.
			if (values.size() == 0) {
				mc = this.table.getPrimaryKeyColumn();
				if (mc != null && mc.isPrimaryKeyAutoIncrement()) {
					values.putNull(mc.getName());
				}
			}
			break;

		case UPDATE:
			for (MetaColumn metaColumn : updatableColumns) {
				ColumnParser parser = metaColumn.getParser();
				parser.write(entity, values);
			}
			break;

		case DELETE:
			ColumnParser parser = this.table.getPrimaryKeyColumn().getParser();
			parser.write(entity, values);
			break;
		}

		return values;
	}

	@SuppressWarnings("unchecked")
	public T readRow(Cursor cursor) {
		// The index map is refilled only when the column names differ from the last cursor's, so
		// cursors with the same projection reuse it; the lock keeps two threads from refilling it
		// at once.
		synchronized (cursorIndexes) {
			if (!Arrays.equals(cursor.getColumnNames(), indexedColumnNames)) {
				indexedColumnNames = cursor.getColumnNames();
				for (MetaColumn mc : allColumns) {
					if (Build.VERSION.SDK_INT >= mc.getMinSdkVersion()) {
						cursorIndexes.put(mc.getFieldName(),
								cursor.getColumnIndex(mc.getName()));
					}
				}
			}
		}

		try {
			Object t = newInstance();

			ColumnParser parser;
			for (MetaColumn mc : allColumns) {
				if (Build.VERSION.SDK_INT >= mc.getMinSdkVersion()) {
					try {
						parser = mc.getParser();
						if (parser != null) {
							parser.read(t, cursor,
									cursorIndexes.get(mc.getFieldName()));
						} else {
							throw new ColumnException(mc, "mc getparser == null");
						}
					} catch (NullPointerException npe) {
						throw new ColumnException(mc, "read values from sqlite cursor to the object",
								npe);
					}
				}
			}
			return (T) t;
		} catch (IllegalArgumentException iae) {
			throw new TableException(table, "read values from sqlite cursor to the object", iae);
		}
	}

	public String getPkUpdateSql() {
		if (table.getPrimaryKeyColumn() == null)
			throw new TableException(table,
					" to bulk update: this can only be done on tables with a primary key");
		if (cachedPkUpdateSql == null)
			cachedPkUpdateSql = buildPkUpdateSql();
		return cachedPkUpdateSql;
	}

	public void bindPkUpdate(SQLiteStatement stmt, ContentValues cv, Object key) {
		// Bindings are cleared first because one compiled statement is reused across rows, and
		// values from the previous row must not carry over.
		stmt.clearBindings();

		table.getPrimaryKeyColumn().bindContentValue(stmt, cv, 1);
		table.getPrimaryKeyColumn().bindValue(stmt, key, 2);
	}

	public void bindInsert(SQLiteStatement stmt, ContentValues cv) {
		int columnIndex = 1;
		final int columnsSize = insertableColumns.size();
		stmt.clearBindings();

		// Position is i plus columnIndex, and columnIndex grows by one after each data type 8
		// column to step past its zone slot. E.g. columns a, b (type 8), c bind at 1, 2 and 4,
		// leaving 3 for b's zone slot.
		for (int i = 0; i < columnsSize; i++) {
			MetaColumn mc = insertableColumns.get(i);
			mc.bindContentValue(stmt, cv, i + columnIndex);
			if (mc.getDataType() == 8) {
				columnIndex += 1;
			}
		}

		// For a key-only table, the single placeholder is bound with the key at position 1 after
		// the loop.
		if (table.hasOnlyPrimaryKey())
			table.getPrimaryKeyColumn().bindContentValue(stmt, cv, 1);
	}

	public void bindUpdate(SQLiteStatement stmt, ContentValues cv, Object key) {
		int columnIndex = 1;
		final int columnsSize = updatableColumns.size();
		stmt.clearBindings();

		for (int i = 0; i < columnsSize; i++) {
			MetaColumn mc = updatableColumns.get(i);
			mc.bindContentValue(stmt, cv, i + columnIndex);
			if (mc.getDataType() == 8) {
				columnIndex += 1;
			}
		}
		// The key lands after all SET slots: with updatable a and b (type 8), a binds at 1, b at
		// 2, b's zone slot is 3, and the key goes to 2 + 2 = 4, the WHERE placeholder.
		table.getPrimaryKeyColumn().bindValue(stmt, key, columnIndex + columnsSize);
	}

	public String getUpdateSql() {
		if (table.getPrimaryKeyColumn() == null)
			throw new TableException(table,
					" to bulk update: this can only be done on tables with a primary key");
		if (cachedUpdateSql == null)
			cachedUpdateSql = buildUpdateSql();
		return cachedUpdateSql;
	}

	public String getInsertSql() {
		if (table.getPrimaryKeyColumn() == null)
			throw new TableException(table,
					" to bulk insert: this can only be done on tables with a primary key");
		if (cachedInsertSql == null)
			cachedInsertSql = buildInsertSql();
		return cachedInsertSql;
	}

	/**
	 * Create a new object using the constructor obtained previously.
	 *
	 * @return a new instance of the object mapped to the SQLite table
	 */
	public Object newInstance() {
		// Each reflective failure is wrapped in a TableException for the constructor's declaring
		// class, so construction problems surface as one exception type.
		try {
			return constructor.newInstance();
		} catch (InstantiationException e) {
			throw new TableException(MetaTable.getTable(constructor
					.getDeclaringClass()), "create a new object from the constructor",
					e);
		} catch (IllegalAccessException e) {
			throw new TableException(MetaTable.getTable(constructor
					.getDeclaringClass()), "create a new object from the constructor",
					e);
		} catch (InvocationTargetException e) {
			throw new TableException(MetaTable.getTable(constructor
					.getDeclaringClass()), "create a new object from the constructor",
					e);
		}
	}

	public int getInsertColumnCount() {
		return insertColumnCount;
	}

	public int getUpdateColumnCount() {
		return updateColumnCount;
	}

	public MetaTable<? extends T> getTable() {
		return table;
	}
}
