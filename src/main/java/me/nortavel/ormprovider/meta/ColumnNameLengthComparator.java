package me.nortavel.ormprovider.meta;

import java.util.Comparator;

/**
 * Longest column name first. Example: "name_full" (9) sorts before "name" (4).
 */
class ColumnNameLengthComparator implements Comparator<MetaColumn> {
    private final MetaTable me;

    ColumnNameLengthComparator(MetaTable me) {
        this.me = me;
    }

    @Override
    final public int compare(MetaColumn column, MetaColumn column1) {
        return column1.getName().length() - column.getName().length();
    }
}
