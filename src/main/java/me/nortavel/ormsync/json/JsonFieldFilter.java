/*
 * Selects columns or JSON values by a bit flag derived from the mode: mode 1 uses 8, mode 2 uses 2
 * and mode 3 uses 4. Any other mode gives flag 0, and because any value ANDed with 0 equals 0,
 * nothing is filtered out.
 */
package me.nortavel.ormsync.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import me.nortavel.ormsync.mapping.ColumnInfo;
import me.nortavel.ormsync.mapping.FileSyncManager;
import me.nortavel.ormsync.model.SyncModel;

/**
 * Keeps the columns and JSON values whose flags contain the flag that belongs
 * to the mode given to the constructor.
 */
public class JsonFieldFilter<T extends SyncModel> {
    
    private FileSyncManager mapping;
    private int mode;
    
    public JsonFieldFilter(Class<T> clazz, int mode) {
        this.mapping = FileSyncManager.forClass(clazz);
        this.mode = mode;
    }
    
    public List<ColumnInfo> filterColumns(List<ColumnInfo> columns) {
        List<ColumnInfo> result = new ArrayList<>();
        
        int relevantFlag = 0;
        if (this.mode == 1) {
            relevantFlag = 8;
        } else if (this.mode == 2) {
            relevantFlag = 2;
        } else if (this.mode == 3) {
            relevantFlag = 4;
        }

        for (ColumnInfo column : columns) {
            // Example: flags 10 (8 | 2) pass mode 1 because 10 & 8 = 8, and pass mode 2 because 10
            // & 2 = 2, but fail mode 3 because 10 & 4 = 0.
            if ((column.getFlags() & relevantFlag) == relevantFlag) {
                result.add(column);
            }
        }
        
        return result;
    }
    
    public JSONObject filterJson(JSONObject json) {
        int relevantFlag = 0;
        if (this.mode == 1) {
            relevantFlag = 8;
        } else if (this.mode == 2) {
            relevantFlag = 2;
        } else if (this.mode == 3) {
            relevantFlag = 4;
        }
        
        JSONObject result = new JSONObject();

        // Walks the model's own columns rather than the JSON keys, so keys without a column are
        // dropped. Ignored columns are skipped here, unlike in filterColumns, and a column's
        // alternative name replaces its name as the JSON key.
        for (ColumnInfo column : this.mapping.getColumns()) {
            if (column.isIgnored()) {
                continue;
            }
            
            if ((column.getFlags() & relevantFlag) == relevantFlag) {
                String colName = column.getName();

                if (column.hasAltName()) {
                    colName = column.getAltName();
                }

                if (json.has(colName)) {
                    try {
                        // On a fresh result this acts as a plain put; if two columns share one
                        // key, accumulate turns the value into an array.
                        result.accumulate(colName, json.get(colName));
                    } catch (JSONException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
        
        return result;
    }
}
