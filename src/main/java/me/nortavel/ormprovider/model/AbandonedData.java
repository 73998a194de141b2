package me.nortavel.ormprovider.model;

import org.json.JSONObject;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * Values of a table or column that a migration dropped, kept as JSON.
 */
@Relation(name = "__abandoned_data")
public class AbandonedData {
    @Column(nullMarker = "_id", unique = true)
    private long mId;
    @Column
    private String mTableName;
    @Column
    private JSONObject mData;
}
