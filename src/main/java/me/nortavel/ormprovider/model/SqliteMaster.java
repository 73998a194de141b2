package me.nortavel.ormprovider.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * SQLite's own schema table; only an entry's type and name are mapped.
 */
@Relation(name = "sqlite_master", cascadeDelete = true)
public class SqliteMaster {
    @Column(nullMarker = "type")
    private String type;
    @Column(nullMarker = "name", primaryKey = true)
    private String name;
}
