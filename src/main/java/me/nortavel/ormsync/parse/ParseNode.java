/*
 * Builds the tree, one level per table, that maps JSON keys to columns and related tables;
 * JsonModelParser uses it to route each key it reads. Simple nodes hold one column, relation nodes
 * are built recursively from a RelationTree child, and table nodes only group nested keys for the
 * same row. insertMapping and addMapping split names containing "/" into chains of table nodes,
 * and a final key that is already present keeps its first node. ColumnInfo entries are stored
 * beside children so the parser can look up a field's date format.
 */
package me.nortavel.ormsync.parse;

import java.util.HashMap;
import java.util.HashSet;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.mapping.ColumnInfo;
import me.nortavel.ormsync.mapping.FileSyncManager;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * a node in a parse tree for loading models from external data sources
 */
public class ParseNode {
    /**
     * Children are keyed by JSON name. A key containing "/" becomes a chain of table nodes, one
     * per segment, so that nested JSON objects can map onto a single row. When parser is set, it
     * parses a simple field's value in place of the type switch.
     */
    private ColumnParser parser;
    /**
     * Set only for relation children whose ColumnInfo has a parent; parseArrayItems then parses
     * each element into a row of that parent's related table.
     */
    private ParseNode parent;
    private HashMap<String, ParseNode> children = new HashMap<String, ParseNode>();
    /**
     * ColumnInfo for each direct child key, returned by getMapping.
     */
    private HashMap<String, ColumnInfo> columns = new HashMap<String, ColumnInfo>();
    /**
     * True only for single-column nodes made by the MetaColumn constructor.
     */
    private final boolean simple;
    private MetaTable table;
    private MetaColumn column;
    /**
     * True only for grouping nodes made by the MetaTable constructor; multi-segment key paths may
     * pass only through these.
     */
    private boolean tableNode;

    /**
     * Builds the mapping tree for the source table. Relation children whose JSON name is empty
     * are stored under their column info name. All other relation children are inserted along
     * their JSON name path.
     */
    public ParseNode(RelationTree source) {
        this.simple = false;
        this.table = source.getTable();

        FileSyncManager mapping = FileSyncManager.getInstance(table.getTableClass());

        // Holds the column names already added as relation children, so the second pass does not
        // map them again.
        HashSet<String> ignore = new HashSet<String>();
        if (source != null) {
            for (RelationTree child : source.getChildren()) {
                ColumnInfo info = mapping.getColumnInfo(child.getColumn().getName());
                if (StringUtils.isEmpty(info.getJsonName())) {
                    ParseNode node = new ParseNode(child, child.getColumn());
                    if (info.getParent() != null) {
                        // The parent node is built from a new RelationTree for the parent column's
                        // related table and records that parent column.
                        node.setParent(new ParseNode(new RelationTree(info.getParent().getColumn().getRelatedTable().getTableClass()), info.getParent().getColumn()));
                    }
                    children.put(info.getName(), node);
                    columns.put(info.getName(), info);
                    ignore.add(child.getColumn().getName());
                } else {
                    insertMapping(info, child, info.getJsonName());
                }
            }

            for (ColumnInfo info : mapping.getColumnInfos()) {
                // The second pass maps only infos with flag 8 set: plain columns and parent
                // columns get simple nodes, and other relations are left out.
                if (!ignore.contains(info.getColumn().getName()) && info.hasFlag(8)) {
                    if (!info.getColumn().isRelation()) {
                        if (StringUtils.isEmpty(info.getJsonName())) {
                            ParseNode node = new ParseNode(info.getColumn());
                            children.put(info.getName(), node);
                            columns.put(info.getName(), info);
                            node.setParser(info.getParser());
                        } else {
                            addMapping(info, info.getJsonName());
                        }
                    } else if (info.getColumn().isParentColumn()) {
                        if (StringUtils.isEmpty(info.getJsonName())) {
                            ParseNode node = new ParseNode(info.getColumn());
                            // Foreign keys are keyed by relation name, not column name. Their
                            // parser is that of the related column on the related table.
                            children.put(info.getRelationName(), node);
                            columns.put(info.getRelationName(), info);
                            FileSyncManager relatedMapping = FileSyncManager.getInstance(info.getColumn().getRelatedTable().getTableClass());
                            node.setParser(relatedMapping.getColumnInfo(info.getColumn().getRelatedColumn().getName()).getParser());
                        } else {
                            addMapping(info, info.getJsonName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Relation node: builds the subtree for the related table, then records the column that links
     * it to the enclosing table.
     */
    public ParseNode(RelationTree source, MetaColumn column) {
        this(source);
        this.column = column;

    }

    /**
     * Leaf node for one column; it has no table and no children.
     */
    public ParseNode(MetaColumn column) {
        this.column = column;
        this.simple = true;
    }

    public ParseNode(MetaTable table) {
        tableNode = true;
        simple = false;
        this.table = table;
    }

    /**
     * Walks key one segment at a time: for "a/b" it creates or reuses table node a and puts a
     * relation node under b inside it. A middle segment that names a non-table node throws, and a
     * final key already present is left unchanged.
     */
    private void insertMapping(ColumnInfo info, RelationTree child, String key) {
        String[] parts = key.split("/");
        String k = parts[0];

        if (parts.length > 1) {
            ParseNode node = children.get(k);
            if (node == null) {
                node = new ParseNode(table);
                children.put(k, node);
            }

            if (!node.tableNode) {
                throw new RuntimeException("key collision detected: " + k);
            }
            node.insertMapping(info, child, StringUtils.join(ArrayUtils.subarray(parts, 1, parts.length), "/"));
        } else {
            if (!children.containsKey(k)) {
                ParseNode node = new ParseNode(child, child.getColumn());
                children.put(k, node);
                columns.put(k, info);
                node.setParser(info.getParser());
            }
        }
    }

    public ColumnInfo getMapping(String name) {
        return columns.get(name);
    }

    public void setParent(ParseNode parent) {
        this.parent = parent;
    }

    public void setParser(ColumnParser parser) {
        this.parser = parser;
    }

    /**
     * Walks key the same way as insertMapping, but the final node is a simple column node that
     * gets the info's parser.
     */
    public void addMapping(ColumnInfo info, String key) {
        String[] split = key.split("/");
        String k = split[0];

        if (split.length > 1) {
            ParseNode node = children.get(k);
            if (node == null) {
                node = new ParseNode(table);
                children.put(k, node);
            }

            if (!node.tableNode) {
                throw new RuntimeException("key collision detected: " + k);
            }
            node.addMapping(info, StringUtils.join(ArrayUtils.subarray(split, 1, split.length), "/"));

        } else {
            if (!children.containsKey(k)) {
                ParseNode node = new ParseNode(info.getColumn());
                children.put(k, node);
                columns.put(k, info);
                node.setParser(info.getParser());
            }
        }
    }

    public boolean isSimple() {
        return simple;
    }

    /**
     * Returns null for unmapped keys, which parseObjectFields then skips.
     */
    public ParseNode getChild(String jsonName) {
        return children.get(jsonName);
    }

    public boolean isTableNode() {
        return tableNode;
    }

    public MetaTable getTable() {
        return table;
    }

    public MetaColumn getColumn() {
        return column;
    }

    public ColumnParser getParser() {
        return parser;
    }

    public ParseNode getParent() {
        return parent;
    }
}
