package me.nortavel.ormsync.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormsync.annotation.FieldConfig;
import me.nortavel.ormsync.annotation.RequestConfig;
import me.nortavel.ormsync.mapping.ColumnInfo;
import me.nortavel.ormsync.mapping.FileSyncManager;

/**
 * This class contains the information required to make a file transfer.
 * Each FileRequest is related to exactly one field of one instance of one model.
 */
@Relation(name = "file_requests")
@RequestConfig
public class FileRequest extends SyncModel {

    @Column(name = "mime_type")
    @FieldConfig
    private String mMimeType;
    @Column(name = "unique_file_identifier")
    @FieldConfig
    private String mUniqueFileIdentifier;

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    @Column(name = "remote_file_name")
    @FieldConfig
    private String mRemoteFileName;
    /**
     * The local id of the object that holds this field
     */
    @Column(name = "o_local_object_id")
    @FieldConfig
    private long mLocalOObjectId;
    /**
     * The server id of the object that holds this field
     */
    @Column(name = "o_object_id")
    @FieldConfig
    private long mOObjectId;
    /**
     * A fully qualified name of the Model that holds this field
     *
     * @see Class
     */
    @Column(name = "o_object_class_name")
    @FieldConfig
    private String mOObjectClassName;
    @Column
    @FieldConfig
    public String mSyncFieldName;
    private Class<? extends SyncModel> modelClass;
    private ColumnInfo syncField;

    public long getLocalObjectId() {
        return mLocalOObjectId;
    }

    public String getObjectClassName() {
        return mOObjectClassName;
    }

    public long getObjectId() {
        return mOObjectId;
    }

    public ColumnInfo getSyncField() {
        // Resolved once and cached. Stays null while mSyncFieldName is null, and is looked up
        // again on every call as long as the registry returns null.
        if (syncField == null && mSyncFieldName != null) {
            syncField = FileSyncManager.forModelClass(getModelClass()).getField(mSyncFieldName);
        }
        return syncField;
    }

    public Class<? extends SyncModel> getModelClass() {

        if (modelClass == null && getObjectClassName() != null) {
            try {
                // The stored name must denote a SyncModel subclass. This cast is unchecked, so a
                // wrong class shows up only later as a ClassCastException where it is used.
                modelClass = (Class<? extends SyncModel>) Class.forName(getObjectClassName());
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded is rethrown unchecked, so callers get a
                // RuntimeException rather than null.
                throw new RuntimeException(e);
            }
        }

        return modelClass;
    }

    public MetaColumn getMetaColumn() {
        // Null whenever there is no sync field.
        return getSyncField() != null ? getSyncField().getMetaColumn() : null;
    }

    public String getUniqueFileIdentifier() {
        return mUniqueFileIdentifier;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
