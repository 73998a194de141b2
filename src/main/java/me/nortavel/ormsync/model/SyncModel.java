/*
 * Holds the columns that every synchronized model shares: deletion time, local id, server id and a
 * synchronized flag. These are exposed through plain getters and setters.
 */
package me.nortavel.ormsync.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormsync.annotation.FieldConfig;

/**
 * Base class of synchronized models.
 * equals and hashCode compare mDeletedAt, mId and mSynchronizedId; subclasses overriding them
 * may combine them with super.equals() and super.hashCode().
 */
public abstract class SyncModel {

    @Column(name = "deleted_at")
    private Calendar mDeletedAt;

    /**
     * Left out of equals and hashCode, so two models that differ only in local id compare equal.
     * toString prints it.
     */
    @Column(name = "local_id")
    private long mLocalId;

    /**
     * This is the key available on the server side.
     */
    @FieldConfig(key = "id")
    @Column(autoIncrement = true,name = "_id")
    private long mId;

    @Column(synchronizedIdColumn = true,name = "synchronized_id")
    private boolean mSynchronizedId;

    public void setId(long id) {
        mId = id;
    }

    public void setDeletedAt(Calendar mDeletedAt) {
        this.mDeletedAt = mDeletedAt;
    }

    public void setSynchronized(boolean pSynchronized) {
        this.mSynchronizedId = pSynchronized;
    }

    public void setLocalId(long localId) {
        this.mLocalId = localId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes. An instance of one subclass is never equal to an
        // instance of another class, even when all three fields match.
        if (getClass() != obj.getClass())
            return false;
        SyncModel other = (SyncModel) obj;
        if (mDeletedAt == null) {
            if (other.mDeletedAt != null)
                return false;
        } else if (!mDeletedAt.equals(other.mDeletedAt))
            return false;
        if (mId != other.mId)
            return false;
        if (mSynchronizedId != other.mSynchronizedId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDeletedAt == null) ? 0 : mDeletedAt.hashCode());
        result = prime * result + (int) (mId ^ (mId >>> 32));
        // 1231 and 1237 are the same values Boolean.hashCode returns for true and false.
        result = prime * result + (mSynchronizedId ? 1231 : 1237);
        return result;
    }

    public long getId() {
        return mId;
    }

    public boolean isSynchronized() {
        return mSynchronizedId;
    }

    public Calendar getDeletedAt() {
        return mDeletedAt;
    }

    public long getLocalId() {
        return mLocalId;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name. For example, class X with mId 3 and mLocalId 0 prints "X
        // mId: 3 mLocalId: 0".
        return this.getClass().getSimpleName() + " mId: " + getId() + " mLocalId: " + getLocalId();
    }
}
