/*
 * Maps one entity field to one SQLite column in both directions. The static factory picks a
 * subclass from the column's field type, and parent (relation) columns always get EntityParser.
 * write reads the field through the MetaColumn and passes a non-null value to putValue, or calls
 * putNull, under the column name. read takes the subclass's readValue result from a cursor and
 * sets it on the object, so subclasses only decide how values enter ContentValues and leave a
 * Cursor.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

import me.nortavel.ormprovider.exception.ColumnException;
import me.nortavel.ormprovider.meta.MetaColumn;

import org.json.JSONObject;

public abstract class ColumnParser {
    protected MetaColumn column;

    public ColumnParser(MetaColumn column) {
        this.column = column;
    }

    /**
     * The parent check comes first, so a relation column is stored as a key even when its field
     * type would match a case below. A type matching none of the cases falls through to
     * StringParser and is stored as its toString text.
     */
    public static ColumnParser create(MetaColumn column) {

        if(column.isParentColumn()) {
            return new EntityParser(column);
        }

        Class<?> fieldType = column.getFieldType();

        // Each primitive is checked beside its wrapper, since int.class and Integer.class are
        // distinct classes and isAssignableFrom matches a primitive class only to itself.
        if(long.class.isAssignableFrom(fieldType) || Long.class.isAssignableFrom(fieldType)) {
            return new LongParser(column);
        } else if(int.class.isAssignableFrom(fieldType) || Integer.class.isAssignableFrom(fieldType)) {
            return new IntegerParser(column);
        } else if(String.class.isAssignableFrom(fieldType)) {
            return new StringParser(column);
        } else if(JSONObject.class.isAssignableFrom(fieldType)) {
            return new JsonParser(column);
        } else if(Calendar.class.isAssignableFrom(fieldType)) {
            return new CalendarParser(column);
        } else if(boolean.class.isAssignableFrom(fieldType) || Boolean.class.isAssignableFrom(fieldType)) {
            return new BooleanParser(column);
        } else if(float.class.isAssignableFrom(fieldType) || Float.class.isAssignableFrom(fieldType)) {
            return new FloatParser(column);
        } else if(double.class.isAssignableFrom(fieldType) || Double.class.isAssignableFrom(fieldType)) {
            return new DoubleParser(column);
        } else if(char.class.isAssignableFrom(fieldType) || Character.class.isAssignableFrom(fieldType)) {
            return new CharacterParser(column);
        } else if(byte[].class.isAssignableFrom(fieldType)) {
            return new BlobParser(column);
        } else {
            return new StringParser(column);
        }
    }
    
    public abstract void putNull(ContentValues contentValues, String colName);
    
    public void write(Object object, ContentValues contentValues) {
        Object value = column.readValue(object);
        if (value != null) {
            putValue(value, contentValues, column.getName());
        } else {
            putNull(contentValues, column.getName());
        }
    }

    protected abstract void putValue(Object object, ContentValues contentValues, String colName);

    public void read(Object object, Cursor cursor, int columnIndex) {
        Object value = readValue(cursor, columnIndex);
        try {
            column.setValue(object, value);
        } catch (IllegalArgumentException e) {
            // For example, an Integer 42 gives the suffix " of type Integer", while a null value
            // gets no type suffix.
            String type = (value == null) ? "" : " of type " + value.getClass().getSimpleName();
            throw new ColumnException(column, "read value '" + value + "'" + type + " from sqlite cursor to an object", e);
        }
    }

    protected final boolean isPrimitive() {
        return column.getFieldType().isPrimitive();
    }

    public abstract Object readValue(Cursor cursor, int columnIndex);
}
