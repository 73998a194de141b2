/*
 * Keeps model instances per table class name and id, so an id met more than once during parsing
 * maps to one shared model.
 */
package me.nortavel.ormsync.parse;

import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.model.SyncModel;

public class ModelCache {
    private final MetaTable table;
    private HashMap<String, HashMap<Long, SyncModel>> cache;

    public ModelCache(MetaTable table) {
        this.table = table;
        cache = new HashMap<String, HashMap<Long, SyncModel>>();
    }

    /**
     * Each non-null id gets one cached instance per table, created through MetaTable, given the id
     * and marked synchronized. A null id always yields a new instance that is not cached. A
     * reserved slot holds null, so its first lookup here creates the instance.
     */
    public SyncModel getOrCreate(String table, Long id) {
        HashMap<Long, SyncModel> map = cache.get(table);
        if (map == null) {
            map = new HashMap<Long, SyncModel>();
            cache.put(table, map);
        }
        SyncModel item = map.get(id);
        if (id != null) {
            if (item == null) {
                item = (SyncModel) MetaTable.getTable(table).newInstance();
                item.setId(id);
                item.setSynchronized(true);
                map.put(id, item);
            }
        } else {
            item = (SyncModel) MetaTable.getTable(table).newInstance();
            item.setSynchronized(true);
        }

        return item;
    }

    /**
     * Adds a null placeholder for the id only when no entry exists, so an existing model is kept.
     */
    protected void reserve(String table, long id) {
        if (!cache.containsKey(table)) {
            cache.put(table, new HashMap<Long, SyncModel>());
        }

        if (!cache.get(table).containsKey(id)) {
            cache.get(table).put(id, null);
        }
    }

}
