/*
 * Reads and writes rows of one entity table through a content provider, turning objects of type T
 * into ContentValues and cursor rows back into objects with the metadata from MetaTable. Every
 * public operation follows the same bracket: it calls connection.acquire(), does its provider
 * calls, and hands the result to endTransaction, which releases the connection when this call
 * acquired it or when the work did not reach its success flag. Writes go through the TableCache,
 * with prepare before building values and commit after the provider call. Id handling is shared by
 * insert, insertAll, swapIds and saveWithId, which move rows between keys and keep the
 * sqlite_sequence row of the table in step with the largest id used.
 */
package me.nortavel.ormprovider.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.access.cache.TableCache;
import me.nortavel.ormprovider.exception.ColumnException;
import me.nortavel.ormprovider.exception.TableException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.model.SqliteSequence;
import me.nortavel.ormprovider.parsing.ColumnParser;
import me.nortavel.ormprovider.parsing.RowParser;
import me.nortavel.ormprovider.parsing.ValueHelper;
import me.nortavel.ormprovider.util.OrmConfig;
import me.nortavel.ormprovider.util.RelationTree;

/**
 * Helper Daos for SqliteSequence and child tables are built on the same connection, so their
 * acquire and release calls nest inside the caller's scope instead of opening a second client.
 */
public final class Dao<T> {

    /**
     * Client that every provider call goes through; it also tracks pending objects, which insert
     * and insertAll use to skip objects already inserted on it.
     */
    private BatchingContentClient connection;

    /**
     * Passed to every TableCache and helper Dao created here; setUseCache rebuilds the cache so a
     * change takes effect at once.
     */
    private boolean useCache = true;

    private Class<T> entityClass;
    /**
     * Metadata for entityClass, looked up once in the constructor and used for the base URI, table
     * name and primary key column.
     */
    private MetaTable<? extends T> table;

    /**
     * Relation-aware cache used by the write paths and by queries that return T with the default
     * relation tree; replaced by withRelations, include and resetQuery.
     */
    private TableCache<T> cache;

    public Dao(Context context, Class<T> entityClass) {
        this(context, entityClass, null, false);
    }

    /**
     * Loads OrmConfig from the context, then builds a private BatchingContentClient for the
     * authority of the entity's table, handing it key and useLock. resetQuery runs last so that
     * cache is never null once construction finishes.
     */
    public Dao(Context context, Class<T> entityClass, String key, boolean useLock) {
        OrmConfig.load(context);

        table = MetaTable.getTable(entityClass);
        this.entityClass = entityClass;

        connection = new BatchingContentClient(context.getContentResolver(), table.getAuthority(), key, useLock);

        resetQuery();
    }

    /**
     * Shares an existing connection instead of creating one, and skips OrmConfig.load, so it
     * expects a configuration that is already loaded.
     */
    public Dao(BatchingContentClient connection, Class<T> entityClass) {
        table = MetaTable.getTable(entityClass);
        this.entityClass = entityClass;

        this.connection = connection;
        resetQuery();
    }

    /**
     * Only the first cursor row is parsed; further rows are ignored. A found object is wrapped in
     * a one-item list and passed to cache.store, and null comes back when the URI matches no row.
     */
    private T queryOne(Uri uri) {
        boolean hasTransaction = connection.acquire();
        boolean _bSuccess = false;
        T _oObject = null;
        Cursor _oCursor = null;

        try {
            _oCursor = connection.query(uri, null, null, null, null);

            if (_oCursor.moveToFirst()) {
                _oObject = RowParser.forClass(this.entityClass).readRow(_oCursor);
            }

            if (_oObject != null) {
                ArrayList<T> _oObjects = new ArrayList<T>();
                _oObjects.add(_oObject);
                cache.store(_oObjects);
            }

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            if (_oCursor != null) {
                _oCursor.close();
            }
            
            endTransaction(!_bSuccess || hasTransaction);
        }

        return _oObject;
    }

    /**
     * Always throws. A RemoteException whose cause is an SQLiteException is unwrapped so callers
     * see the database error itself, and any other cause is wrapped in a RuntimeException.
     */
    private void handleRemoteException(RemoteException _oException) {
        if (_oException != null
                && _oException.getCause() != null
                && SQLiteException.class
                        .isAssignableFrom(_oException.getCause().getClass())) {
            throw (SQLiteException) _oException.getCause();
        }

        throw new RuntimeException("Exception of unknown type", _oException);
    }

    /**
     * With no path, the URI is the table's base URI with each extra argument appended as a path
     * segment, for example base/5/children for arguments 5 and "children". With a path, the path
     * is joined to the base URI with a '>' and the extra arguments are ignored. The callback reads
     * the cursor before the finally block closes it, so it must not keep the cursor.
     */
    private void queryCursor(String _sPath, String[] _oFields, String _sWhere,
            Object[] _oArgs, String _sOrderBy, int _nLimit, int _nOffset,
            CursorCallback _oCallback, Object... _oArguments) {
        boolean hasTransaction = connection.acquire();
        boolean _bSuccess = false;

        Uri _oUri;

        if (_sPath == null) {
            _oUri = table.getBaseUri();

            if (_oArguments != null) {
                for (Object _oArgument : _oArguments) {
                    _oUri = Uri.withAppendedPath(_oUri, _oArgument.toString());
                }
            }
        } else {
            _oUri = Uri.parse(table.getBaseUri().toString() + ">" + _sPath);
        }

        WhereClause _oWhereClause = new WhereClause(_sWhere, _oArgs);
        Cursor _oCursor = null;

        try {
            // LIMIT is folded into the sort order string because the provider query takes no
            // separate limit argument. For example, orderBy "name", limit 10 and offset 20 give
            // "name LIMIT 20,10". A limit of 0 adds nothing, and the offset is then dropped too.
            StringBuilder _sbSortOrder = new StringBuilder();
            String _sSortOrder = null;
            if (_sOrderBy != null) {
                _sbSortOrder.append(_sOrderBy);
            }

            if (_nLimit > 0) {
                if (_sOrderBy != null) {
                    _sbSortOrder.append(" ");
                }

                _sbSortOrder.append("LIMIT ");
                if (_nOffset > 0) {
                    _sbSortOrder.append(_nOffset);
                    _sbSortOrder.append(",");
                }

                _sbSortOrder.append(_nLimit);
            }

            _sSortOrder = _sbSortOrder.toString();

            _oCursor = connection.query(_oUri, _oFields,
                    _oWhereClause.getSql(), _oWhereClause.getArgs(), _sSortOrder);

            _oCallback.consume(_oCursor);

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            if (_oCursor != null) {
                _oCursor.close();
            }
            
            endTransaction(!_bSuccess || hasTransaction);
        }
    }

    /**
     * Moves each listed row from its generated id to the id the caller asked for, in two halves of
     * one bulk update. The first half moves every row to a temporary id above _nLast, and the
     * second moves it from there to the requested key, so no step targets an id another row still
     * holds. In each ContentValues the '*'-prefixed column name carries the row's current id and
     * the plain name the id to set. For example, with _nLast 20 and one entry 20 for an object
     * that got 11, the updates are 11 to 21, then 21 to 20.
     */
    private void reassignIds(LinkedHashMap<Long, T> _oSwappedIds, long _nSeq,
            long _nLast) {
        boolean _bSuccess = false;

        try {
            ContentValues[] _aoValues = new ContentValues[_oSwappedIds.size() * 2];
            MetaColumn _oIdColumn = table.getPrimaryKeyColumn();
            int i = 0;

            for (Map.Entry<Long, T> _oIdPair : _oSwappedIds.entrySet()) {
                // CURRENT
                long _nToSet = _nLast + 1 + i;

                ContentValues _oCurValues = new ContentValues();
                _oCurValues.put("*" + _oIdColumn.getName(), (Long) _oIdColumn.readValue(_oIdPair.getValue()));
                _oCurValues.put(_oIdColumn.getName(), _nToSet);
                _aoValues[i] = _oCurValues;

                // SWAPPED
                ContentValues _oSwappedValues = new ContentValues();
                _oSwappedValues.put("*" + _oIdColumn.getName(), _nToSet);
                _oSwappedValues.put(_oIdColumn.getName(), _oIdPair.getKey());
                _aoValues[i + _oSwappedIds.size()] = _oSwappedValues;

                i++;
            }

            connection.bulkUpdate(table.getBaseUri(), _aoValues);

            // When the requested ids go past what the table's sequence reached, the
            // sqlite_sequence row is raised to _nLast so later autoincrement inserts start above
            // them. With _nSeq 13 and _nLast 20 the stored seq becomes 20. A missing sequence row
            // raises a TableException.
            if (_nSeq < _nLast) {
                ContentValues _oSeqValues = new ContentValues();
                _oSeqValues.put("seq", _nLast);

                Uri _oSeqUri = MetaTable.getTable(SqliteSequence.class).getBaseUri();

                int _nRows = connection.update(_oSeqUri, _oSeqValues,
                        "name = ?",
                        new String[] { table.getTableName() });

                if (_nRows < 1) {
                    throw new TableException(table, "change seq of table sqlite_sequence");
                }
            }

            // The objects themselves take on their requested keys only after the database has been
            // updated.
            for (Map.Entry<Long, T> _oIdPair : _oSwappedIds.entrySet()) {
                table.getPrimaryKeyColumn().setValue(_oIdPair.getValue(),
                        _oIdPair.getKey());
            }

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            // Releases unconditionally on failure only; on success the release is left to the
            // calling insertAll, which holds the connection.
            endTransaction(!_bSuccess);
        }
    }

    /**
     * Walks the relation tree depth first. For every child that has its own children, it takes the
     * column's related table, or else the table of the column's field type, and recurses into it
     * with that table. Leaf children are not looked up.
     */
    public static void resolveRelations(RelationTree relationTree,
            MetaTable<?> table) {

        for (RelationTree _oChild : relationTree.getChildren()) {
            MetaColumn _oColumn = _oChild.getColumn();

            if (_oChild.getChildren().size() > 0) {
                MetaTable<?> _oSubTable = _oColumn.getRelatedTable() == null ? MetaTable
                        .getTable(_oColumn.getFieldType()) : _oColumn
                        .getRelatedTable();

                resolveRelations(_oChild, _oSubTable);
            }
        }
    }

    /**
     * The flag passed in decides whether to release; callers pass their acquire result or-ed with
     * a failure flag.
     */
    private void endTransaction(boolean hasTransaction) {
        if(hasTransaction) {
            connection.release();
        }
    }

    /**
     * True only when findExisting returns exactly one key for this id.
     */
    private boolean exists(Object id) {
        return findExisting(Arrays.asList(id)).size() == 1;
    }

    /**
     * The WhereClause turns the raw where string and Object arguments into the SQL and string
     * arguments the provider call takes. Returns the number of rows the provider reports as
     * changed.
     */
    public int update(ContentValues _oValues, String _sWhere, Object[] _oArgs) {
        int _nRows = 0;
        boolean hasTransaction = connection.acquire();
        boolean _bSuccess = false;
        WhereClause _oWhereClause = new WhereClause(_sWhere, _oArgs);

        try {
            _nRows = connection.update(table.getBaseUri(), _oValues,
                    _oWhereClause.getSql(), _oWhereClause.getArgs());

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            endTransaction(!_bSuccess || hasTransaction);
        }

        return _nRows;
    }

    /**
     * The projection is replaced by count(*), and IntResultCallback writes the value into a
     * one-element array, because the callback cannot assign a local variable. No rows or no
     * callback write leave it at 0.
     */
    public int count(String _sPath, String _sWhere, Object[] _oArgs,
            Object... _oParams) {
        final int[] _anCount = new int[1];

        queryCursor(_sPath, new String[] { "count(*) as _COUNT" },
                _sWhere, _oArgs, null, 0, 0, new IntResultCallback(this,
                        _anCount), _oParams);
        return _anCount[0];
    }

    /**
     * Moves the row with id _nA to id _nB and returns the moves made as old id to new id, in map
     * order. For autoincrement keys, a row already at _nB is first moved to the next free sequence
     * value, and the sequence is then set to the larger of _nB and that value. For example, with
     * seq 10, a = 3 and b = 5 held by another row, the result is {5 to 11, 3 to 5} and seq becomes
     * 11. With other keys only _nA is moved, through saveWithId. Equal ids return an empty map.
     */
    public LinkedHashMap<Long, Long> swapIds(long _nA, long _nB,
            boolean _bIsCascadeDelete) {
        boolean hasTransaction = connection.acquire();
        LinkedHashMap<Long, Long> _oIds = new LinkedHashMap<Long, Long>();

        if (_nA != _nB) {
            boolean _bHasGeneratedId = table.getPrimaryKeyColumn()
                    .isPrimaryKeyAutoIncrement();

            if (_bHasGeneratedId) {
                Dao<SqliteSequence> _oSeqDao = new Dao<SqliteSequence>(
                        connection, SqliteSequence.class);
                _oSeqDao.setUseCache(useCache);

                SqliteSequence _oSeq = _oSeqDao.select(
                        "name = ?",
                        new Object[] { table.getTableName() }).get();
                Long _nSeq = _oSeq.getSeq();

                // The sequence value is raised only when _nB is taken, and the taken row is always
                // saved with cascade so its children follow it to the new id.
                T _oPreviousOwner = findById(_nB);
                if (_oPreviousOwner != null) {
                    _nSeq = _nSeq + 1;
                    saveWithId(_oPreviousOwner, _nSeq, true);
                    _oIds.put(_nB, _nSeq);
                }

                T _oNewOwner = findById(_nA);
                saveWithId(_oNewOwner, _nB, _bIsCascadeDelete);
                _oIds.put(_nA, _nB);

                _oSeq.setSeq(_nB > _nSeq ? _nB : _nSeq);
                _oSeqDao.updateEntity(_oSeq);
            } else {
                T _oOther = findById(_nA);
                saveWithId(_oOther, _nB, _bIsCascadeDelete);
                _oIds.put(_nA, _nB);
            }

            endTransaction(hasTransaction);

            // When the first move's new id equals the second move's old id, the two entries are
            // put in reverse order. For example, seq 10, a = 11 and b = 5 give {5 to 11, 11 to 5},
            // which is returned as {11 to 5, 5 to 11}.
            if (_oIds.size() == 2) {
                List<Long> _vAFields = new ArrayList<Long>();
                List<Long> _vBFields = new ArrayList<Long>();

                for (Map.Entry<Long, Long> _oEntry : _oIds.entrySet()) {
                    _vAFields.add(_oEntry.getKey());
                    _vBFields.add(_oEntry.getValue());
                }

                if (_vBFields.get(0).equals(_vAFields.get(1))) {
                    _oIds = new LinkedHashMap<Long, Long>();
                    _oIds.put(_vAFields.get(1), _vBFields.get(1));
                    _oIds.put(_vAFields.get(0), _vBFields.get(0));
                }
            }
        }

        return _oIds;
    }

    public List<T> firstN(int _nCount) {
        return page(_nCount, 0);
    }

    /**
     * _nPage counts from 0, and the offset is _nCount * _nPage, so page(25, 2) reads rows 50 to
     * 74.
     */
    public List<T> page(int _nCount, int _nPage) {
        return queryList(null, null, null, _nCount, _nCount * _nPage);
    }

    <Q> List<Q> queryAs(Class<Q> resultClass, String _sPath, String _sRelation,
            String _sWhere, Object[] _oArgs, String orderBy, int _nLimit,
            int _nOffset, Object... _oParams) {
        TableCache<Q> _oCache = null;

        // A named relation or a result class other than T needs its own relation tree and
        // TableCache, built here for this query only. Otherwise the Dao's own cache is reused; the
        // cast holds because Q is then T.
        if (_sRelation != null || resultClass != entityClass) {
            MetaTable<? extends Q> _oTable = MetaTable.getTable(resultClass);
            RelationTree _oRelationTree = new RelationTree(resultClass, _sRelation);
            resolveRelations(_oRelationTree, _oTable);

            _oCache = new TableCache<Q>(connection, _oRelationTree, _oTable,
                    useCache);
        }
        else {
            _oCache = (TableCache<Q>) cache;
        }

        ArrayList<Q> _oList = new ArrayList<Q>();

        queryCursor(_sPath, null, _sWhere, _oArgs,
                orderBy, _nLimit, _nOffset, new ListCursorCallback(this, resultClass, _oList, _oCache),
                _oParams);

        return _oList;
    }

    /**
     * Package-level path for the whole table's base URI; QueryBuilder and the paging helpers come
     * through here.
     */
    List<T> queryList(String _sWhere, Object[] _oArgs,
            String orderBy, int _nLimit, int _nOffset) {
        return queryAs(entityClass, null, null, _sWhere, _oArgs, orderBy, _nLimit, _nOffset);
    }

    /**
     * The relation string is parsed against the entity class, and the resulting tree replaces the
     * current cache. Returns this, so calls can be chained.
     */
    public Dao<T> include(String _sRelation) {
        RelationTree _oTree = new RelationTree(table.getTableClass(), _sRelation);
        return withRelations(_oTree);
    }

    /**
     * Replaces the cache on every call, so relations from an earlier include are dropped unless
     * they are in the new tree.
     */
    public Dao<T> withRelations(RelationTree _oRelationTree) {
        resolveRelations(_oRelationTree, table);

        cache = new TableCache<T>(connection, _oRelationTree, table, useCache);

        return this;
    }

    public BatchingContentClient getConnection() {
        return connection;
    }

    /**
     * Starts a QueryBuilder bound to this Dao with the given where clause; nothing is queried
     * until the returned Query is run.
     */
    public Query<T> select(String _sWhere, Object... _oArgs) {
        QueryBuilder<T> _oBuilder = new QueryBuilder<T>(this);
        return _oBuilder.where(_sWhere, _oArgs);
    }

    /**
     * The primary key is cast to Long, so this path needs a Long key. A set key that findExisting
     * confirms leads to updateEntity; an empty key or one not found in the table leads to insert.
     */
    public void save(T _oOther) {
        Long _nObjectId = (Long) table.getPrimaryKeyColumn().readValue(_oOther);

        if (!ValueHelper.isEmpty(_nObjectId) && exists(_nObjectId)) {
            updateEntity(_oOther);
        } else {
            insert(_oOther);
        }
    }

    /**
     * Changes the primary key of _oOwner's row to _nId and updates only the key column, matched by
     * the key the object held before. Exactly one row must change, or a TableException is thrown.
     * A null _nId with an autoincrement key takes the next sequence value, which is written back
     * to sqlite_sequence straight away. With _bIsCascadeDelete, every children column's related
     * rows that pointed at the old id are repointed to the new one.
     */
    public void saveWithId(T _oOwner, Long _nId, boolean _bIsCascadeDelete) {
        boolean hasTransaction = connection.acquire();
        boolean _bSuccess = false;

        Object previousId = table.getPrimaryKeyColumn().readValue(_oOwner);
        try {
            if (_nId == null
                    && table.getPrimaryKeyColumn()
                            .isPrimaryKeyAutoIncrement()) {
                Dao<SqliteSequence> _oSeqDao = new Dao<SqliteSequence>(
                        connection, SqliteSequence.class);
                _oSeqDao.setUseCache(useCache);

                SqliteSequence _oSeq = _oSeqDao.select(
                        "name = ?",
                        new Object[] { table.getTableName() }).get();
                _nId = _oSeq.getSeq() + 1;
                _oSeq.setSeq(_nId);

                _oSeqDao.updateEntity(_oSeq);
            }

            ContentValues _oUpdate = new ContentValues();
            // The key is set on the object before writing, so the parser writes the new value
            // while previousId, read earlier, still selects the old row.
            table.getPrimaryKeyColumn().setValue(_oOwner, _nId);
            table.getPrimaryKeyColumn().getParser().write(_oOwner, _oUpdate);

            int _nRows = update(_oUpdate, table.getPrimaryKeyColumn()
                    .getName() + " = ?", new Object[] { previousId });

            if (1 != _nRows) {
                throw new TableException(table, "change id from " + previousId
                        + " to " + _nId);
            }

            if (_bIsCascadeDelete) {
                ArrayList<MetaColumn> _oChildrenColumns = new ArrayList<MetaColumn>();

                for (MetaColumn _oColumn : table.getMetaColumns()) {
                    if (_oColumn.isChildrenColumn()) {
                        _oChildrenColumns.add(_oColumn);
                    }
                }

                // For each children column, a blank instance of the related class is made through
                // its no-argument constructor, which setAccessible opens even when private. Its
                // back-reference is set to the owner, which now carries the new id, and only that
                // column is written, so the child update changes nothing else.
                for (MetaColumn _oColumn : _oChildrenColumns) {
                    Class<?> _oTableClass = _oColumn.getRelatedTable()
                            .getTableClass();

                    Object _oInstance;
                    try {
                        Constructor<?> _oConstructor = _oTableClass
                                .getDeclaredConstructor();
                        _oConstructor.setAccessible(true);
                        _oInstance = _oConstructor.newInstance();
                    } catch (IllegalArgumentException _oException) {
                        throw new TableException(_oColumn.getRelatedTable(),
                                "instantiate object", _oException);
                    } catch (SecurityException _oException) {
                        throw new TableException(_oColumn.getRelatedTable(),
                                "instantiate object", _oException);
                    } catch (InstantiationException _oException) {
                        throw new TableException(_oColumn.getRelatedTable(),
                                "instantiate object", _oException);
                    } catch (IllegalAccessException _oException) {
                        throw new TableException(_oColumn.getRelatedTable(),
                                "instantiate object", _oException);
                    } catch (InvocationTargetException _oException) {
                        throw new TableException(_oColumn.getRelatedTable(),
                                "instantiate object", _oException);
                    } catch (NoSuchMethodException _oException) {
                        throw new TableException(_oColumn.getRelatedTable(),
                                "instantiate object", _oException);
                    }

                    _oColumn.getRelatedColumn().setValue(_oInstance, _oOwner);

                    ContentValues _oChildrenUpdate = new ContentValues();
                    _oColumn.getRelatedColumn().getParser()
                            .write(_oInstance, _oChildrenUpdate);

                    // A raw Dao is used because the child class is only known as Class<?> here; it
                    // shares the connection and the cache setting.
                    Dao<?> _oDao = new Dao(connection, _oTableClass);
                    _oDao.setUseCache(useCache);

                    _oDao.update(_oChildrenUpdate, _oColumn.getRelatedColumn()
                            .getName() + " = ?", new Object[] { previousId });
                }
            }

            _bSuccess = true;
        } finally {
            endTransaction(!_bSuccess || hasTransaction);
        }
    }

    /**
     * Splits the list by key. Items with no key, and items whose key is not yet in the table, are
     * inserted; items whose key exists are updated. The HashMap keeps one item per key, so when
     * two items share an id only the later one remains. Updates run before inserts, and the whole
     * batch sits inside one acquire and release.
     */
    public void saveAll(List<T> _oOthers) {
        if (!_oOthers.isEmpty()) {
            boolean hasTransaction = connection.acquire();

            HashMap<Object, T> _oByIds = new HashMap<Object, T>();
            List<T> _oHasIds = new ArrayList<T>();
            List<T> _oWithoutIds = new ArrayList<T>();

            for (T _oItem : _oOthers) {
                Object _oId = table.getPrimaryKeyColumn().readValue(_oItem);

                if (ValueHelper.isEmpty(_oId)) {
                    _oWithoutIds.add(_oItem);
                } else {
                    _oByIds.put(_oId, _oItem);
                }
            }

            List<Object> _oPks = new ArrayList<Object>();
            _oPks.addAll(_oByIds.keySet());

            List<Object> _oExisting = findExisting(_oPks);

            for (Object _oOtherId : _oExisting) {
                _oHasIds.add(_oByIds.remove(_oOtherId));
            }

            _oWithoutIds.addAll(_oByIds.values());

            this.updateAll(_oHasIds);
            this.insertAll(_oWithoutIds);

            endTransaction(hasTransaction);
        }
    }

    /**
     * Rebuilding through withRelations keeps the current relation tree while handing the new flag
     * to a fresh TableCache.
     */
    public void setUseCache(boolean _bUseCache) {
        useCache = _bUseCache;
        if (cache != null) {
            withRelations(cache.getRelationTree());
        }
    }

    /**
     * Drops any relations from include or withRelations by installing a tree for the entity class
     * with no children.
     */
    public Dao<T> resetQuery() {
        return withRelations(new RelationTree(table.getTableClass()));
    }

    /**
     * The cache is prepared and the INSERT values are built before any provider call. An object
     * the connection already holds as pending is not inserted again, only committed to the cache.
     * An object with a key that already exists raises a TableException. After the insert, the
     * returned row URI is queried to read the stored key back into the object.
     */
    public void insert(T _oOther) {
        boolean hasTransaction = connection.acquire();
        boolean _bSuccess = false;
        Cursor _oCursor = null;

        List<T> _oList = new ArrayList<T>();
        _oList.add(_oOther);
        cache.prepare(_oList);

        ContentValues _oValues = RowParser.forClass(entityClass)
                .toContentValues(_oOther, RowParser.Action.INSERT);
        MetaColumn _oIdColumn = table.getPrimaryKeyColumn();

        try {
            if (connection.isPending(_oOther)) {
                cache.commit();
                _bSuccess = true;
                return;
            }

            Object _nMyId = _oIdColumn != null ? _oIdColumn
                    .readValue(_oOther) : null;
            if (!ValueHelper.isEmpty(_nMyId) && exists(_nMyId)) {
                throw new TableException(table, "cannot insert "
                        + _oOther.toString() + " with request id:"
                        + _nMyId.toString() + " it already existed");
            }

            Uri _oUri = connection.insert(table.getBaseUri(), _oValues);

            if (_oUri != null && _oIdColumn != null) {
                _oCursor = connection.query(_oUri, null, null, null, null);

                if (_oCursor.moveToFirst()) {
                    int _nIndex = _oCursor.getColumnIndex(_oIdColumn.getName());
                    _oIdColumn.getParser().read(_oOther, _oCursor, _nIndex);

                    // When an autoincrement table gave the row an id other than the one the caller
                    // set, swapIds moves the row to the requested id without cascading, and the
                    // object is set back to that id. For example, requesting 50 on a table whose
                    // next id is 12 inserts at 12, then moves 12 to 50.
                    if (_oIdColumn.isPrimaryKeyAutoIncrement()
                            && !ValueHelper.isEmpty(_nMyId)) {
                        Long _nNewId = (Long) _oIdColumn.readValue(_oOther);
                        if (!_nNewId.equals(_nMyId)) {
                            swapIds(_nNewId, (Long) _nMyId, false);
                            try {
                                _oIdColumn.setValue(_oOther, _nMyId);
                            } catch (IllegalArgumentException _oException) {
                                throw new ColumnException(_oIdColumn, _oException);
                            }
                        }
                    }
                }
            }

            // Marking the object pending lets later insert calls on the same connection see it as
            // already inserted.
            connection.addPending(_oOther);
            cache.commit();

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            if (_oCursor != null) {
                _oCursor.close();
            }

            endTransaction(!_bSuccess || hasTransaction);
        }
    }

    /**
     * Inserts every object not already pending on the connection in one bulkInsert. For
     * autoincrement keys, nonzero requested ids are collected in _oSwappedIds and the highest of
     * them sets the final sequence target. Other key types must all carry a value. Any requested
     * id that already exists aborts the batch before inserting. A RemoteException becomes a
     * TableException here, unlike the other write methods.
     */
    public void insertAll(List<T> _oOthers) {
        if (!_oOthers.isEmpty()) {
            boolean hasTransaction = connection.acquire();
            boolean _bSuccess = false;

            try {
                cache.prepare(_oOthers);

                List<T> _oInserts = connection.withoutPending(_oOthers);

                long _nLast = getLastSequence();
                long _nSeq = _nLast;

                // _nSeq starts as the sequence value expected once all inserts have taken
                // generated ids, and grows to the largest requested id. For example, last 10,
                // three inserts, one asking for 20, give _nSeq 20.
                _nSeq += _oInserts.size();

                LinkedHashMap<Long, T> _oSwappedIds = new LinkedHashMap<Long, T>();

                MetaColumn _oIdColumn = table.getPrimaryKeyColumn();
                if (_oIdColumn != null) {
                    if (_oIdColumn.isPrimaryKeyAutoIncrement()) {
                        _nLast = getLastSequence();
                        _nSeq = _nLast + _oInserts.size();
                    }

                    List<Object> _oRequested = new ArrayList<Object>();
                    for (T _oOther : _oInserts) {
                        Object _oId = table.getPrimaryKeyColumn().readValue(
                                _oOther);
                        if (_oIdColumn.isPrimaryKeyAutoIncrement()) {
                            if (_oId != null && ((Long) _oId).longValue() != 0) {
                                _oSwappedIds.put((Long) _oId, _oOther);
                                if ((Long) _oId > _nSeq) {
                                    _nSeq = (Long) _oId;
                                }
                            }
                        } else {
                            if (ValueHelper.isEmpty(_oId)) {
                                throw new TableException(table,
                                        "could not insert the following id '"
                                                + _oId
                                                + "', ormprovider does not consider it a valid id");
                            } else {
                                _oRequested.add(_oId);
                            }
                        }
                    }

                    _oRequested.addAll(_oSwappedIds.keySet());

                    List<?> _oExisting = findExisting(_oRequested);

                    if (_oExisting.size() > 0) {
                        StringBuilder _sBuilder = new StringBuilder();
                        for (Object _oOne : _oExisting) {
                            _sBuilder.append(_oOne.toString());
                            _sBuilder.append(" ");
                        }

                        throw new TableException(table,
                                "could not insert the following ids:"
                                        + _sBuilder.toString()
                                        + "they already existed in the database");
                    }
                }

                RowParser _oParser = RowParser.forClass(entityClass);

                ContentValues[] _aoValues = new ContentValues[_oInserts.size()];
                for (int i = 0; i < _oInserts.size(); i++) {
                    _aoValues[i] = _oParser.toContentValues(
                            _oInserts.get(i), RowParser.Action.INSERT);
                }

                // Every pending insert must produce a row; any other count throws after logging
                // both numbers.
                int _nRows = connection.bulkInsert(table.getBaseUri(), _aoValues);
                if (_nRows != _oInserts.size()) {
                    Log.i("Dao", "inserted: " + _nRows + " _oObjects.size() "
                            + _oInserts.size());
                    throw new TableException(table,
                            "bulkInsert of OrmProvider did not exactly insert the right amount of objects passed in de ContentValues array");
                }

                connection.addAllPending(_oInserts);

                // Each inserted object gets the key _nLast + i + 1, which assumes the provider
                // numbered the rows one after another in list order after the last sequence value.
                // Objects that asked for their own id are then moved there by reassignIds, which
                // also raises sqlite_sequence when needed.
                if (_oIdColumn != null
                        && _oIdColumn.isPrimaryKeyAutoIncrement()) {
                    for (int i = 0; i < _oInserts.size(); i++) {
                        _oIdColumn.setValue(_oInserts.get(i), _nLast + i + 1);
                    }

                    if (_oSwappedIds.size() > 0) {
                        reassignIds(_oSwappedIds, _nLast + _oInserts.size(),
                                _nSeq);
                    }
                }

                cache.commit();

                _bSuccess = true;
            } catch (RemoteException _oException) {
                throw new TableException(table, _oException);
            } finally {
                endTransaction(!_bSuccess || hasTransaction);
            }
        }
    }

    /**
     * One UPDATE ContentValues per object goes into a single bulkUpdate. How each row is matched
     * is left to the parser's UPDATE values and the provider. Returns the count bulkUpdate
     * reports; an empty list returns 0 without acquiring.
     */
    public int updateAll(List<T> _oOthers) {
        int _nCount = 0;
        if (!_oOthers.isEmpty()) {
            boolean hasTransaction = connection.acquire();
            boolean _bSuccess = false;

            try {
                cache.prepare(_oOthers);

                RowParser _oParser = RowParser
                        .forClass(entityClass);

                ContentValues[] _aoValues = new ContentValues[_oOthers.size()];
                for (int i = 0; i < _oOthers.size(); i++) {
                    _aoValues[i] = _oParser.toContentValues(
                            _oOthers.get(i), RowParser.Action.UPDATE);
                }

                _nCount = connection.bulkUpdate(table.getBaseUri(), _aoValues);

                cache.commit();

                _bSuccess = true;
            } catch (RemoteException _oException) {
                handleRemoteException(_oException);
            } finally {
                endTransaction(!_bSuccess || hasTransaction);
            }
        }

        return _nCount;
    }

    /**
     * Reads with a limit of 1 and no order, and returns null for an empty table.
     */
    public T first() {
        List<T> _oResults = firstN(1);
        return _oResults.size() == 0 ? null : _oResults.get(0);
    }

    /**
     * Updates the row whose primary key equals the object's current key, with all UPDATE values
     * from the row parser. Returns true when at least one row changed; the cache is committed
     * either way.
     */
    public boolean updateEntity(T _oOther) {
        boolean hasTransaction = connection.acquire();
        boolean _bUpdated = false;
        boolean _bSuccess = false;

        try {
            ArrayList<T> _oList = new ArrayList<T>();
            _oList.add(_oOther);
            cache.prepare(_oList);

            ContentValues _oValues = RowParser.forClass(entityClass)
                    .toContentValues(_oOther, RowParser.Action.UPDATE);
            WhereClause _oWhereClause = new WhereClause(table
                    .getPrimaryKeyColumn().getName()
                    + " = ?",
                    new Object[] { table.getPrimaryKeyColumn().readValue(
                            _oOther) });

            int _nRows = connection.update(table.getBaseUri(), _oValues,
                    _oWhereClause.getSql(), _oWhereClause.getArgs());

            _bUpdated = _nRows > 0;

            cache.commit();

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            endTransaction(!_bSuccess || hasTransaction);
        }

        return _bUpdated;
    }

    /**
     * No where clause, order, limit or offset, so every row is read and parsed into memory.
     */
    public List<T> findAll() {
        return queryList(null, null, null, 0, 0);
    }

    /**
     * Returns the subset of the given keys that exist in the table, as parsed from the key column
     * and in cursor order, not request order. A missing key is simply absent from the result.
     */
    public <Q> List<Q> findExisting(List<Q> _oRequested) {
        boolean hasTransaction = connection.acquire();
        boolean _bSuccess = false;
        Cursor _oCursor = null;

        try {
            List<Q> _oValues = new ArrayList<Q>();

            // query the ids in batches of 100
            List<List<Q>> _oPartitionedRequests = new ArrayList<List<Q>>(
                    _oRequested.size() / 100 + 1);

            for (int i = 0; i < ((_oRequested.size() / 100) + 1); i++) {
                _oPartitionedRequests.add(_oRequested.subList(i * 100, Math.min(
                        _oRequested.size(), (i + 1) * 100)));
            }

            for (List<Q> _oRequests : _oPartitionedRequests) {
                WhereClause _oWhereClause = new WhereClause(
                        table.getPrimaryKeyColumn().getName() + " IN ?",
                        new Object[] { _oRequests });

                ColumnParser _oParser = ColumnParser
                        .create(table.getPrimaryKeyColumn());

                _oCursor = connection.query(table.getBaseUri(),
                        new String[] { table.getPrimaryKeyColumn().getName() },
                        _oWhereClause.getSql(), _oWhereClause.getArgs(), null);

                while (_oCursor.moveToNext()) {
                    _oValues.add((Q) _oParser.readValue(_oCursor, 0));
                }

                _oCursor.close();
            }

            _bSuccess = true;
            return _oValues;
        } catch (RemoteException _oException) {
            throw new TableException(table, _oException);
        } finally {
            if (_oCursor != null) {
                _oCursor.close();
            }

            endTransaction(!_bSuccess || hasTransaction);
        }
    }

    /**
     * Deletes through the object's own row URI with no extra selection. Returns true when the
     * provider reports at least one deleted row.
     */
    public boolean delete(T other) {
        boolean _bSuccess = false;
        boolean hasTransaction = connection.acquire();
        boolean _bDeleted = false;

        try {
            int _nRowsDeleted = connection.delete(
                    table.getUriForObject(other), null, null);
            _bDeleted = _nRowsDeleted > 0;

            _bSuccess = true;
        } catch (RemoteException _oException) {
            handleRemoteException(_oException);
        } finally {
            endTransaction(!_bSuccess || hasTransaction);
        }

        return _bDeleted;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /**
     * The id is turned into a row URI through its toString, so a null id throws before any query
     * is made.
     */
    public T findById(Object _nId) {
        Uri _oUri = table.getUriForValue(_nId.toString());

        return queryOne(_oUri);
    }

    /**
     * Returns 0 when sqlite_sequence holds no row for this table, which SQLite does until the
     * first autoincrement insert. The helper Dao shares the connection.
     */
    public long getLastSequence() {
        Dao<SqliteSequence> sequenceDao = new Dao<SqliteSequence>(connection, SqliteSequence.class);

        SqliteSequence sequence = sequenceDao.select(
                "name = ?", new Object[] {
                        table.getTableName()
                }).get();

        return sequence == null ? 0 : sequence.getSeq();
    }

}
