package me.nortavel.ormsync.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * A user stored in the sync_users table
 */
@Relation(name = "sync_users")
public class SyncUserOld {

    /**
     * No name here, unlike the other columns of this class.
     */
    @Column(autoIncrement = true)
    private long mId;

    @Column(name = "username")
    private String mUsername;
    @Column(name = "password")
    private String mPassword;
    @Column(name = "other_values")
    private String mOtherValues;
    @Column(name = "last_sync")
    private Calendar mLastSync;

    @Column(name = "logged_in")
    private boolean mLoggedIn;

    /**
     * Private constructor: instances can only be made inside this class or by reflection. No
     * getters or setters are declared.
     */
    private SyncUserOld() {
    }
}
