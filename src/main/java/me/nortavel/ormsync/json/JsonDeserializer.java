/*
 * Builds SyncModel instances from JSONObjects by reflection, driven by the column list that
 * FileSyncManager keeps for the model class. deserialize creates an instance through its
 * no-argument constructor and passes it to populate, which writes every mapped field found in the
 * JSON. populate can also refresh an existing instance in place. Nested models and lists are
 * expanded only where the RelationTree has a relation for the field, and they are read by a child
 * deserializer built with the child tree and the same ObjectCache. Without a relation, a nested
 * value is read as an id.
 */
package me.nortavel.ormsync.json;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.nortavel.ormprovider.parsing.RowParser;
import me.nortavel.ormprovider.parsing.ValueHelper;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.mapping.ColumnInfo;
import me.nortavel.ormsync.mapping.FileSyncManager;
import me.nortavel.ormsync.model.SyncModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDeserializer<T extends SyncModel> 
{
    private static HashMap<Class<?>, JsonDeserializer<?>> instances = 
            new HashMap<Class<?>, JsonDeserializer<?>>();
    
    /**
     * Lazily filled map from pattern text to a Locale.US SimpleDateFormat; dateFormat returns the
     * same instance for a pattern on every call.
     */
    private static HashMap<String, SimpleDateFormat> dateFormats;
    
    /**
     * Shared identity map, which may be null. When it is null, no lookups or registrations happen,
     * and id-only references in plain model fields are set to null.
     */
    private ObjectCache cache;
    
    private FileSyncManager tableInfo;

    private Class<T> type;
    
    /**
     * Decides which model and list fields are expanded from nested JSON rather than read as ids,
     * and also affects which JSON name a column is read from.
     */
    private RelationTree relations;
    
    public static SimpleDateFormat dateFormat(String format) {
        if (dateFormats == null) {
            dateFormats = new HashMap<String, SimpleDateFormat>();
        }
        
        if (!dateFormats.containsKey(format)) {
            dateFormats.put(format, new SimpleDateFormat(format, Locale.US));
        }
        
        return dateFormats.get(format);
    }
    
    /**
     * A null relations string falls back to a RelationTree built from the type alone.
     */
    public JsonDeserializer(Class<T> type, String relations, ObjectCache cache) {
        this.cache = cache;
        this.tableInfo = FileSyncManager.forClass(type);
        this.type = type;
        
        if (relations == null) {
            this.relations = new RelationTree(type);
        } else {
            this.relations = new RelationTree(type, relations);
        }
    }
    
    /**
     * Takes an already built tree, as nested deserializers do. A null tree again falls back to one
     * built from the type.
     */
    public JsonDeserializer(Class<T> type, RelationTree relations, ObjectCache cache) {
        this.cache = cache;
        this.tableInfo = FileSyncManager.forClass(type);
        this.type = type;
        this.relations = relations;
        
        if (this.relations == null) {
            this.relations = new RelationTree(type);
        }
    }
    
    public FileSyncManager getTableInfo() {
        return this.tableInfo;
    }
    
    /**
     * The model class needs a no-argument constructor of any visibility. Reflection failures here
     * are printed and rethrown unchecked, while field errors from populate arrive as
     * JsonMappingException.
     */
    public T deserialize(JSONObject obj) throws JsonMappingException {
        T instance = null;
        try {
            Constructor<T> constr = this.type.getDeclaredConstructor();
            constr.setAccessible(true);
            instance = constr.newInstance();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch (SecurityException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch (InstantiationException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        
        this.populate(instance, obj);
        
        return instance;
    }
    
    public void populate(T parentModel, JSONObject obj) throws JsonMappingException {
        // Registers the model under its JSON id before any field is read. Nested JSON read later
        // in this call that refers to the same id then resolves to this instance instead of a new
        // one.
        if (this.tableInfo.getTable().getPrimaryKeyColumn() != null
            && this.cache != null 
            && obj.has(this.tableInfo.getIdColumn().getName())) 
        {
            // optLong yields 0 when the value is not numeric.
            long idVal = obj.optLong(this.tableInfo.getIdColumn().getName());
            // The cache rejects a duplicate id. An id that is already cached therefore leaves both
            // the model's key and the cache untouched here.
            if (this.cache.get(this.tableInfo.getTable(), idVal) == null) {
                this.tableInfo.getTable().getPrimaryKeyColumn(
                    ).setValue(parentModel, idVal);
                this.cache.put(this.tableInfo.getTable(), parentModel);
            }
        }
        
        for (ColumnInfo column : this.tableInfo.getColumns()) {
            if (column.getParentLink() != null) {
                continue;
            }
            
            Field f = column.getField();
            String fieldName = column.getName();
            
            // Picks the JSON key. An alternative name wins when the field has no expanded
            // relation. A fallback-name column tries its main name first and switches to the
            // alternative only when the relation is expanded and the main name is missing. A key
            // absent from the JSON leaves the field unchanged.
            if (column.hasAltName() && !this.relations.hasRelation(f.getName())) {
                fieldName = column.getAltName();
            } else if (column.usesFallbackName()) {
                if (this.relations.hasRelation(f.getName()) && !obj.has(fieldName)) {
                        fieldName = column.getAltName();
                }
            }
            
            if (obj.has(fieldName)) {
                try {
                    f.setAccessible(true);
                    // A JSON null resets the field to ValueHelper's default for its type. Columns
                    // with subtypes skip this step, so their nulls reach the String branch as
                    // text.
                    if (obj.isNull(fieldName) && column.getSubtypeInfos().size() == 0) {
                        f.set(parentModel, ValueHelper.defaultValue(f.getType()));
                    } else if (String.class.isAssignableFrom(f.getType())) {
                        String value = obj.get(fieldName).toString();

                        // Find the right model to save this into..
                        if (column.getSubtypeInfos().size() == 0) {
                            f.set(parentModel, value);
                        } else {
                            // The string acts as a discriminator. The subtype field whose key
                            // equals it receives a model with the id from the key column, taken
                            // from the cache or created and cached, and every other subtype field
                            // is cleared. The String field itself is not assigned in this case.
                            for (Map.Entry<String, ColumnInfo> entry : column.getSubtypeInfos().entrySet()) {
                                entry.getValue().getField().setAccessible(true);
                                if (entry.getKey().equals(value)) {
                                    long sfid = obj.getLong(column.getKeyColumn().getName());
                                    SyncModel parent = null;
                                    // The cache is consulted only once it holds some model of that
                                    // type; otherwise a new instance is made.
                                    if ((this.cache != null) & sfid > 0 && this.cache.contains(entry.getValue().getField().getType())) {
                                        parent = this.cache.get(entry.getValue().getField().getType(), sfid);
                                    }
                                    
                                    if (parent == null) {
                                        Constructor constr = entry.getValue().getField().getType().getDeclaredConstructor();
                                        constr.setAccessible(true);
                                        parent = (SyncModel)constr.newInstance();
                                        parent.setId(sfid);
                                        if (this.cache != null) {
                                            this.cache.put(entry.getValue().getField().getType(), parent);
                                        }
                                    }

                                    entry.getValue().getField().set(parentModel, parent);
                                } else {
                                    entry.getValue().getField().set(parentModel, null);
                                }
                            }
                        }
                    } else if (JSONObject.class.isAssignableFrom(f.getType())) {
                        f.set(parentModel, obj.getJSONObject(fieldName));
                    } else if (int.class.isAssignableFrom(f.getType())) {
                        // getInt and the other typed getters throw JSONException when the value
                        // cannot be converted, and that becomes a JsonMappingException below.
                        f.setInt(parentModel, obj.getInt(fieldName));
                    } else if (boolean.class.isAssignableFrom(f.getType())) {
                        f.setBoolean(parentModel, obj.getBoolean(fieldName));
                    } else if (SyncModel.class.isAssignableFrom(f.getType())) {
                        Constructor subC = f.getType().getDeclaredConstructor();
                        subC.setAccessible(true);
                        
                        // With an expanded relation, a cached model with the nested id is updated
                        // in place; otherwise the child deserializer builds a new one, and its
                        // populate may register it in the cache. Either way the parent is added to
                        // the child's list on the related column, so both sides are linked.
                        if (this.relations.hasRelation(f.getName())) {
                            SyncModel self_as_subtype = null;
                            JSONObject subObj = obj.getJSONObject(fieldName);
                            JsonDeserializer dserializer = new JsonDeserializer(f.getType(), 
                                                            this.relations.findChild(f.getName()),
                                                            this.cache);
                            
                            // An id of 0, meaning none was given, skips the cache lookup.
                            long sfid = 0;
                            if (subObj.has(dserializer.getTableInfo().getIdFieldName())) {
                                sfid = subObj.getLong(dserializer.getTableInfo().getIdFieldName());
                            }
                            
                            if (this.cache != null && sfid > 0) {
                                self_as_subtype = this.cache.get(f.getType(), sfid);
                            }
                            
                            if (self_as_subtype != null) {
                                dserializer.populate(self_as_subtype, subObj);
                                
                                f.set(parentModel, self_as_subtype);
                                column.getMetaColumn().getRelatedColumn(
                                    ).addToList(self_as_subtype, parentModel);
                            } else {
                                SyncModel self_as_subtype2 = dserializer.deserialize(subObj);
                                f.set(parentModel, self_as_subtype2);
                                column.getMetaColumn().getRelatedColumn(
                                    ).addToList(self_as_subtype2, parentModel);
                            }
                        } else {
                            // Without a relation only the id is given
                            
                            long sfid = obj.getLong(fieldName);                            
                            // Non-positive ids leave the field unchanged. With a cache, a missing
                            // model is created bare with just its id and cached, so later
                            // references share it; without a cache, the field is set to null.
                            if (sfid > 0) {
                                SyncModel self_as_subtype = null;
                                if ((this.cache != null) & sfid > 0 && this.cache.contains(f.getType())) {
                                    self_as_subtype = this.cache.get(f.getType(), sfid);
                                }

                                if (this.cache != null && self_as_subtype == null) {
                                    self_as_subtype = (SyncModel)subC.newInstance();
                                    self_as_subtype.setId(sfid);
                                    this.cache.put(f.getType(), self_as_subtype);
                                }

                                f.set(parentModel, self_as_subtype);
                            }
                        }
                    } else if (List.class.isAssignableFrom(f.getType())) {
                        if (this.relations.hasRelation(f.getName())) {
                            JSONArray subObj = obj.getJSONArray(fieldName);
                            // The element type comes from the type argument of the field's
                            // declared List<X> type.
                            Class<? extends SyncModel> subT = (Class<SyncModel>)((ParameterizedType)f.getGenericType()).getActualTypeArguments()[0];
                            JsonDeserializer dserializer = new JsonDeserializer(subT, 
                                                            this.relations.findChild(f.getName()),
                                                            this.cache);

                            // An existing list is kept and merged into, so repeated populate calls
                            // add to it rather than replace it.
                            List self_as_subtype = (List)f.get(parentModel);
                            if (self_as_subtype == null) {
                                self_as_subtype = new ArrayList();
                                f.set(parentModel, self_as_subtype);
                            }

                            for (int j = 0; j < subObj.length(); j++) {
                                SyncModel repeated = null;
                                // Each element is either a nested object or a bare id;
                                // optJSONObject returns null for the id form. An object without an
                                // id field keeps sfid at 0 and is always built fresh.
                                JSONObject repObj = subObj.optJSONObject(j);
                                long sfid = 0;
                                if (repObj == null) {
                                    sfid = subObj.getLong(j);
                                } else {
                                    if (repObj.has(dserializer.getTableInfo().getIdFieldName())) {
                                        sfid = repObj.getLong(dserializer.getTableInfo().getIdFieldName());
                                    }
                                }

                                if (this.cache != null && sfid > 0) {
                                    repeated = this.cache.get(subT, sfid);

                                    // A cached model gets its back-reference set and is added
                                    // once; the contains check prevents duplicates when the same
                                    // id appears again.
                                    if (repeated != null) {
                                        column.getMetaColumn().getRelatedColumn(
                                            ).setValue(repeated, parentModel
                                            );

                                        if (!self_as_subtype.contains(repeated)) {
                                            self_as_subtype.add(repeated);
                                        }
                                    }
                                }

                                // There are three outcomes. A cached model with an object is
                                // updated in place. An uncached object is deserialized, added and
                                // linked as a new model. An uncached bare id creates an empty
                                // model with only its primary key set. A cached bare id needs
                                // nothing further.
                                if (repeated != null && repObj != null) {
                                    dserializer.populate(repeated, repObj
                                        );
                                } else if (repeated == null && repObj != null) {
                                    SyncModel self_as_subtype2 = dserializer.deserialize(repObj);
                                    self_as_subtype.add(self_as_subtype2);

                                    column.getMetaColumn().getRelatedColumn(
                                        ).setValue(self_as_subtype2, parentModel
                                        );
                                } else if (repeated == null && repObj == null) {
                                    // only the id is given, so a bare model is created for it
                                    SyncModel self_as_subtype2 = (SyncModel)RowParser.forClass(dserializer.type).newInstance();

                                    column.getMetaColumn().getRelatedTable(
                                        ).getPrimaryKeyColumn().setValue(self_as_subtype2, sfid);

                                    // Only positive ids are cached, so an id of 0 never occupies a
                                    // cache slot.
                                    if (self_as_subtype2 != null & this.cache != null && self_as_subtype2.getId() > 0) {
                                        this.cache.put(subT, self_as_subtype2);
                                    }
                                    self_as_subtype.add(self_as_subtype2);

                                    column.getMetaColumn().getRelatedColumn(
                                        ).setValue(self_as_subtype2, parentModel
                                        );
                                }
                            }
                        }
                    } else if (double.class.isAssignableFrom(f.getType())) {
                        f.setDouble(parentModel, obj.getDouble(fieldName));
                    } else if (long.class.isAssignableFrom(f.getType())) {
                        f.setLong(parentModel, obj.getLong(fieldName));
                    } else if (float.class.isAssignableFrom(f.getType())) {
                        // JSON has no float type, so the double is read and then narrowed, which
                        // may lose precision.
                        f.setFloat(parentModel, (float)obj.getDouble(fieldName));
                    } else if (Calendar.class.isAssignableFrom(f.getType())) {
                        String dateString = obj.getString(fieldName);
                        // When both the text and the pattern end in Z, the trailing Z is replaced
                        // with GMT+00:00 so that the pattern's zone letter reads it as a UTC
                        // offset.
                        if (dateString.endsWith("Z") && column.getDateFormat().endsWith("Z")) {
                            dateString = dateString.substring(0, dateString.length() - 1) + "GMT+00:00";
                        }
                        
                        // The calendar's zone is fixed to GMT, while the instant comes from the
                        // parsed text.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

                        calendar.setTime(JsonDeserializer.dateFormat(column.getDateFormat()
                            ).parse(dateString));
                        f.set(parentModel, calendar);
                    }
                } catch (JSONException ex) {
                    // Each checked failure is wrapped with the model type, field and JSON key. It
                    // stops the loop, so fields already written keep their new values.
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (IllegalArgumentException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (IllegalAccessException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (ParseException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (SecurityException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (InstantiationException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (InvocationTargetException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                } catch (NoSuchMethodException ex) {
                    throw new JsonMappingException(this.type, f, fieldName, "read from json", ex);
                }
            }
        }
        
    }
}
