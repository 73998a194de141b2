/*
 * Stores a reference to another entity as that entity's key in this column, and reads it back as a
 * new instance that carries only that key. The key column and its parser come from the related
 * table when the column names one, and otherwise from the id column found on the field's type.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;

import me.nortavel.ormprovider.exception.ColumnException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;

public class EntityParser extends ColumnParser {
    MetaColumn relatedColumn;
    @SuppressWarnings("unchecked")
    public EntityParser(MetaColumn column) {
        super(column);

        // An id column found by type gets its parser built here, so the getParser calls below
        // return a parser for the key's own type.
        if(column.getRelatedTable() == null) {
            relatedColumn = MetaTable.findIdColumn(column.getFieldType());
            relatedColumn.setParser(ColumnParser.create(relatedColumn));
        } else {
            relatedColumn = column.getRelatedTable().getPrimaryKeyColumn();
        }
    }

    @Override
    public void putNull(ContentValues contentValues, String colName) {
        relatedColumn.getParser().putNull(contentValues, column.getName());
    }

    @Override
    protected void putValue(Object object, ContentValues contentValues, String colName) {
        // The key is read from the referenced object, and a referenced entity whose key is still
        // null is written as NULL.
        Object id = relatedColumn.readValue(object);
        if (id != null) {
            relatedColumn.getParser().putValue(id, contentValues, column.getName());
        } else {
            putNull(contentValues, column.getName());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object readValue(Cursor cursor, int columnIndex) {
        Object entity = null;
        try {
            // An empty key yields a null reference: a null cell, numeric 0 or false counts as
            // empty, so a row holding key 0 maps to no entity. An empty string is not empty and
            // still yields an instance.
            if(!ValueHelper.isEmpty(relatedColumn.getParser().readValue(cursor, columnIndex))) {
                entity = column.getConstructor().newInstance();
                relatedColumn.setValue(entity, relatedColumn.getParser().readValue(cursor, columnIndex));
            }

        } catch (IllegalArgumentException e) {
            throw new ColumnException(relatedColumn, "write values from sqlite cursor to an object", e);
        } catch (InstantiationException e) {
            throw new ColumnException(relatedColumn, "write values from sqlite cursor to an object", e);
        } catch (IllegalAccessException e) {
            throw new ColumnException(relatedColumn, "write values from sqlite cursor to an object", e);
        } catch (InvocationTargetException e) {
            throw new ColumnException(relatedColumn, "write values from sqlite cursor to an object", e);
        }
        return entity;
    }
}
