/*
 * Builds and caches, per model class, the JSON mapping the sync code uses: the class's
 * RequestConfig, one ColumnInfo for each column that has a field, and which of them is the id.
 * forClass creates an instance on the first request and returns the same one afterwards.
 * ColumnInfo calls back into getField to resolve fields named in its annotation. All lookups scan
 * the column list linearly, by column name, JSON key or Java field name.
 */
package me.nortavel.ormsync.mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.annotation.RequestConfig;
import me.nortavel.ormsync.model.SyncModel;
import me.nortavel.ormsync.parse.ColumnParser;

/**
 * How one model class is exchanged as JSON: its RequestConfig and a ColumnInfo for each column,
 * built from the columns' FieldConfig. One instance per class.
 */
public class FileSyncManager {
    /**
     * Cache keyed by model class; it is read and written only inside the synchronized forClass.
     */
    private static final Map<Class<?>, FileSyncManager> managers = new HashMap<Class<?>, FileSyncManager>();

    private final Class<?> modelClass;
    private final MetaTable<?> table;
    private final RequestConfig config;
    private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    private ColumnInfo idColumn;

    private FileSyncManager(Class<?> modelClass) {
        this.modelClass = modelClass;
        // The MetaTable's columns decide which ColumnInfos exist and which one is the id.
        this.table = MetaTable.getTable(modelClass);
        this.config = modelClass.getAnnotation(RequestConfig.class);
        ColumnParser<?> rootParser = null;
        if (config != null && config.root().length() > 0) {
            try {
                // The root converter is named by class name and built with its no-argument
                // constructor; any failure surfaces as a RuntimeException while the mapping is
                // built.
                rootParser = (ColumnParser<?>) Class.forName(config.root()).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Classes without RequestConfig get lower-case underscore keys; annotated classes use
        // their own namingStyle.
        String namingStyle = config == null ? "naming_style_lower_underscores" : config.namingStyle();
        for (MetaColumn column : table.getMetaColumns()) {
            if (column.hasField()) {
                // Compared by identity with the table's primary key column. Only the id column
                // receives the root parser; the others get null, and idColumn stays null if the
                // key column has no field.
                boolean id = column == table.getPrimaryKeyColumn();
                ColumnInfo info = new ColumnInfo(this, column, namingStyle, id ? rootParser : null);
                columns.add(info);
                if (id) {
                    idColumn = info;
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first requests for the same class build and store a single
     * instance.
     */
    public static synchronized FileSyncManager forClass(Class<?> modelClass) {
        FileSyncManager manager = managers.get(modelClass);
        if (manager == null) {
            manager = new FileSyncManager(modelClass);
            managers.put(modelClass, manager);
        }
        return manager;
    }

    public static FileSyncManager forModelClass(Class<?> modelClass) {
        return forClass(modelClass);
    }

    public static FileSyncManager getInstance(Class<?> modelClass) {
        return forClass(modelClass);
    }

    /**
     * Builds the mapping of every SyncModel class of the list.
     */
    public static void registerModels(List<Class<?>> modelClasses) {
        for (Class<?> modelClass : modelClasses) {
            // Classes that are not SyncModel subclasses are skipped without notice.
            if (SyncModel.class.isAssignableFrom(modelClass)) {
                forClass(modelClass);
            }
        }
    }

    public MetaTable getTable() {
        return table;
    }

    public Class getModelClass() {
        return modelClass;
    }

    public ColumnInfo getIdColumn() {
        return idColumn;
    }

    /**
     * The JSON key of the id: RequestConfig's idField, else the id column's JSON name.
     */
    public String getIdFieldName() {
        // When RequestConfig is present, its idField is returned even if empty. Only classes
        // without the annotation fall back to the id column, and then to its key from getName, not
        // its alias.
        return config != null ? config.idField() : idColumn.getName();
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public Iterable<ColumnInfo> getColumnInfos() {
        return columns;
    }

    /**
     * By column name.
     */
    public ColumnInfo getColumnInfo(String columnName) {
        for (ColumnInfo info : columns) {
            // Matches the MetaColumn name, not the JSON key; findColumnInfo and getField match
            // those instead.
            if (info.getColumn().getName().equals(columnName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * By JSON key.
     */
    public ColumnInfo findColumnInfo(String jsonKey) {
        for (ColumnInfo info : columns) {
            if (info.getName().equals(jsonKey)) {
                return info;
            }
        }
        return null;
    }

    /**
     * By Java field name.
     */
    public ColumnInfo getField(String fieldName) {
        for (ColumnInfo info : columns) {
            if (info.getField().getName().equals(fieldName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The parent field that sub-items fetched through a viaId belong to: RequestConfig's key.
     */
    public ColumnInfo getSyncField() {
        // RequestConfig's key is a Java field name resolved through getField; null when it is
        // unset or matches no field.
        return config == null || config.key().length() == 0 ? null : getField(config.key());
    }

    /**
     * Relation specs of the rows parsed; RequestConfig names none, so only the rows' own fields.
     */
    public String getRelations() {
        return "";
    }

    public String getSubItemRelations() {
        return "";
    }

    /**
     * JSON path of the rows in an answer: RequestConfig's table.
     */
    public String getUriName() {
        // Sub-items are read from the same path as the rows themselves.
        return config == null ? "" : config.table();
    }

    public String getSubItemUriName() {
        return getUriName();
    }
}
