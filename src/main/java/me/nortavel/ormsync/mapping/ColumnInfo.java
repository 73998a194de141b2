/*
 * Describes how one model field is exchanged as JSON. The field is found by reflection and its
 * FieldConfig annotation is read once; the constructor fixes the JSON key, and the getters consult
 * the annotation, falling back to defaults when the field has none. Fields named in the
 * annotation, such as the uuid and mime type fields, are resolved by Java field name through the
 * owning FileSyncManager.
 */
package me.nortavel.ormsync.mapping;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormsync.annotation.FieldConfig;
import me.nortavel.ormsync.parse.ColumnParser;

/**
 * How one column is exchanged as JSON. From its FieldConfig: the key (else the column name in the
 * naming style, without the "m" prefix), the alias (a JSON path such as "geometry/location/lat"),
 * the date format, the flags (8: read from answers) and whether it is left out.
 */
public class ColumnInfo {
    private final FileSyncManager manager;
    private final MetaColumn column;
    private final Field field;
    private final FieldConfig config;
    private final String name;
    private final ColumnParser parser;

    ColumnInfo(FileSyncManager manager, MetaColumn column, String namingStyle, ColumnParser parser) {
        this.manager = manager;
        this.column = column;
        this.parser = parser;
        try {
            // Only the declaring class is searched, so the column must name a field declared
            // there; a missing field becomes an unchecked RuntimeException.
            field = column.getDeclaringClass().getDeclaredField(column.getFieldName());
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        // Lets private fields be read and written through this Field.
        field.setAccessible(true);
        config = field.getAnnotation(FieldConfig.class);
        if (config != null && config.key().length() > 0) {
            name = config.key();
        } else {
            String columnName = column.getName();
            // A leading "m" is dropped only when an upper-case letter follows: "mStartTime"
            // becomes "StartTime", while "mode" stays unchanged.
            if (columnName.length() > 1 && columnName.charAt(0) == 'm' && Character.isUpperCase(columnName.charAt(1))) {
                columnName = columnName.substring(1);
            }
            if ("naming_style_lower_underscores".equals(namingStyle)) {
                // Inserts an underscore before each upper-case letter that follows a lower-case
                // letter or digit, then lowers everything: "StartTime" becomes "start_time", and
                // "url2Path" becomes "url2_path". Other naming styles keep the name as it is after
                // the prefix step.
                columnName = columnName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
            }
            name = columnName;
        }
    }

    public Field getField() {
        return field;
    }

    public MetaColumn getColumn() {
        return column;
    }

    public MetaColumn getMetaColumn() {
        return column;
    }

    /**
     * The JSON key.
     */
    public String getName() {
        return name;
    }

    /**
     * The JSON path: the alias, else the key.
     */
    public String getJsonName() {
        // The plain key is used when the alias is empty or the field has no FieldConfig; an alias
        // is a slash-separated path that readers must split.
        return hasAltName() ? getAltName() : name;
    }

    public boolean hasAltName() {
        return config != null && config.alias().length() > 0;
    }

    public String getAltName() {
        return config == null ? null : config.alias();
    }

    /**
     * FieldConfig has no setting for it.
     */
    public boolean usesFallbackName() {
        return false;
    }

    public String getDateFormat() {
        // Only fields without FieldConfig get this default pattern; annotated fields always use
        // their own dateFormat.
        return config == null ? "yyyy-MM-dd'T'HH:mm:ssZ" : config.dateFormat();
    }

    public String getFormat() {
        return getDateFormat();
    }

    public int getFlags() {
        return config == null ? 0 : config.flags();
    }

    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set: with flags 12, hasFlag(8) and hasFlag(4) hold,
        // but hasFlag(10) does not.
        return (getFlags() & flag) == flag;
    }

    public boolean isIgnored() {
        // A field is left out when its FieldConfig has indexed set to false; a field without
        // FieldConfig is never left out.
        return config != null && !config.indexed();
    }

    /**
     * The converter of the model's RequestConfig root, on the id column only.
     */
    public ColumnParser getParser() {
        return parser;
    }

    public String getRelationName() {
        return column.getRelationName();
    }

    public ColumnInfo getUuidField() {
        // Null when no name is set, and also when no field of the model has that Java name.
        return config == null || config.uuidField().length() == 0 ? null : manager.getField(config.uuidField());
    }

    public ColumnInfo getMimeTypeField() {
        return config == null || config.mimeTypeField().length() == 0 ? null : manager.getField(config.mimeTypeField());
    }

    /**
     * FieldConfig names no subtypes, parent links or parents.
     */
    public Map<String, ColumnInfo> getSubtypeInfos() {
        return Collections.emptyMap();
    }

    public ColumnInfo getKeyColumn() {
        return null;
    }

    public Object getParentLink() {
        return null;
    }

    public ColumnInfo getParent() {
        return null;
    }
}
