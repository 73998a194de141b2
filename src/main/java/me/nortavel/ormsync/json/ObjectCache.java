/*
 * Identity map of models with one id-keyed map per MetaTable; the Class overloads resolve the
 * table through MetaTable.getTable. get returns null for an unknown table or id. put rejects a
 * second model with an id already stored for that table, so callers look up before adding.
 */
package me.nortavel.ormsync.json;

import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.model.SyncModel;

public class ObjectCache {

    private HashMap<MetaTable, HashMap<Long, SyncModel>> entries = new HashMap<MetaTable, HashMap<Long, SyncModel>>();
    
    public SyncModel get(Class cls, Long id) {
        return this.get(MetaTable.getTable(cls), id);
    }
    
    public SyncModel get(MetaTable table, Long id) {
        HashMap<Long, SyncModel> models = this.entries.get(table);
        return models == null ? null : models.get(id);
    }
    
    public void put(Class cls, SyncModel model) {
        this.put(MetaTable.getTable(cls), model);
    }
    
    public void put(MetaTable table, SyncModel model) {
        if (!this.entries.containsKey(table)) {
            this.entries.put(table, new HashMap<Long, SyncModel>());
        }
        
        // Entries are keyed by the id the model has at the moment it is put.
        if (this.entries.get(table).containsKey(model.getId())) {
            throw new IllegalArgumentException(
                    "JSONOrmDbCache already has key " 
                    + model.getId());
        }
        
        this.entries.get(table).put(model.getId(), model);
    }
    
    public boolean contains(Class cls) {
        return this.entries.containsKey(MetaTable.getTable(cls));
    }
}
