/*
 * Orders pairs of a reflected field and its Column annotation alphabetically by the field's Java
 * name, ignoring the annotation.
 */
package me.nortavel.ormprovider.meta;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

import me.nortavel.ormprovider.annotation.Column;

class FieldNameComparator implements Comparator<Map.Entry<Field, Column>> {
    private final MetaTable table;

    FieldNameComparator(MetaTable table) {
        this.table = table;
    }

    @Override
    final public int compare(Map.Entry<Field, Column> fieldAnnotationEntry, Map.Entry<Field, Column> otherFieldAnnotationEntry) {
        // String.compareTo is case-sensitive, so "mZed" sorts before "mabc" because uppercase
        // letters come before lowercase ones.
        return fieldAnnotationEntry.getKey().getName().compareTo(otherFieldAnnotationEntry.getKey().getName());
    }
}
