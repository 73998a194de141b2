package me.nortavel.ormprovider.meta;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

import me.nortavel.ormprovider.annotation.Column;

/**
 * Orders fields by Java field name, ascending, giving columns a fixed order. The table argument is
 * unused.
 */
class FieldNameComparator implements Comparator<Map.Entry<Field, Column>> {
    private final MetaTable me;

    FieldNameComparator(MetaTable me) {
        this.me = me;
    }

    @Override
    final public int compare(Map.Entry<Field, Column> fieldAnnotationEntry, Map.Entry<Field, Column> fieldAnnotationEntry1) {
        return fieldAnnotationEntry.getKey().getName().compareTo(fieldAnnotationEntry1.getKey().getName());
    }
}
