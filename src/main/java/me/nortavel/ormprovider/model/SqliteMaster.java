package me.nortavel.ormprovider.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * SQLite's own schema table.
 */
@Relation(name = "sqlite_master", cascadeDelete = true)
public class SqliteMaster {
    @Column(nullMarker = "type")
    private String type;
    @Column(nullMarker = "name", primaryKey = true)
    private String name;
    @Column(nullMarker = "tbl_name")
    private String tableName;
    @Column(nullMarker = "rootpage")
    private Integer rootPage;
    @Column(nullMarker = "sql")
    private String sql;
}
