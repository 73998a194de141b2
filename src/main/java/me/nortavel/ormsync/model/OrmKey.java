/*
 * Identifies an object by server id and local id, where zero means a local id is unset. A non-zero
 * local id takes over both equality and hashing.
 */
package me.nortavel.ormsync.model;

/**
 * This Key consists of an object id and a local id
 * If the local id is set, it presides
 */
public class OrmKey {

    private long id;

    private long localId = 0;

    public OrmKey(long id) {
        this.id = id;
    }

    public OrmKey(long id, long localId) {
        this.id = id;
        this.localId = localId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrmKey)) return false;

        OrmKey orm = (OrmKey) o;

        // If either side has a local id, only the local ids are compared. So (5,7) equals (9,7),
        // but (5,7) does not equal (5,0).
        if (this.localId != 0 || orm.localId != 0) {
            if (this.localId != orm.localId) return false;
        } else if (this.id != orm.id)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Hashes the local id when it is set, which keeps the hash consistent with equals.
        if (this.localId != 0) {
            result= (int) (localId ^ (localId >>> 32));

        }else{
            result= (int) (id ^ (id >>> 32));
        }
        return result;

    }

    @Override
    public String toString() {
        return "OrmKey{" +
                "mId=" + id +
                ", mLocalId=" + localId +
                '}';
    }
}
