package me.nortavel.ormsync.parse;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.RelationTree;

/**
 * base class for parsing external data into models that can be saved to a db
 *
 * @param <PARSER> - the base type of the parser you're using: JsonParser, etc.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseParser<PARSER> {
    /**
     * Holds the mapping tree built from source, the collector for top-level rows, and a cache of
     * reserved ids shared by the whole parse.
     */
    private MetaTable table;
    private final ParseNode node;
    private final RelationTree source;
    private final MetaColumn column;
    private final Long rowId;
    private final ModelCollector objects;
    private final ModelCache cache;

    protected BaseParser(MetaTable table, RelationTree source, MetaColumn column, Long rowId) {
        this.table = table;
        // The tree is built once per parser. Fields that do not appear in it are never read into
        // rows.
        this.node = new ParseNode(source);
        this.source = source;
        this.column = column;
        this.rowId = rowId;
        this.objects = new ModelCollector(table.getTableClass());
        this.cache = new ModelCache(table);
    }

    public ParseNode getNode() {
        return node;
    }

    public MetaTable getTable() {
        return table;
    }

    public ModelCollector getObjects() {
        return objects;
    }

    public ModelCache getCache() {
        return cache;
    }

}
