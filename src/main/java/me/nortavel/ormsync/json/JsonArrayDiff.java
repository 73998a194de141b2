/*
 * Computes how two JSON arrays of model objects differ, matching elements by the id field that
 * FileSyncManager reports for the element model class. The constructor runs the whole comparison,
 * so the result is fixed once the object is built. Old elements with no counterpart go to the
 * old-only array, and new elements with no counterpart go to the new-only array. Matched pairs
 * that differ add their old and new JsonObjectDiff parts to the matching arrays. Elements that are
 * not objects, or that lack a non-null id, are ignored.
 */
package me.nortavel.ormsync.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.nortavel.ormsync.mapping.FileSyncManager;

public class JsonArrayDiff {

    private JSONArray oldOnly = new JSONArray();
    private JSONArray newOnly = new JSONArray();
    private JSONArray oldArray;
    private JSONArray newArray;
    private FileSyncManager mapping;

    public JsonArrayDiff(JSONArray old, JSONArray n, Class<?> modelType) 
            throws JSONException 
    {
        this.oldArray = old;
        this.newArray = n;
        
        this.mapping = FileSyncManager.forClass(modelType);
        
        this.computeDiff();
    }
    
    /**
     * Linear scan that returns the first object whose id, read as text with optString, equals
     * withId, or null if none does. Comparing text lets a numeric 5 match a string "5". Each pass
     * costs the old length times the new length.
     */
    private JSONObject findMatch(String withId, JSONArray whereTo) throws JSONException {
        for (int i=0; i<whereTo.length(); i++) {
            Object thisContent = whereTo.get(i);
            // Only elements whose runtime class is JSONObject itself pass this check; plain
            // values, nested arrays and JSONObject.NULL are skipped.
            if (thisContent.getClass().isAssignableFrom(JSONObject.class)) {
                JSONObject newObj = (JSONObject)thisContent;
                if (newObj.has(this.mapping.getIdFieldName()) && !newObj.isNull(this.mapping.getIdFieldName())) {
                    if (newObj.optString(this.mapping.getIdFieldName()).equals(withId)) {
                        return newObj;
                    }
                }
            }
        }
        
        return null;
    }
    
    private void computeDiff() throws JSONException {
        for (int i = 0; i < oldArray.length(); i++) {
            Object thisContent = oldArray.get(i);
            if (thisContent.getClass().isAssignableFrom(JSONObject.class)) {
                JSONObject newObj = (JSONObject)thisContent;
                if (newObj.has(this.mapping.getIdFieldName()) && !newObj.isNull(this.mapping.getIdFieldName())) {
                    JSONObject match = this.findMatch(newObj.optString(this.mapping.getIdFieldName()), newArray);
                    if (match == null) {
                        oldOnly.put(newObj);
                    } else {
                        JsonObjectDiff newDiffs = new JsonObjectDiff(newObj, match, this.mapping.getModelClass());
                        // A null new diff means the pair has no differences, so equal elements add
                        // nothing to either array.
                        if (newDiffs.getNewDiff() != null) {
                            oldOnly.put(newDiffs.getOldDiff());
                            newOnly.put(newDiffs.getNewDiff());
                        }
                    }
                }
            }
        }
        // This second pass only collects additions; matched pairs were handled above, so each pair
        // is diffed once.
        for (int i = 0; i < newArray.length(); i++) {
            Object thisContent = newArray.get(i);
            if (thisContent.getClass().isAssignableFrom(JSONObject.class)) {
                JSONObject newObj = (JSONObject)thisContent;
                if (newObj.has(this.mapping.getIdFieldName()) && !newObj.isNull(this.mapping.getIdFieldName())) {
                    JSONObject match = this.findMatch(newObj.optString(this.mapping.getIdFieldName()), oldArray);
                    if (match == null) {
                        newOnly.put(newObj);
                    }
                }
            }
        }
    }
    
    public JSONArray getOldOnly() {
        // Both getters return null together when neither array has entries, so a caller can test
        // one and then use both.
        return this.oldOnly.length() == 0 && this.newOnly.length() == 0
                ? null
                : this.oldOnly;
    }
    
    public JSONArray getNewOnly() {
        return this.oldOnly.length() == 0 && this.newOnly.length() == 0
                ? null
                : this.newOnly;
    }
}
