/*
 * Compares an old and a new JSON object of one model class and builds two objects that hold only
 * what differs: old values in one and new values in the other. The constructor runs the
 * comparison, and a key present on only one side goes only to that side's diff. Nested arrays are
 * matched element by element through JsonArrayDiff, and nested model objects are diffed
 * recursively; the element or field class is looked up through FileSyncManager. The id field stays
 * in both diffs so that a nested diff remains identifiable, and both getters return null when
 * nothing differs.
 */
package me.nortavel.ormsync.json;

import java.lang.reflect.ParameterizedType;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.nortavel.ormsync.mapping.FileSyncManager;
import me.nortavel.ormsync.util.JsonComparer;

public class JsonObjectDiff {

    private JSONObject oldDiff = new JSONObject();
    private JSONObject newDiff = new JSONObject();
    private JSONObject oldObject;
    private JSONObject newObject;
    private FileSyncManager mapping;

    public JsonObjectDiff(JSONObject old, JSONObject n, Class<?> modelType) 
            throws JSONException 
    {
        this.oldObject = old;
        this.newObject = n;
        
        this.mapping = FileSyncManager.forClass(modelType);
        
        this.computeDiff();
    }
    
    private void computeDiff() throws JSONException {
        for (Iterator<String> objIter = this.oldObject.keys(); 
                objIter.hasNext();)
        {
            String key = objIter.next();
            if (!this.newObject.has(key)) {
                oldDiff.accumulate(key, this.oldObject.get(key));
            }
        }
        for (Iterator<String> objIter = this.newObject.keys(); 
                objIter.hasNext();)
        {
            String key = objIter.next();
            
            if (!this.oldObject.has(key)) {
                this.newDiff.accumulate(key, this.newObject.get(key));
            } else {
                // This check comes before the null checks, so the id is recorded even when it is
                // unchanged. The cleanup at the end removes it again when it is the only entry.
                if (key.equals(this.mapping.getIdFieldName())) {
                    // the id is always kept in both diffs
                    this.newDiff.accumulate(key, this.newObject.get(key));
                    this.oldDiff.accumulate(key, this.oldObject.get(key));
                } else if (this.oldObject.isNull(key) && this.newObject.isNull(key)) {
                    // skip
                } else if (this.oldObject.isNull(key) ^ this.newObject.isNull(key)) {
                    // Exactly one side is null, so the value changed; both the null and the other
                    // value are recorded.
                    this.newDiff.accumulate(key, this.newObject.get(key));
                    this.oldDiff.accumulate(key, this.oldObject.get(key));
                } else {
                    // both set
                    Object oldValue = this.oldObject.get(key);
                    Object nValue = this.newObject.get(key);
                    if (oldValue.getClass().isAssignableFrom(JSONArray.class) 
                            && nValue.getClass().isAssignableFrom(JSONArray.class)) 
                    {
                        JSONArray oldArray = (JSONArray)oldValue;
                        JSONArray nArray = (JSONArray)nValue;
                        
                        // Array keys must map to a column whose field is declared as a
                        // parameterised List; its type argument is the element model class.
                        Class<?> subTypeClass = (Class<?>)((ParameterizedType)
                                this.mapping.findColumnInfo(key).getField().
                                    getGenericType()).getActualTypeArguments()[0];
                                    
                        JsonArrayDiff arrayDiff = new JsonArrayDiff(oldArray, nArray, subTypeClass);
                        
                        // getNewOnly and getOldOnly are null together, so one check covers both.
                        if (arrayDiff.getNewOnly() != null) {
                            this.newDiff.accumulate(key, arrayDiff.getNewOnly());
                            this.oldDiff.accumulate(key, arrayDiff.getOldOnly());
                        }
                    } else if (oldValue.getClass().isAssignableFrom(JSONObject.class) 
                            && nValue.getClass().isAssignableFrom(JSONObject.class) 
                            && (this.mapping.findColumnInfo(key) != null 
                                    && !this.mapping.findColumnInfo(key).getField().getType().
                                                equals(JSONObject.class))) 
                    {
                        // JSONObjects are either a nested SyncModel class or a
                        // raw JSONObject that is compared as a whole.
                        JsonObjectDiff objectDiff = new JsonObjectDiff(
                                (JSONObject) oldValue, 
                                (JSONObject) nValue,
                                this.mapping.findColumnInfo(key).getField().getType());
                        JSONObject oldDiffPart = objectDiff.getOldDiff();
                        JSONObject newDiffPart = objectDiff.getNewDiff();
                        
                        // A null nested diff means the nested objects are equal, so the key is
                        // left out.
                        if (oldDiffPart != null) {
                            this.newDiff.accumulate(key, newDiffPart);
                            this.oldDiff.accumulate(key, oldDiffPart);
                        }
                    } else {
                        // Raw JSONObjects are treated as values
                        if (this.mapping.findColumnInfo(key) != null ? 
                                this.mapping.findColumnInfo(key).getField().getType().equals(JSONObject.class)
                                : oldValue instanceof JSONObject && nValue instanceof JSONObject)
                        {
                            // Raw JSONObject fields and objects under unmapped keys are compared
                            // as whole values, never diffed per key.
                            if (!JsonComparer.jsonObjectsEqual(this.oldObject.getJSONObject(key), 
                                    this.newObject.getJSONObject(key))) 
                            {
                                this.newDiff.accumulate(key, this.newObject.get(key));
                                this.oldDiff.accumulate(key, this.oldObject.get(key));
                            }
                        } else if (!oldValue.equals(nValue)) {
                            this.newDiff.accumulate(key, this.newObject.get(key));
                            this.oldDiff.accumulate(key, this.oldObject.get(key));
                        }
                    }
                }
            }
        }
        
        // Example with an id field named id: old {id: 5, name: a} and new {id: 5, name: a} leave
        // {id: 5} in both diffs. The equal ids are then removed, both diffs become empty, and the
        // getters return null. Different ids keep both diffs.
        if (this.oldDiff.length() == 1 && this.oldDiff.has(this.mapping.getIdFieldName()) 
                && this.newDiff.length() == 1 && this.newDiff.has(this.mapping.getIdFieldName()
                ) && this.oldDiff.get(this.mapping.getIdFieldName()).
                    equals(this.newDiff.get(this.mapping.getIdFieldName()))) 
        {
            this.oldDiff.remove(this.mapping.getIdFieldName());
            this.newDiff.remove(this.mapping.getIdFieldName());
        }
    }
    
    public JSONObject getOldDiff() {
        // Both getters return null together, once both diffs are empty.
        return this.oldDiff.length() == 0 && this.newDiff.length() == 0
                ? null
                : this.oldDiff;
    }
    
    public JSONObject getNewDiff() {
        return this.oldDiff.length() == 0 && this.newDiff.length() == 0
                ? null
                : this.newDiff;
    }
}
