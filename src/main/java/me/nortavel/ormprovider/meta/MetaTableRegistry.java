/*
 * Static cache of MetaTable instances keyed by class and by name, filled either all at once
 * through registerTables or lazily through getTable. Each batch of new tables is stored in both
 * maps first. initTables then runs three passes over the batch: relations, child columns, and
 * sorted columns plus a check that every relation was matched. An unregistered class can be served
 * by a registered subclass found in tableClasses.
 */
package me.nortavel.ormprovider.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.exception.ColumnException;
import me.nortavel.ormprovider.util.TableGraph;

public class MetaTableRegistry {
    protected static final Map<String, MetaTable<?>> tablesByName = Collections.synchronizedMap(new HashMap<String, MetaTable<?>>());
    protected static final Map<Class<?>, MetaTable<?>> tablesByClass = Collections.synchronizedMap(new HashMap<Class<?>, MetaTable<?>>());
    /**
     * Only classes registered through registerTables with the cascade flag are added, and
     * findRegisteredSubclass searches nothing else.
     */
    protected static final List<Class<?>> tableClasses = Collections.synchronizedList(new ArrayList<Class<?>>());

    /**
     * Example: with Child extends Base registered and Base not, a request for Base maps Base and
     * its name to Child's table, so later calls hit the cache. Returns null when nothing matches
     * and addIfAbsent is false.
     */
    public synchronized static <P> MetaTable<? extends P> getTable(Class<P> table, boolean addIfAbsent) {
        if (!isRegistered(table)) {
            // Try to resolve from inherited class
            Class<? extends P> inheritedTable = findRegisteredSubclass(table, false);
            if (inheritedTable != null) {
                // Overwrite this table class with the registered one
                tablesByClass.put(table, tablesByClass.get(inheritedTable));
                tablesByName.put(table.getName(), tablesByClass.get(inheritedTable));
            } else {
                if (addIfAbsent) {
                    registerTable(table);
                }
            }
        }
        return (MetaTable<? extends P>) tablesByClass.get(table);
    }

    /**
     * The result is stored even when null, so with addIfAbsent false a missing table keeps
     * returning null without another lookup. An unknown class name throws a wrapped
     * ClassNotFoundException.
     */
    public synchronized static <P> MetaTable<? extends P> getTable(String table, boolean addIfAbsent) {
        if (!tablesByName.containsKey(table)) {
            try {
                MetaTable<P> databaseTable = (MetaTable<P>) getTable(Class.forName(table), addIfAbsent);
                tablesByName.put(table, databaseTable);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return (MetaTable<? extends P>) tablesByName.get(table);
    }

    /**
     * Each pass finishes for all tables before the next one starts, so child columns appended to
     * other tables in the batch exist before the final check. A parent or children column still
     * without a related column throws ColumnException.
     */
    public static void initTables(Collection<MetaTable<?>> newTables) {

        for (MetaTable<?> table : newTables) {
            table.initColumns();
        }
        for (MetaTable<?> table : newTables) {
            table.resolveChildRelations();
        }

        for (MetaTable<?> table : newTables) {

            table.buildSortedColumns();

            // check if every class type has been resolved
            for (MetaColumn column : table.getMetaColumns()) {
                if (column.getRelatedColumn() == null) {
                    if (column.isParentColumn()) {
                        throw new ColumnException(column, "cannot determine related child field in class " + table.getTableClass().getName());
                    } else if (column.isChildrenColumn()) {
                        throw new ColumnException(column, "cannot determine related parent field in class " + column.getFieldType().getName());
                    }
                }
            }
        }
    }

    /**
     * All tables are created and stored in both maps before initTables starts, and an existing
     * entry for a class is replaced.
     */
    public synchronized static void registerTables(List<Class<?>> tableList) {
        List<MetaTable<?>> newDbTables = new ArrayList<MetaTable<?>>(tableList.size());
        synchronized (tablesByClass) {
            for (Class<?> tableClass : tableList) {
                MetaTable<?> table = new MetaTable<>(tableClass);
                tablesByClass.put(tableClass, table);
                tablesByName.put(tableClass.getName(), table);
                newDbTables.add(table);
                if(table.isCascadeEnabled()){
                    tableClasses.add(table.getTableClass());
                }
            }
        }
        initTables(newDbTables);
    }

    public static boolean isRegistered(Class<?> type) {
        return tablesByClass.containsKey(type);
    }

    /**
     * Walks each listed class's superclass chain and returns the first class, in list order, that
     * extends parentType. With resolveInherited true, the parent may itself be registered.
     */
    public static <P> Class<? extends P> findRegisteredSubclass(Class<P> parentType, final boolean resolveInherited) {
        synchronized (tableClasses) {
            for (Class<?> tableClass : tableClasses) {
                Class<?> superClass = tableClass.getSuperclass();
                while (superClass != null) {
                    if ((resolveInherited || !tablesByClass.containsKey(superClass)) && superClass == parentType) {
                        return (Class<? extends P>) tableClass;
                    }
                    superClass = superClass.getSuperclass();
                }
            }
            return null;
        }
    }

    /**
     * Stores every table returned by TableGraph.collectRelatedTables under its class and its class
     * name, then initializes them as one batch.
     */
    private static void registerTable(Class<?> type) {
        List<MetaTable<?>> tables = TableGraph.collectRelatedTables(new MetaTable<>(type), false);
        synchronized (tablesByClass) {
            for (MetaTable<?> dbTable : tables) {
                tablesByClass.put(dbTable.getTableClass(), dbTable);
                tablesByName.put(dbTable.getTableClass().getName(), dbTable);
            }
        }
        initTables(tables);
    }

    public static void markTablesUseTableName(Collection<Class<?>> tables) {
        synchronized (tablesByClass) {
            for (Class<?> tableClass : tables) {
                // An unregistered class gives a null lookup here and a NullPointerException.
                tablesByClass.get(tableClass).setUseTableNameForUri(true);
            }
        }
    }
}
