/*
 * Describes one persisted field of an entity class: the constructor reads its @Column annotation
 * by reflection, derives the SQL name, storage type and constraints, and throws on invalid
 * combinations. Plain columns get their type at construction, while relation columns start with
 * type 0 and get it from linkToChildrenColumn. That link is made either by resolveRelation, run on
 * a List children column, or by createChildColumn, which builds a field-less children counterpart
 * for a parent column. After linking, getColumnDefinition and createIndexSql emit DDL, the bind
 * methods fill SQLiteStatement parameters, and readValue, setValue and addToList move values
 * through the reflected field.
 */
package me.nortavel.ormprovider.meta;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;
import me.nortavel.ormprovider.exception.ColumnException;
import me.nortavel.ormprovider.exception.TableException;
import me.nortavel.ormprovider.parsing.ColumnParser;
import me.nortavel.ormprovider.util.TimeZoneUtils;

import org.json.JSONObject;

@Relation(name = "__meta_column")
public final class MetaColumn {
    /**
     * Null only for children columns made by createChildColumn, which have no backing field;
     * hasField and getFieldName check for that case.
     */
    private Field mField;
    private ColumnParser mParser;
    /**
     * Set only by linkToChildrenColumn: the no-argument constructor of the children column's table
     * class, made accessible so that it also works when that constructor is private.
     */
    private Constructor<?> mConstructor;

    private MetaColumn() {}

    public MetaColumn(MetaTable<?> owner, Field field) {
        mMetaTable = owner;
        Column column = field.getAnnotation(Column.class);
        mName = column.name();
        mField = field;
        mField.setAccessible(true);
        mPrimaryKey = column.primaryKey();
        mPrimaryKeyAutoIncrement = column.autoIncrement();
        mNotNull = column.notNull();
        mRelationName = column.relationName();
        mComplementedByChildrenColumn = column.complementedByChildrenColumn();
        mSynchronizedIdColumn = column.synchronizedIdColumn();
        // Flags are set before any check that reads them: isRelation, used below, depends on both
        // mParentColumn and mChildrenColumn.
        mParentColumn = MetaTable.isTable(field.getType());
        mChildrenColumn = List.class.isAssignableFrom(mField.getType());
        mCollatingSequence = column.collatingSequence();
        mMinSdkVersion = column.minSdkVersion();
        mFlags = column.flags();

        // A primitive field can never hold null, so its column is NOT NULL unless it is an
        // auto-increment key.
        if (!mPrimaryKeyAutoIncrement) {
            if (mField.getType().isPrimitive()) {
                mNotNull = true;
            }
        }

        if (mPrimaryKey) {
            mNotNull = true;
        }

        // The sentinel string means no explicit name was given, so the column falls back to _id
        // for an auto-increment key and to the Java field name otherwise.
        if (mName.equals("THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc")) {
            if (mPrimaryKeyAutoIncrement) {
                mName = "_id";
            } else {
                mName = mField.getName();
            }
        }

        // Relation columns get their type later, in linkToChildrenColumn, from the related table's
        // primary key.
        if (!isRelation()) {
            mDataType = resolveDataType(mField);
        }

        if (!mChildrenColumn) {
            // List columns get no parser, so getParser returns null for them.
            mParser = ColumnParser.create(this);
        }

        if(!mName.equals("THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc")) {
            // Names containing a double quote or an opening bracket are rejected, since those
            // characters would clash with SQL identifier quoting.
            if (mName.matches(".*[\"\\[].*")) {
                throw new RuntimeException("Column name for "
                        + mMetaTable.getTableClass().getSimpleName()
                        + "." + mField.getName() + " contains illegal character(s). "
                        + "Do not use '\"', or '[' in your column name.");
            }

            // The match is case-insensitive and must cover the whole name, so "asc" fails but
            // "ascending" passes.
            if (mName.matches("(?i)(ASC|DESC)")) {
                throw new RuntimeException("Column name for "
                        + mMetaTable.getTableClass().getSimpleName()
                        + "." + mField.getName() + " is illegal. "
                        + "Do not name your column 'ASC' or 'DESC'.");
            }
        }

        // Only type 7 (String) may use collations 1 or 2; relation columns still have type 0 here,
        // so a collation on them also fails.
        if (mDataType != 7 && (mCollatingSequence == 1 || mCollatingSequence == 2)) {
            throw new RuntimeException("Collate directive is only supported for columns of type string. "
                    + "Field "
                    + mMetaTable.getTableClass().getSimpleName()
                    + "." + mField.getName()
                    + " does not match this requirement.");
        }

        if (mPrimaryKey && mPrimaryKeyAutoIncrement) {
            throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": "
                    + "column " + mName + " cannot have both primaryKey "
                    + "and primaryKeyAutoIncrement set to true.");
        }

        // Type 3 is long or Long, so an auto-increment key of any other type is refused.
        if (mPrimaryKeyAutoIncrement && mDataType != 3) {
            throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": "
                    + "column " + mName
                    + " must be of type long if primaryKeyAutoIncrement is set to true.");
        }

        if ((mPrimaryKey || mPrimaryKeyAutoIncrement) && mParentColumn) {
            throw new ColumnException(this, "cannot be both a primaryKey"
                    + " or primaryKeyAutoIncrement"
                    + " and a parent at the same time");
        }

        // Type 0 means resolveDataType matched no supported class; that is allowed only for
        // relation columns, whose type is filled in later.
        if (mDataType == 0 && !mChildrenColumn
                && !mParentColumn) {
            throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": "
                    + "column " + mName
                    + " is unsupported for type: "
                    + mField.getType().getName());
        }
    }

    /**
     * Needs the related table and column set by linking, so call it only after
     * linkToChildrenColumn. With column author, related table author and related column books, the
     * result is author_as_child_to_author_books.
     */
    private String getChildIndexName() {
    return String.format("%s_as_child_to_%s_%s",
        getName(),
        getRelatedTable().getTableName(),
            getRelatedColumn().getName());
    }

    /**
     * Maps a field's class to the stored type code: 1 boolean, 2 int, 3 long, 4 float, 5 double, 6
     * char, 7 String, 10 JSONObject, 8 Calendar, 9 byte[], both primitive and boxed forms.
     * Subclasses of the reference types match too, and any other class yields 0.
     */
    private int resolveDataType(Field field) {
        int dataType = 0;

        if (boolean.class.isAssignableFrom(field.getType()) || Boolean.class.isAssignableFrom(field.getType())) {
            dataType = 1;
        } else if (int.class.isAssignableFrom(field.getType()) || Integer.class.isAssignableFrom(field.getType())) {
            dataType = 2;
        } else if (long.class.isAssignableFrom(field.getType()) || Long.class.isAssignableFrom(field.getType())) {
            dataType = 3;
        } else if (float.class.isAssignableFrom(field.getType()) || Float.class.isAssignableFrom(field.getType())) {
            dataType = 4;
        } else if (double.class.isAssignableFrom(field.getType()) || Double.class.isAssignableFrom(field.getType())) {
            dataType = 5;
        } else if (char.class.isAssignableFrom(field.getType()) || Character.class.isAssignableFrom(field.getType())) {
            dataType = 6;
        } else if (String.class.isAssignableFrom(field.getType())) {
            dataType = 7;
        } else if (JSONObject.class.isAssignableFrom(field.getType())) {
            dataType = 10;
        } else if (Calendar.class.isAssignableFrom(field.getType())) {
            dataType = 8;
        } else if (byte[].class.isAssignableFrom(field.getType())) {
            dataType = 9;
        }

        return dataType;
    }

    /**
     * Runs on the parent column, receiving the children column of the other table; it records that
     * table as related, points this column at the children column and takes its storage type.
     */
    private void linkToChildrenColumn(MetaColumn childrenColumn) {
        if (!mParentColumn) {
            throw new RuntimeException("children column "
                    + childrenColumn.getMetaTable().getTableClass().getSimpleName()
                    + "."
                    + childrenColumn.mField.getName()
                    + " found "
                    + mMetaTable.getTableClass().getSimpleName()
                    + "."
                    + mField.getName()
                    + " as its counter parent column, but that parent column has isParentColumn set to false");
        }

        // A parent column stores the related row's primary key, so a related table without one
        // cannot be linked.
        if (childrenColumn.getMetaTable().getPrimaryKeyColumn() == null) {
            throw new RuntimeException("children column relation "
                    + "could not be established because "
                    + "children column's table "
                    + childrenColumn.getMetaTable().getTableClass().getSimpleName()
                    + " does not have a primary key");
        }

        mRelatedTable = childrenColumn.getMetaTable();
        setRelatedColumn(childrenColumn);
        // The type comes from the related table's primary key field: if that key is a long, the
        // type becomes 3 and getColumnDefinition emits INTEGER.
        mDataType = resolveDataType(mRelatedTable.getPrimaryKeyColumn().mField);

        if (mDataType == 0) {
            throw new RuntimeException("OrmProvider: cannot create table " + this.mMetaTable.getTableName() + ": "
                    + "column " + this.mName
                    + " for: field "
                    + mField.getType().getName()
                    + "; could not determine primary key data type of table "
                    + this.mRelatedTable.getTableName());
        }

        try {
            mConstructor = childrenColumn.getMetaTable().getTableClass().getDeclaredConstructor();
            mConstructor.setAccessible(true);
        } catch (SecurityException e) {
            throw new TableException(mMetaTable, e);
        } catch (NoSuchMethodException e) {
            throw new TableException(mMetaTable, e);
        }

        // A relation left unnamed takes this parent column's name on both sides, so the two
        // columns then report the same relation name.
        if (mRelationName.equals("THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc")) {
            mRelatedColumn.mRelationName = mRelationName = mName;
        }
    }

    public boolean hasField() {
        return mField != null;
    }

    public boolean isSynchronizedIdColumn() {
        return mSynchronizedIdColumn;
    }

    /**
     * Bit 4 of mFlags puts the column in inserts. The column is left out on devices below
     * mMinSdkVersion.
     */
    public boolean isInsertable() {
        // Auto-increment keys are left out because SQLite assigns them, and list columns have no
        // column of their own to insert into.
        return !mPrimaryKeyAutoIncrement
                && !mChildrenColumn
                && (mFlags & 4) > 0
                && Build.VERSION.SDK_INT >= mMinSdkVersion;
    }

    /**
     * Bit 1 of mFlags puts the column in updates, with the same SDK gate.
     */
    public boolean isUpdatable() {
        return !mChildrenColumn
                && (mFlags & 1) > 0
                && Build.VERSION.SDK_INT >= mMinSdkVersion;
    }

    /**
     * The value must already be in the stored form the casts below expect (Long, Double, String or
     * byte[]); any other form throws ClassCastException. A null binds SQL NULL whatever the type.
     * The offset comes back unchanged.
     */
    public int bindValue(SQLiteStatement statement, Object value, int offset) {
        if (value == null) {
            statement.bindNull(offset);
        } else {
            switch (mDataType) {
                case 1:
                    statement.bindLong(offset, (Long) value);
                    break;

                case 2:
                case 3:
                    statement.bindLong(offset, (Long) value);
                    break;

                case 4:
                case 5:
                    statement.bindDouble(offset, (Double) value);
                    break;

                case 6:
                case 7:
                case 10:
                    statement.bindString(offset, (String) value);
                    break;

                case 8: {
                    statement.bindString(offset, (String) value);
                    break;
                }

                case 9: {
                    statement.bindBlob(offset, (byte[]) value);
                    break;
                }
            }
        }

        return offset;
    }

    public Object readValue(Object target) {
        try {
            // A null target yields null instead of throwing.
            return target != null ? mField.get(target) : null;
        } catch (IllegalArgumentException e) {
            throw new ColumnException(this, "read the value", e);
        } catch (IllegalAccessException e) {
            throw new ColumnException(this, "read the value", e);
        }
    }

    public Constructor<?> getConstructor() {
        return mConstructor;
    }

    /**
     * Looks the value up under this column's name; when that entry is null or missing, SQL NULL is
     * bound and no other slot is touched.
     */
    public void bindContentValue(SQLiteStatement statement, ContentValues parsedContentValues, int offset) {

        if (parsedContentValues.get(getName()) == null) {
            statement.bindNull(offset);
            return;
        }

        switch (mDataType) {
            case 1:
                // Booleans are stored as 1 or 0.
                statement.bindLong(offset, parsedContentValues.getAsBoolean(getName()).booleanValue() ? 1L : 0L);
                break;

            case 2:
            case 3:
                statement.bindLong(offset, parsedContentValues.getAsLong(getName()));
                break;

            case 4:
            case 5:
                statement.bindDouble(offset, parsedContentValues.getAsDouble(getName()));
                break;

            case 6:
            case 7:
                case 10: {
                statement.bindString(offset, parsedContentValues.getAsString(getName()));
                break;
            }

            case 8: {
                        statement.bindString(offset, parsedContentValues.getAsString(getName()));

                // A Calendar column fills two parameters: its text at offset and its time zone,
                // read under TimeZoneUtils.timeZoneKey of the name, at offset + 1, so the caller
                // must reserve both slots.
                statement.bindString(offset + 1, parsedContentValues.getAsString(TimeZoneUtils.timeZoneKey(getName())));
                break;
            }

            case 9: {
                statement.bindBlob(offset, parsedContentValues.getAsByteArray(getName()));
                break;
            }
        }
    }

    public void setValue(Object tableEntity, Object value) {
        try {
            // Reflection failures are wrapped in ColumnException so that the message names this
            // column.
            mField.set(tableEntity, value);
        } catch (IllegalAccessException e) {
            throw new ColumnException(this, "assign a value", e);
        } catch (IllegalArgumentException e) {
            throw new ColumnException(this, "assign a value", e);
        }
    }

    public void setRelatedColumn(MetaColumn column) {
        mRelatedColumn = column;
    }

    public void setMetaTable(MetaTable<?> metaTable) {
        mMetaTable = metaTable;
    }

    public void setParser(ColumnParser columnParser) {
        mParser = columnParser;
    }

    /**
     * The owning table, stored as a relation under the name mMetaTable.
     */
    @Column(relationName = "mMetaTable")
    private MetaTable<?> mMetaTable;

    @Column
    private String mName;

    /**
     * runtime internal computed
     */
    @Column
    private int mDataType;

    /**
     * For a parent column, the table of its children column; for a children column, the table of
     * its List elements.
     */
    @Column(relationName = "mRelatedTable")
    private MetaTable<?> mRelatedTable;

    /**
     * runtime internal computed
     */
    @Column
    private MetaColumn mRelatedColumn;

    @Column
    private List<MetaColumn> mRelatedBy;

    /**
     * True when the field's type is itself a mapped table, meaning the column holds a reference to
     * a row of that table.
     */
    @Column
    private boolean mParentColumn;

    /**
     * True when the field is a List; such a column has no SQL column and no parser.
     */
    @Column
    private boolean mChildrenColumn;

    /**
     * can be overwritten by user
     */
    @Column
    private String mRelationName;

    /**
     * _id
     */
    @Column(autoIncrement = true, name = "_id")
    private long mId;

    @Column
    private boolean mPrimaryKey;
    @Column
    private boolean mPrimaryKeyAutoIncrement;
    @Column
    private boolean mNotNull;
    /**
     * Not annotated, so it is not part of the stored description of this column.
     */
    private boolean mComplementedByChildrenColumn;
    @Column
    private boolean mSynchronizedIdColumn;
    @Column
    private int mCollatingSequence;
    /**
     * isInsertable and isUpdatable return false while Build.VERSION.SDK_INT is below this value.
     */
    private int mMinSdkVersion;
    /**
     * Bit mask tested by isInsertable (bit 4) and isUpdatable (bit 1).
     */
    private int mFlags;

    /**
     * For a children (list) column, finds the matching parent column in the related table and links both.
     */
    void resolveRelation() {
        if (!mChildrenColumn) {
            return;
        }

        // The first type argument of the List gives the element class, whose table holds the
        // parent column. For List<Book> in Author, the Book table is searched.
        ParameterizedType pt = (ParameterizedType) mField.getGenericType();
        mRelatedTable = MetaTable.getTable
                ((Class<?>) pt.getActualTypeArguments()[0]);

        MetaColumn foundParentColumn = null;

        for (MetaColumn column : mRelatedTable.getMetaColumns()) {
            if (!column.isParentColumn()) {
                continue;
            }

            // A parent column normally has to be typed exactly as this table's class; when cascade
            // is enabled on this table, a supertype of it is accepted too.
            if (column.getFieldType() != mMetaTable.getTableClass()) {
                if (!(mMetaTable.isCascadeEnabled()
                        && column.getFieldType().isAssignableFrom
                        (mMetaTable.getTableClass()))) {
                    continue;
                }
            }

            // With an explicit relation name, only the parent column carrying the same name
            // qualifies; without one, every type-matching parent column qualifies.
            if (!mRelationName.equals("THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc")
                    && !column.mRelationName.equals(mRelationName)) {
                continue;
            }

            // Exactly one candidate must remain: a second match is as fatal as none, because the
            // link would be ambiguous.
            if (foundParentColumn != null) {
                throw new ColumnException(this,
                        "cannot determine related parent field in class "
                                + mRelatedTable.getTableClass().getName());
            } else {
                foundParentColumn = column;
            }
        }

        if (foundParentColumn == null) {
            throw new ColumnException(this,
                    "cannot determine related parent field in class "
                            + mRelatedTable.getTableClass().getName());
        }

        if (!foundParentColumn.mField.getType().isAssignableFrom(mMetaTable.getTableClass())) {
            throw new ColumnException(this, "cannot match types for relation " + mRelationName);
        }

        setRelatedColumn(foundParentColumn);
        // The link runs on the parent side, which takes its type and the constructor from this
        // column's table.
        mRelatedColumn.linkToChildrenColumn(this);
    }

    /**
     * The list is created when absent, and an instance that the list already contains by equals is
     * not added again.
     */
    public void addToList(Object owner, Object instance) {
        List children = (List) readValue(owner);
        if (children == null) {
            children = new ArrayList();
            children.add(instance);
            setValue(owner, children);
        } else {
            if (!children.contains(instance)) {
                children.add(instance);
            }
        }
    }

    public String getFieldName() {
        return mField == null ? null : mField.getName();
    }

    public Class<?> getDeclaringClass() {
        return mField.getDeclaringClass();
    }

    public Class<?> getFieldType() {
        return mField.getType();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof MetaColumn)) {
            return false;
        }

        final MetaColumn that = (MetaColumn) other;

        // Equality compares the column's shape, name and owning table name, but not the reflected
        // field itself.
        if (mChildrenColumn != that.mChildrenColumn) {
            return false;
        }

        if (mNotNull != that.mNotNull) {
            return false;
        }

        if (mParentColumn != that.mParentColumn) {
            return false;
        }

        if (mPrimaryKey != that.mPrimaryKey) {
            return false;
        }

        if (mPrimaryKeyAutoIncrement != that.mPrimaryKeyAutoIncrement) {
            return false;
        }

        if (mCollatingSequence != that.mCollatingSequence) {
            return false;
        }

        if (mDataType != that.mDataType) {
            return false;
        }

        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }

        // Table names are compared only when both tables exist and this one has a name; otherwise
        // the columns count as equal only if the other column has no table.
        if (mMetaTable != null && mMetaTable.getTableName() != null && that.mMetaTable != null
                ? !mMetaTable.getTableName().equals(that.mMetaTable.getTableName())
                : that.mMetaTable != null) {
            return false;
        }

        return true;
    }

    public Type getGenericType() {
        return mField.getGenericType();
    }

    public int getMinSdkVersion() {
        return mMinSdkVersion;
    }

    public int getFlags() {
        return mFlags;
    }

    @Override
    public int hashCode() {
        // Uses the same members that equals compares, so equal columns produce equal hashes.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + ((mMetaTable != null
                && mMetaTable.getTableName() != null) ? mMetaTable.getTableName().hashCode() : 0);
        result = 31 * result + (mPrimaryKey ? 1 : 0);
        result = 31 * result + (mPrimaryKeyAutoIncrement ? 1 : 0);
        result = 31 * result + mDataType;
        result = 31 * result + mCollatingSequence;
        result = 31 * result + (mNotNull ? 1 : 0);
        result = 31 * result + (mParentColumn ? 1 : 0);
        result = 31 * result + (mChildrenColumn ? 1 : 0);
        return result;
    }

    public Object readFieldFromNewInstance() {
        try {
            // Uses the table class's public no-argument constructor, so the result is the field's
            // value on a freshly constructed object, such as an initializer value.
            Object instance = mMetaTable.getTableClass().getConstructor().newInstance();
            return mField.get(instance);
        } catch (IllegalAccessException e) {
            throw new ColumnException(this, "read field value", e);
        } catch (InstantiationException e) {
            throw new ColumnException(this, "read field value", e);
        } catch (InvocationTargetException e) {
            throw new ColumnException(this, "read field value", e);
        } catch (NoSuchMethodException e) {
            throw new ColumnException(this, "read field value", e);
        }
    }

    public boolean isNotNull() {
        return mNotNull;
    }

    public boolean isParentColumn() {
        return mParentColumn;
    }

    public boolean isChildrenColumn() {
        return mChildrenColumn;
    }

    public boolean isRelation() {
        return mChildrenColumn || mParentColumn;
    }

    public MetaColumn getRelatedColumn() {
        return mRelatedColumn;
    }

    public MetaTable<?> getRelatedTable() {
        return mRelatedTable;
    }

    /**
     * Indexes this column under the name built by getChildIndexName, so it needs the relation to
     * have been linked first.
     */
    public String createIndexSql() {
        return "CREATE INDEX IF NOT EXISTS "
                + getChildIndexName()
                + " ON "
                + mMetaTable.getTableName()
                + " ("
                + mName
                + ");";
    }

    public String getColumnDefinition() {
        if (mChildrenColumn) {
            return null;
        }

        // Relation columns reach here with a type only after linkToChildrenColumn has run.
        if (mDataType == 0) {
            throw new ColumnException(this,
                    new NullPointerException(
                            "DataType is UNKNOWN"));
        }

        StringBuilder sb = new StringBuilder();
        sb.append(mName);

        sb.append(" ");

        switch (mDataType) {
            case 1:
            case 2:
            case 3:
                sb.append("INTEGER");
                break;

            case 4:
            case 5:
                sb.append("REAL");
                break;

            case 6:
            case 7:
            case 8:
            case 10:
                sb.append("TEXT");
                break;

            case 9:
                sb.append("BLOB");
                break;
        }

        // Both key flags cannot be set together (the constructor throws), so at most one clause is
        // appended. Key columns get no NOT NULL text even though mNotNull is true for them.
        if (mPrimaryKey || mPrimaryKeyAutoIncrement) {
            if (mPrimaryKey) {
                sb.append(" ");
                sb.append("PRIMARY KEY");
            } else if (mPrimaryKeyAutoIncrement) {
                sb.append(" ");
                sb.append("PRIMARY KEY AUTOINCREMENT");
            }
        } else if (mNotNull) {
            sb.append(" ");
            sb.append("NOT NULL");

            // A NOT NULL boolean defaults to 0, giving for example "done INTEGER NOT NULL DEFAULT
            // 0". A long auto-increment key gives "_id INTEGER PRIMARY KEY AUTOINCREMENT".
            if (mDataType == 1) {
                sb.append(" DEFAULT 0");
            }
        }

        // Collation goes last; any value other than 1 or 2 adds nothing.
        switch (mCollatingSequence) {
            case 1: {
                sb.append(" COLLATE NOCASE");
                break;
            }

            case 2: {
                sb.append(" COLLATE RTRIM");
                break;
            }
        }

        return sb.toString();
    }

    public ColumnParser getParser() {
        return mParser;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public boolean isPrimaryKeyAutoIncrement() {
        return mPrimaryKeyAutoIncrement;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if no owning table has been set.
        return mMetaTable.getTableName() + "." + mName;
    }

    public String getName() {
        return mName;
    }

    public MetaTable<?> getMetaTable() {
        return mMetaTable;
    }

    public int getDataType() {
        return mDataType;
    }

    public String getRelationName() {
        return mRelationName;
    }

    public boolean isComplementedByChildrenColumn() {
        return mComplementedByChildrenColumn;
    }

    /**
     * Builds the children side for a parent column, in the table of the parent field's type; the
     * new column has no field or name, and is linked back to this column.
     */
    MetaColumn createChildColumn() {
        MetaTable<?> childTable = MetaTableRegistry.getTable(mField.getType(), false);
        MetaColumn childColumn = new MetaColumn();
        childColumn.setMetaTable(childTable);
        childColumn.mRelationName = mRelationName;
        childColumn.mRelatedTable = mMetaTable;
        childColumn.setRelatedColumn(this);
        childColumn.mChildrenColumn = true;
        // Linking here sets this column's type and constructor and, when the relation is unnamed,
        // gives both columns this column's name as their relation name.
        linkToChildrenColumn(childColumn);
        return childColumn;
    }
}
