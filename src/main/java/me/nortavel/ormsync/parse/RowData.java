/*
 * Holds one parsed row before it becomes a model: plain values, nested child rows and list
 * collectors, each keyed by MetaColumn. persist fetches a SyncModel from ModelCache by table class
 * name and primary-key value, then writes the values, children and lists onto it. Child rows are
 * persisted recursively before being assigned.
 */
package me.nortavel.ormsync.parse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.CalendarUtils;
import me.nortavel.ormprovider.util.Logger;
import me.nortavel.ormsync.model.SyncModel;

import org.apache.commons.lang3.ObjectUtils;

public class RowData {
    private SyncModel record;
    /**
     * These maps are public and mutable; the put methods are thin wrappers over them.
     */
    public HashMap<MetaColumn, Object> values;
    public HashMap<MetaColumn, RowData> children;
    public HashMap<MetaColumn, ModelCollector> arrays;
    private boolean dirty = false;
    private MetaTable table;

    public RowData(MetaTable table) {
        this.values = new HashMap<>();
        this.children = new HashMap<>();
        this.arrays = new HashMap<>();
        this.table = table;
    }

    public Object getValue(MetaColumn column) {
        return this.values.get(column);
    }
    
    public MetaTable getTable() {
        return table;
    }
    
    public void putValue(MetaColumn column, Object value) {
        this.values.put(column, value);
    }
    
    public void putArray(MetaColumn column, ModelCollector collector) {
        this.arrays.put(column, collector);
    }
  
    public void putChild(MetaColumn column, RowData data) {
        this.children.put(column, data);
    }

    public void persist(ModelCache cache) {
        // The primary-key value must be held as a Long, since it is cast before the lookup.
        this.record = cache.getOrCreate(this.table.getTableClassName(), (Long)this.values.get(table.getPrimaryKeyColumn()));

        for (Map.Entry<MetaColumn, Object> entry : this.values.entrySet()) {
            // Parent columns store only the related id, which is resolved to that table's record
            // through the same cache.
            if (entry.getKey().isParentColumn()) {
                entry.getKey().setValue(record, cache.getOrCreate(entry.getKey().getRelatedTable().getTableClassName(), (Long)entry.getValue()));
            } else {
                entry.getKey().setValue(record, entry.getValue());
            }
        }
        for (Map.Entry<MetaColumn, RowData> entry : this.children.entrySet()) {
            // The child is persisted first so that its record exists before it is assigned.
            entry.getValue().persist(cache);
            entry.getKey().setValue(record, entry.getValue().getRecord());
        }
        for (Map.Entry<MetaColumn, ModelCollector> entry : this.arrays.entrySet()) {
            // A null collector is logged, and the list field is still set to an empty list rather
            // than left untouched.
            if (entry.getValue() != null) {
                entry.getValue().resolve(cache);
                entry.getKey().setValue(record, entry.getValue().getResults());
            } else {
                Logger.logValues("null value received on array!: ", entry.getKey().toString());
                entry.getKey().setValue(record, new ArrayList());
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    public SyncModel getRecord() {
        return record;
    }

    @Override
    public String toString() {
        // Builds debug text with values as name: value pairs on one line, then each child row and
        // collector on its own line, ending with a closing brace and a newline.
        StringBuilder entryBuilder = new StringBuilder();
        entryBuilder.append("{");
        boolean first = true;
        for (Map.Entry<MetaColumn, Object> entry : this.values.entrySet()) {
            if (first) {
                first = false;
            } else {
                entryBuilder.append(", ");
            }
            // values of data type 8 are held as Calendar
            if (entry.getKey().getDataType() == 8 && entry.getValue() != null) {
                entryBuilder.append(entry.getKey().getFieldName()).append(": ").append(CalendarUtils.format((Calendar)entry.getValue(), true));
            } else {
                // ObjectUtils.toString renders null as an empty string.
                entryBuilder.append(entry.getKey().getFieldName()).append(": ").append(ObjectUtils.toString(entry.getValue()));
            }
        }
        for (Map.Entry<MetaColumn, RowData> entry : this.children.entrySet()) {
            entryBuilder.append("\n").append(entry.getKey().getFieldName()).append(": ").append(ObjectUtils.toString(entry.getValue()));
        }
        for (Map.Entry<MetaColumn, ModelCollector> entry : this.arrays.entrySet()) {
            entryBuilder.append("\n").append(entry.getKey().getFieldName()).append(": ").append(ObjectUtils.toString(entry.getValue()));
        }
        entryBuilder.append("}\n");
        return entryBuilder.toString();
    }
}
