/*
 * Gathers parsed RowData entries for one model type and turns them into models when resolve runs.
 */
package me.nortavel.ormsync.parse;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.model.SyncModel;

public class ModelCollector {
    private List<SyncModel> results;
    private List<RowData> entries = new ArrayList<RowData>();

    private Class type;

    public ModelCollector(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    /**
     * Persists each entry against the shared cache in insertion order and collects its record;
     * getResults returns null until this has run.
     */
    public void resolve(ModelCache cache) {
        results = new ArrayList<SyncModel>();
        for (RowData entry : entries) {
            entry.persist(cache);
            results.add(entry.getRecord());
        }
    }

    public void add(RowData object) {
        entries.add(object);
    }

    public List<SyncModel> getResults() {
        return results;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[\n");
        for (RowData object : entries) {
            builder.append("\n").append(object.toString());
        }
        builder.append("]\n");
        return builder.toString();
    }
}
