/*
 * Maps each row of the generic contacts data relation onto a Data instance. The fifteen dataN
 * columns and four data_syncN columns are all held as byte arrays, and the row links to Contact
 * and RawContact through their id columns. RowParser creates instances through the private
 * no-argument constructor, made accessible by reflection.
 */
package me.nortavel.ormprovider.model.contacts;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * The fullUri names the platform ContactsContract.Data content URI; the name strings match
 * that provider's column names.
 */
@Relation(name = "__android_contacts_data", fullUri = "@android.provider.ContactsContract$Data#CONTENT_URI")
public class Data {
    @Column(name = "data_version", flags = 2)
    private int mDataVersion;
    @Column(name = "is_primary")
    private boolean mIsPrimary;
    @Column(name = "is_super_primary")
    private boolean mIsSuperPrimary;
    /**
     * All data and sync columns share the byte[] type, so any per-mimetype meaning of their
     * contents is left to callers.
     */
    @Column(name = "data1")
    private byte[] mData1;
    @Column(name = "data2")
    private byte[] mData2;
    @Column(name = "data3")
    private byte[] mData3;
    @Column(name = "data4")
    private byte[] mData4;
    @Column(name = "data5")
    private byte[] mData5;
    @Column(name = "data6")
    private byte[] mData6;
    @Column(name = "data7")
    private byte[] mData7;
    @Column(name = "data8")
    private byte[] mData8;
    @Column(name = "data9")
    private byte[] mData9;
    @Column(name = "data10")
    private byte[] mData10;
    @Column(name = "data11")
    private byte[] mData11;
    @Column(name = "data12")
    private byte[] mData12;
    @Column(name = "data13")
    private byte[] mData13;
    @Column(name = "data14")
    private byte[] mData14;
    @Column(name = "data15")
    private byte[] mData15;
    @Column(name = "data_sync1")
    private byte[] mSync1;
    @Column(name = "data_sync2")
    private byte[] mSync2;
    @Column(name = "data_sync3")
    private byte[] mSync3;
    @Column(name = "data_sync4")
    private byte[] mSync4;
    /**
     * Flags 6 includes bit 4, which RowParser.buildInsertSql requires before naming a column in
     * its INSERT; mimetype and raw_contact_id carry it, while columns with flags 2 do not.
     */
    @Column(name = "mimetype", flags = 6)
    private String mMimetype;
    @Column(name = "status_icon", flags = 2)
    private long mStatusIcon;
    @Column(name = "status_ts", flags = 2)
    private long mStatusTimestamp;
    @Column(name = "status", flags = 2)
    private String mStatus;
    @Column(name = "status_res_package", flags = 2)
    private String mStatusResPackage;
    @Column(name = "status_label", flags = 2)
    private long mStatusLabel;
    @Column(name = "contact_id", flags = 2)
    private Contact mContact;
    @Column(name = "mode", flags = 2)
    private int mPresence;
    /**
     * Typed as RawContact, linking this row to that mapped class through raw_contact_id.
     */
    @Column(name = "raw_contact_id", flags = 6)
    private RawContact mRawContact;
    @Column(name = "_id", autoIncrement = true, flags = 2)
    private long mId;

    private Data() {
    }
}
