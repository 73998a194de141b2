/*
 * Orders metadata columns so that longer column names come before shorter ones.
 */
package me.nortavel.ormprovider.meta;

import java.util.Comparator;

class ColumnNameLengthComparator implements Comparator<MetaColumn> {
    private final MetaTable table;

    ColumnNameLengthComparator(MetaTable table) {
        this.table = table;
    }

    @Override
    final public int compare(MetaColumn column, MetaColumn otherColumn) {
        // This returns the second length minus the first: names of length 5 and 3 give 3 - 5 = -2,
        // so the longer name sorts first.
        return otherColumn.getName().length() - column.getName().length();
    }
}
