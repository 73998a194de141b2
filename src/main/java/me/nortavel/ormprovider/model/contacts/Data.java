package me.nortavel.ormprovider.model.contacts;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * The alias names the platform ContactsContract.Data content URI; the nullMarker strings match
 * that provider's column names.
 */
@Relation(name = "__android_contacts_data", alias = "@android.provider.ContactsContract$Data#CONTENT_URI")
public class Data {
    @Column(nullMarker = "data_version", size = 2)
    private int mDataVersion;
    @Column(nullMarker = "is_primary")
    private boolean mIsPrimary;
    @Column(nullMarker = "is_super_primary")
    private boolean mIsSuperPrimary;
    /**
     * The generic data and sync columns are kept as raw bytes, since in ContactsContract their
     * meaning depends on the row's mimetype.
     */
    @Column(nullMarker = "data1")
    private byte[] mData1;
    @Column(nullMarker = "data2")
    private byte[] mData2;
    @Column(nullMarker = "data3")
    private byte[] mData3;
    @Column(nullMarker = "data4")
    private byte[] mData4;
    @Column(nullMarker = "data5")
    private byte[] mData5;
    @Column(nullMarker = "data6")
    private byte[] mData6;
    @Column(nullMarker = "data7")
    private byte[] mData7;
    @Column(nullMarker = "data8")
    private byte[] mData8;
    @Column(nullMarker = "data9")
    private byte[] mData9;
    @Column(nullMarker = "data10")
    private byte[] mData10;
    @Column(nullMarker = "data11")
    private byte[] mData11;
    @Column(nullMarker = "data12")
    private byte[] mData12;
    @Column(nullMarker = "data13")
    private byte[] mData13;
    @Column(nullMarker = "data14")
    private byte[] mData14;
    @Column(nullMarker = "data15")
    private byte[] mData15;
    @Column(nullMarker = "data_sync1")
    private byte[] mSync1;
    @Column(nullMarker = "data_sync2")
    private byte[] mSync2;
    @Column(nullMarker = "data_sync3")
    private byte[] mSync3;
    @Column(nullMarker = "data_sync4")
    private byte[] mSync4;
    @Column(nullMarker = "mimetype", size = 6)
    private String mMimetype;
    @Column(nullMarker = "status_icon", size = 2)
    private long mStatusIcon;
    @Column(nullMarker = "status_ts", size = 2)
    private long mStatusTimestamp;
    @Column(nullMarker = "status", size = 2)
    private String mStatus;
    @Column(nullMarker = "status_res_package", size = 2)
    private String mStatusResPackage;
    @Column(nullMarker = "status_label", size = 2)
    private long mStatusLabel;
    /**
     * Owning contact; Contact.mData is the reverse list.
     */
    @Column(nullMarker = "contact_id", size = 2)
    private Contact mContact;
    @Column(nullMarker = "mode", size = 2)
    private int mPresence;
    /**
     * Owning raw contact; RawContact.mData is the reverse list.
     */
    @Column(nullMarker = "raw_contact_id", size = 6)
    private RawContact mRawContact;
    @Column(nullMarker = "_id", unique = true, size = 2)
    private long mId;

    /**
     * Must stay a no-argument constructor, because RowParser creates rows through
     * getDeclaredConstructor.
     */
    private Data() {
    }
}
