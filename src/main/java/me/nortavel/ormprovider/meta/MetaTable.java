/*
 * Builds the database description of a class that carries a Relation annotation. The constructor
 * validates the table name, resolves an "@Class#field" fullUri, turns each Column-annotated field
 * into a MetaColumn in field-name order with a primary key moved to the front, and records the
 * zero-argument constructor. The result produces CREATE TABLE and index SQL, projection and
 * qualified column names, and content URIs taken from fullUri or built from the configured
 * authority. The registry finishes relations in order: initColumns, then resolveChildRelations,
 * then buildSortedColumns. Key columns are cached behind mColumnsResolved, so a copy recomputes
 * them when first asked.
 */
package me.nortavel.ormprovider.meta;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;
import me.nortavel.ormprovider.exception.TableException;
import me.nortavel.ormprovider.util.AnnotationScanner;
import me.nortavel.ormprovider.util.OrmConfig;
import me.nortavel.ormprovider.util.TimeZoneUtils;
import me.nortavel.ormprovider.parsing.ValueHelper;

/**
 * MetaTable carries the same Relation and Column annotations it reads from other classes, so it
 * can itself be described as a table with this name.
 */
@Relation(name="__meta_table")
public final class MetaTable<T> {
    /**
     * Row id of this metadata record, declared as an auto-increment "_id" column; only setId, copy
     * and getId touch it.
     */
    @Column(name = "_id", autoIncrement = true)
    private long mId;

    /**
     * Used only by copy. Every field starts at its default, so mColumnsResolved is false and
     * mNoArgConstructor is null until first needed.
     */
    private MetaTable() {}

    private ArrayList<MetaColumn> mPendingColumns = new ArrayList<MetaColumn>();
    private ArrayList<MetaColumn> mRelationColumns = new ArrayList<MetaColumn>();
    private Class<T> mTableClass;
    @Column private String mTableClassName;
    private MetaColumn mPrimaryKeyColumn = null;
    private MetaColumn mIdColumn = null;

    @Column private boolean mMayAlreadyExist;
    @Column private boolean mFtsEnabled;
    @Column private String mTableName;
    @Column private boolean mExternal;
    @Column private String mFullUri;
    /**
     * Taken from the annotation's lazy attribute. The registry adds a table class to its
     * subclass-search list only when this is true.
     */
    private boolean mCascadeEnabled;

    /**
     * Ordered column list: a primary key comes first and the rest follow in field-name order.
     * resolveChildRelations on another table may append a child column here.
     */
    @Column(relationName = "mMetaTable")
    private List<MetaColumn> mMetaColumns;
    /**
     * Stays null until buildSortedColumns runs; getSortedColumns returns it as it is.
     */
    private ArrayList<MetaColumn> mSortedColumns;

    @Column(relationName = "mRelatedTable")
    private List<MetaColumn> mRelatedColumns;

    /**
     * Set once both key-column fields have been filled. While it is false, the two key getters
     * call resolveKeyColumns.
     */
    private boolean mColumnsResolved;
    /**
     * When true, getContentUriBase passes false to getUriString, so built URIs end in the table
     * name instead of the class name.
     */
    private boolean mUseTableNameForUri;
    /**
     * Filled by the constructor. On a copy it is null, and newInstance looks it up on first use.
     */
    private Constructor<T> mNoArgConstructor;

    /**
     * Represents a databse representation of a Java class.
     *
     * @param tableClass Class of the table
     */
    MetaTable(Class<T> tableClass) {
        this.mTableClass = tableClass;
        this.mTableClassName = mTableClass.getName();
        // A class without the annotation is rejected before any of its fields are read.
        Relation relation = mTableClass.getAnnotation(Relation.class);
        if (relation == null) {
            throw new RuntimeException("Cannot read table information for class " + mTableClass.getName() +
                    ": it should have a DatabaseTable annotation.");
        }
        this.mMayAlreadyExist = relation.mayAlreadyExist();
        this.mCascadeEnabled = relation.lazy();
        this.mFullUri = relation.fullUri();
        this.mFtsEnabled = relation.ftsEnabled();
        // A non-empty fullUri marks the table external. getUriString and getAuthority then use that
        // URI instead of one built from the configured authority.
        this.mExternal = mFullUri.length() > 0;
        this.mTableName = relation.name();
        // This prefix check runs before the special-value test below, so it applies to every name.
        if (mTableName.startsWith("system")) {
            throw new RuntimeException("Cannot read table information for class " + mTableClass.getName() +
                    ": its name may not start with \"system\", \"system\" is a reserver keyword.");
        }
        // For that one literal value, the character and reserved-name checks are skipped; any
        // other name must pass both.
        if (!mTableName.equals("THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc")) {
            if (mTableName.contains("\"") || mTableName.contains("[")) {
                throw new RuntimeException("Table name for class " + mTableClass.getName() + " contains illegal character(s). Do not use '\"' or '[' in your table name.");
            }
            if (mTableName.equals("_bulk_delete") || mTableName.equals("_bulk_update")) {
                throw new RuntimeException("Table name for class " + mTableClass.getName() + " is reserved by ormprovider. Please choose a different table name.");
            }
        }
        // A fullUri of the form "@ClassName#fieldName" is replaced by the toString of that static
        // field. The empty check keeps charAt(0) from throwing. mExternal was set from the raw
        // fullUri, so it stays true after the replacement.
        if (!"".equals(mFullUri) && mFullUri.charAt(0) == '@') {
            // Example: "@com.example.Uris#CONTENT" gives the parts "com.example.Uris" and
            // "CONTENT" once the leading '@' is dropped.
            final String[] uriAndField = mFullUri.substring(1, mFullUri.length()).split("#");
            try {
                // getField finds only public fields, and get(null) reads a static one. Each of the
                // three reflection failures is wrapped in a TableException that names the raw
                // fullUri.
                mFullUri = Class.forName(uriAndField[0]).getField(uriAndField[1]).get(null).toString();
            } catch (IllegalAccessException e) {
                throw new TableException(this, "read fullUri from '" + mFullUri + "'", e);
            } catch (NoSuchFieldException e) {
                throw new TableException(this, "read fullUri from '" + mFullUri + "'", e);
            } catch (ClassNotFoundException e) {
                throw new TableException(this, "read fullUri from '" + mFullUri + "'", e);
            }
        }

        // Sort the fields by name and create columns
        HashMap<Field, Column> fields = AnnotationScanner.getAnnotatedFields(mTableClass, Object.class, Column.class);
        // HashMap iteration order is unspecified, so sorting by field name gives a repeatable
        // column order.
        ArrayList<Map.Entry<Field, Column>> sortedFields = new ArrayList<Map.Entry<Field, Column>>(fields.entrySet());
        Collections.sort(sortedFields, new FieldNameComparator(this));

        this.mMetaColumns = new ArrayList<MetaColumn>();
        // Each field is checked twice, once for a column equal to an earlier one by MetaColumn's
        // equality and once for a repeated column name; either match throws.
        Set<MetaColumn> columns = new HashSet<MetaColumn>();
        Set<String> columnNames = new HashSet<String>();
        for (Map.Entry<Field, Column> fieldColumnPair : sortedFields) {
            MetaColumn metaColumn = new MetaColumn(this, fieldColumnPair.getKey());
            // When several columns qualify, the last one in field-name order is kept here.
            if (metaColumn.isPrimaryKey() || metaColumn.isPrimaryKeyAutoIncrement()) {
                this.mPrimaryKeyColumn = metaColumn;
            }
            if (metaColumn.isSynchronizedIdColumn()) {
                this.mIdColumn = metaColumn;
            }
            mMetaColumns.add(metaColumn);
            if (!columns.add(metaColumn)) {
                throw new RuntimeException("Table " + mTableName + " contains a duplicate column definition in field: " + metaColumn.getFieldName());
            }
            if (!columnNames.add(metaColumn.getName())) {
                throw new RuntimeException("Table " + mTableName + " contains a duplicate column name: " + metaColumn.getName());
            }
        }
        // The key columns were found in this loop, so the getters do not need to rescan.
        mColumnsResolved = true;

        // The constructor is looked up before the emptiness check, so a class without a
        // zero-argument constructor fails with that message even if it has no columns.
        this.mNoArgConstructor = getNoArgConstructor(tableClass);

        if (mMetaColumns.size() == 0) {
            throw new RuntimeException("Cannot read table information for class " + mTableClass.getName() +
                    ": it should have at least one DatabaseColumn annotation.");
        }

        // Put the primary key to the top
        for (int i = 0; i < mMetaColumns.size(); i++) {
            if (mMetaColumns.get(i).isPrimaryKey() || mMetaColumns.get(i).isPrimaryKeyAutoIncrement()) {
                MetaColumn pkColumn = mMetaColumns.remove(i);
                mMetaColumns.add(0, pkColumn);
                break;
            }
        }
    }

    /**
     * Passes addIfAbsent as true, so an unknown class is registered together with the tables
     * returned by TableGraph.
     */
    public static <P> MetaTable<? extends P> getTable(Class<P> table) {
        return MetaTableRegistry.getTable(table, true);
    }

    /**
     * Builds a table outside the registry. With resolveRelations true, only initColumns runs, not
     * resolveChildRelations or buildSortedColumns, so getSortedColumns stays null.
     */
    public static <T> MetaTable<T> createTable(Class<T> table, final boolean resolveRelations) {
        final MetaTable<T> metaTable = new MetaTable<T>(table);
        if(resolveRelations)
            metaTable.initColumns();
        return metaTable;
    }

    /**
     * The string is looked up as a registry key and, when absent, loaded as a fully qualified
     * class name.
     */
    public static <P> MetaTable<? extends P> getTable(String tableName) {
        return MetaTableRegistry.getTable(tableName, true);
    }

    /**
     * @param type Class to check if a database table corresponds to this Java class
     * @return true if the type is a database table, false if not
     */
    public static boolean isTable(Class<?> type) {
        Relation relation = type.getAnnotation(Relation.class);
        return relation != null;
    }

    /**
     * Scans annotated fields in HashMap order and returns the first one with primaryKey or
     * autoIncrement set, as a MetaColumn with no table, or null if none qualifies. The method is
     * synchronized on the MetaTable class.
     */
    public static synchronized MetaColumn findIdColumn(final Class<?> type) {
        type.getAnnotation(Relation.class);

        HashMap<Field, Column> fields = AnnotationScanner.getAnnotatedFields(type, Object.class, Column.class);
        for (final Map.Entry<Field, Column> entry : fields.entrySet()) {
            final Field field = entry.getKey();
            final Column column = entry.getValue();

            if(column.primaryKey()||column.autoIncrement()){
                return new MetaColumn(null, field);
            }
        }
        return null;
    }

    /**
     * setAccessible lets a private zero-argument constructor be used. Both lookup failures become
     * a RuntimeException whose message names mTableClass.
     */
    private Constructor<T> getNoArgConstructor(Class<T> tableClass) {
        Constructor<T> noArgConstructor = null;
        try {
            noArgConstructor = tableClass.getDeclaredConstructor();
            noArgConstructor.setAccessible(true);
        } catch (SecurityException e) {
            throw new RuntimeException("Cannot read table information for class " + mTableClass.getName() +
                    ": the constructor method which takes zero parameters is not accessible.");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot read table information for class " + mTableClass.getName() +
                    ": it should have a constructor method which takes zero parameters.");
        }
        return noArgConstructor;
    }

    /**
     * Makes the same selection as the constructor loop, but over the current column list; it runs
     * lazily for tables made by copy.
     */
    private void resolveKeyColumns() {
        for (MetaColumn column : mMetaColumns) {
            if (column.isPrimaryKey() || column.isPrimaryKeyAutoIncrement()) {
                this.mPrimaryKeyColumn = column;
            }
            if (column.isSynchronizedIdColumn()) {
                this.mIdColumn = column;
            }
        }
        mColumnsResolved = true;
    }

    /**
     * Children columns are left out of the definition. Example: column a with data type 8 followed
     * by column b gives "<a def>, <time zone key> TEXT, <b def>"; comma is empty only before the
     * first entry.
     */
    private String buildColumnDefinitions() {
        StringBuilder cols = new StringBuilder();
        String comma = "";
        ArrayList<MetaColumn> columns = new ArrayList<MetaColumn>();
        for (MetaColumn metaColumn : mMetaColumns) {
            if (!metaColumn.isChildrenColumn()) {
                columns.add(metaColumn);
            }
        }
        for (MetaColumn metaColumn : columns) {
            cols.append(comma);
            cols.append(metaColumn.getColumnDefinition());
            comma = ", ";
            // columns of data type 8 get an extra time zone column
            if (metaColumn.getDataType() == 8) {
                String timeZoneKey = TimeZoneUtils.timeZoneKey(metaColumn.getName(), true);
                cols.append(", ");
                cols.append(timeZoneKey).append(" TEXT");
            }
        }
        return cols.toString();
    }

    /**
     * The flag is negated: by default the class name ends the URI, and after
     * setUseTableNameForUri(true) the table name does.
     */
    private String getContentUriBase() {
        return getUriString(!mUseTableNameForUri);
    }

    /**
     * Returns null for a null object or an empty primary key value; otherwise the URL-encoded key
     * is appended to the base. Example: key "a b" gives base + "/a+b". UTF-8 is a charset every
     * Java platform must support, so the catch is not expected to run.
     */
    public Uri getUriForObject(Object object) {
        Uri result = null;
        Object primaryKeyValue = object != null ? this.getPrimaryKeyColumn().readValue(object) : null;
        if (object != null && !ValueHelper.isEmpty(primaryKeyValue)) {
            try {
                result = Uri.parse(getContentUriBase() + "/" + URLEncoder.encode(ValueHelper.toDbString(primaryKeyValue), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Impossible fatal error.", e);
            }
        }
        return result;
    }

    /**
     * A copy has no cached constructor, so it is looked up here once. Constructor failures,
     * including an exception thrown inside the constructor (InvocationTargetException), are
     * rethrown unchecked.
     */
    public T newInstance() {
        if(mNoArgConstructor == null){
            mNoArgConstructor = getNoArgConstructor(getTableClass());
        }
        try {
            return mNoArgConstructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public String getUriString(boolean useTableClassName) {
        String result;
        if (mFullUri.length() > 0) {
            result = mFullUri;
        } else {
            StringBuilder contentUriBuilder = new StringBuilder();
            contentUriBuilder.append("content://");
            contentUriBuilder.append(OrmConfig.getInstance().getAuthority());
            contentUriBuilder.append("/");
            if (useTableClassName) {
                contentUriBuilder.append(mTableClass.getName());
            } else {
                contentUriBuilder.append(mTableName);
            }
            result = contentUriBuilder.toString();

        }
        return result;
    }

    /**
     * Each column falls into exactly one category, tested in this order: children, parent, primary
     * key, other. RELATION_COLUMN selects both children and parent columns. The result keeps the
     * order of mMetaColumns.
     */
    public List<MetaColumn> getColumns(EnumSet<ColumnTypes> columnTypes) {
        List<MetaColumn> result = new LinkedList<MetaColumn>();
        for (MetaColumn metaColumn : mMetaColumns) {
            if (metaColumn.isChildrenColumn()) {
                if (columnTypes.contains(ColumnTypes.CHILDREN) || columnTypes.contains(ColumnTypes.RELATION_COLUMN)) {
                    result.add(metaColumn);
                }
            } else if (metaColumn.isParentColumn()) {
                if (columnTypes.contains(ColumnTypes.PARENT) || columnTypes.contains(ColumnTypes.RELATION_COLUMN)) {
                    result.add(metaColumn);
                }
            } else if (metaColumn.isPrimaryKey() || metaColumn.isPrimaryKeyAutoIncrement()) {
                if (columnTypes.contains(ColumnTypes.PRIMARY_KEY)) {
                    result.add(metaColumn);
                }
            } else {
                if (columnTypes.contains(ColumnTypes.OTHER)) {
                    result.add(metaColumn);
                }
            }
        }
        return result;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Replaces the list without clearing mColumnsResolved, so the cached key columns stay as they
     * were.
     */
    public void setMetaColumns(List<MetaColumn> metaColumns) {
        this.mMetaColumns = metaColumns;
    }

    public String getTableClassName() {
        return mTableClassName;
    }

    /**
     * Searches only children and parent columns and returns the first one whose relation name
     * matches, or null if none does.
     */
    public MetaColumn findRelationColumn(final String name) {
        for (MetaColumn col:getColumns(EnumSet.of(ColumnTypes.RELATION_COLUMN))) {
            if(col.getRelationName().equals(name))
                return col;
        }
        return null;
    }

    void setUseTableNameForUri(boolean useTableNameForUri) {
        this.mUseTableNameForUri = useTableNameForUri;
    }

    public List<MetaColumn> getSortedColumns() {
        return mSortedColumns;
    }

    public static enum ColumnTypes {
        CHILDREN, PARENT, PRIMARY_KEY, RELATION_COLUMN, OTHER
    }

    /**
     * Prefixes each name with the alias, e.g. "n.title". Children columns are skipped, but the
     * time zone column for data type 8 is added whenever the type matches.
     */
    public String[] getQualifiedColumnNames(String tableAlias) {
        List<String> result = new ArrayList<String>();
        for (MetaColumn metaColumn : mMetaColumns) {
            if (!metaColumn.isChildrenColumn()) {
                result.add(tableAlias + "." + metaColumn.getName());
            }
            if (metaColumn.getDataType() == 8) {
                result.add(tableAlias + "." + TimeZoneUtils.timeZoneKey(metaColumn.getName()));
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Matches the Java field name, not the column name. A null argument throws
     * NullPointerException because equals is called on it.
     */
    public MetaColumn findColumn(final String columnFieldName) {
        for (MetaColumn col:mMetaColumns) {
            if(columnFieldName.equals(col.getFieldName()))
                return col;
        }
        return null;
    }

    /**
     * Children columns are excluded. Example: "title", "_id" and "titleUpper" sort as titleUpper,
     * title, _id; Collections.sort is stable, so names of equal length keep their mMetaColumns
     * order.
     */
    public void buildSortedColumns() {
        mSortedColumns = new ArrayList<MetaColumn>(getColumns(EnumSet.of(ColumnTypes.PARENT, ColumnTypes.PRIMARY_KEY, ColumnTypes.OTHER)));
        Collections.sort(mSortedColumns, new ColumnNameLengthComparator(this));
    }

    /**
     * Uses the same encoding as getUriForObject; for example, "x/y" becomes base + "/x%2Fy".
     */
    public Uri getUriForValue(String value) {
        try {
            return Uri.parse(getContentUriBase() + "/" + URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Impossible fatal error.", e);
        }
    }

    /**
     * Resolves lazily on a copy; returns null when no column is a synchronized id column.
     */
    public MetaColumn getIdColumn() {
        if(!mColumnsResolved){
            resolveKeyColumns();
        }
        return mIdColumn;
    }

    /**
     * Compares the table attributes, the class name and the column list; mId, mTableClass, and the
     * cascade and URI-naming flags are not compared. hashCode uses the same fields, so equal
     * tables hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaTable that = (MetaTable) o;

        if (mExternal != that.mExternal) return false;
        if (mMayAlreadyExist != that.mMayAlreadyExist) return false;
        if (mFtsEnabled != that.mFtsEnabled) return false;
        if (mFullUri != null ? !mFullUri.equals(that.mFullUri) : that.mFullUri != null)
            return false;
        if (mMetaColumns != null ? !mMetaColumns.equals(that.mMetaColumns) : that.mMetaColumns != null)
            return false;
        if (mTableClassName != null ? !mTableClassName.equals(that.mTableClassName) : that.mTableClassName != null)
            return false;
        if (mTableName != null ? !mTableName.equals(that.mTableName) : that.mTableName != null)
            return false;

        return true;
    }

    public MetaColumn getPrimaryKeyColumn() {
        if(!mColumnsResolved){
            resolveKeyColumns();
        }
        return mPrimaryKeyColumn;
    }

    public List<MetaColumn> getMetaColumns() {
        return mMetaColumns;
    }

    /**
     * Example: table "notes" with FTS gives "CREATE VIRTUAL TABLE notes USING fts3
     * (<definitions>);". The name is not quoted; the constructor rejects '"' and '['.
     */
    public String getCreateTableSql() {
        final StringBuilder result = new StringBuilder();
        result.append("CREATE ");
        if (mFtsEnabled) {
            result.append("VIRTUAL ");
        }
        result.append("TABLE ");
        result.append(mTableName);
        if (mFtsEnabled) {
            result.append(" USING fts3");
        }
        return result.append(" (").append(buildColumnDefinitions()).append(");").toString();
    }

    @Override
    public int hashCode() {
        int result = mTableName != null ? mTableName.hashCode() : 0;
        result = 31 * result + (mFullUri != null ? mFullUri.hashCode() : 0);
        result = 31 * result + (mMayAlreadyExist ? 1 : 0);
        result = 31 * result + (mFtsEnabled ? 1 : 0);
        result = 31 * result + (mExternal ? 1 : 0);
        result = 31 * result + (mTableClassName != null ? mTableClassName.hashCode() : 0);
        result = 31 * result + (mMetaColumns != null ? mMetaColumns.hashCode() : 0);
        return result;
    }

    /**
     * Produces one index statement per parent column marked isComplementedByChildrenColumn; no
     * other kind of column gets one here.
     */
    public List<String> getCreateIndexSql() {
        List<String> result = new ArrayList<String>();
        for (MetaColumn metaColumn : getColumns(EnumSet.of(ColumnTypes.PARENT))) {
            if (metaColumn.isComplementedByChildrenColumn()) {
                result.add(metaColumn.createIndexSql());
            }
        }
        return result;
    }

    /**
     * Columns without the flag bit of value 2 are skipped together with their time zone column.
     * The rest are listed as in getQualifiedColumnNames, but without an alias.
     */
    public String[] getProjectionColumnNames() {
        List<String> result = new ArrayList<String>();
        for (MetaColumn metaColumn : mMetaColumns) {
            if ((metaColumn.getFlags() & 2) == 0) {
                continue;
            }
            if (!metaColumn.isChildrenColumn()) {
                result.add(metaColumn.getName());
            }
            if (metaColumn.getDataType() == 8) {
                result.add(TimeZoneUtils.timeZoneKey(metaColumn.getName()));
            }
        }
        return result.toArray(new String[result.size()]);
    }

    public String getTableName() {
        return mTableName;
    }

    public Class<T> getTableClass() {
        return mTableClass;
    }

    /**
     * External tables take the authority of their fullUri.
     */
    public String getAuthority() {
        // Otherwise the configured authority is used. For an "@Class#field" fullUri, the resolved
        // value is what gets parsed.
        return mExternal ? Uri.parse(mFullUri).getAuthority() : OrmConfig.getInstance().getAuthority();
    }

    public Uri getBaseUri() {
        return Uri.parse(getContentUriBase());
    }

    public boolean isMayAlreadyExist() {
        return mMayAlreadyExist;
    }

    public boolean isExternal() {
        return mExternal;
    }

    public long getId() {
		return mId;
    }

    /**
     * The column lists are new ArrayLists holding the same MetaColumn objects. Adding or removing
     * columns therefore affects only one table, while changes to a column object show in both.
     * Fields not set here keep their defaults: key columns and the constructor are found lazily,
     * the cascade and URI-naming flags are false, and mSortedColumns is null.
     */
    public MetaTable<T> copy() {
        MetaTable<T> result = new MetaTable<T>();
        result.mId = this.mId;
        result.mTableName = this.mTableName;
        result.mTableClass = this.mTableClass;
        result.mTableClassName = this.mTableClassName;
        result.mExternal = this.mExternal;
        result.mFullUri = this.mFullUri;
        result.mMayAlreadyExist = this.mMayAlreadyExist;
        result.mFtsEnabled = this.mFtsEnabled;
        result.mMetaColumns = new ArrayList<MetaColumn>(this.mMetaColumns);
        result.mRelatedColumns = null == mRelatedColumns ? null : new ArrayList<MetaColumn>(this.mRelatedColumns);
        return result;
    }

    /**
     * The registry runs this for every table in a batch before any resolveChildRelations call,
     * which checks getRelatedColumn on parent columns.
     */
    void initColumns() {
        for (MetaColumn metaColumn : mMetaColumns) {
            metaColumn.resolveRelation();
        }
    }

    /**
     * A parent column still without a related column either throws, when a children column is
     * required, or gets a child column created and appended to its related table.
     */
    void resolveChildRelations() {
        List<MetaColumn> childlessColumns = new ArrayList<MetaColumn>();
        for (MetaColumn column : mMetaColumns) {
            if (column.isParentColumn()) {
                if (column.getRelatedColumn() == null) {
                    if (column.isComplementedByChildrenColumn()) {
                        throw new RuntimeException("Cannot read table information for class " + mTableClass.getName() +
                                ": field " + column.getFieldName() + " has no related children column in the related class. " +
                                "You should add the children field of type List<" + mTableClass.getSimpleName() +
                                "> to the  class " + column.getFieldType().getName() +
                                " or set isComplementedByChildrenColumn to false");
                    } else {
                        childlessColumns.add(column);
                    }
                }
            }
        }
        // Appending waits until after the scan because a parent column can relate to this same
        // table, and adding to an ArrayList while iterating it throws
        // ConcurrentModificationException.
        for (MetaColumn childlessColumn : childlessColumns) {
            MetaColumn childColumn = childlessColumn.createChildColumn();
            childlessColumn.getRelatedTable().mMetaColumns.add(childColumn);
        }
    }

    boolean isCascadeEnabled() {
        return mCascadeEnabled;
    }

	public boolean hasOnlyPrimaryKey() {
		// Reads the field directly, so on a copy whose key columns are not yet resolved it returns
		// false.
		return (mPrimaryKeyColumn!=null) && mPrimaryKeyColumn.isPrimaryKeyAutoIncrement() && mMetaColumns.size()==1;
	}

    /**
     * Returns the same flag as isCascadeEnabled, but can be called from outside the package.
     */
    public boolean isCascade() {
        return mCascadeEnabled;
    }
}
