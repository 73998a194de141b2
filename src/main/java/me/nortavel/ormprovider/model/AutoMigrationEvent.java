package me.nortavel.ormprovider.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * One schema change made to a table while migrating.
 */
@Relation(name = "__auto_migration_event")
public class AutoMigrationEvent {
    @Column(nullMarker = "_id", unique = true)
    private long mId;
    @Column
    private String mTableName;
    @Column
    private String mDescription;
    @Column
    private Calendar mCreatedAt;
}
