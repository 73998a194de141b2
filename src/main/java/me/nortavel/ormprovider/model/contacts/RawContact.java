package me.nortavel.ormprovider.model.contacts;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * The alias names the platform ContactsContract.RawContacts content URI.
 */
@Relation(name = "__android_contacts_raw_contact", alias = "@android.provider.ContactsContract$RawContacts#CONTENT_URI")
public class RawContact {
    @Column(nullMarker = "deleted")
    private boolean mDeleted;
    @Column(nullMarker = "send_to_voicemail")
    private boolean mSendToVoicemail;
    @Column(nullMarker = "starred")
    private boolean mStarred;
    @Column(nullMarker = "dirty")
    private boolean mDirty;
    @Column(nullMarker = "custom_ringtone")
    private String mCustomRingtone;
    @Column(nullMarker = "aggregation_mode")
    private int mAggregationMode;
    @Column(nullMarker = "times_contacted")
    private int mTimesContacted;
    @Column(nullMarker = "version")
    private int mVersion;
    @Column(nullMarker = "account_name")
    private String mAccountName;
    @Column(nullMarker = "account_type")
    private String mAccountType;
    @Column(nullMarker = "source_id")
    private String mSourceId;
    @Column(nullMarker = "data_set")
    private String mDataSet;
    @Column(nullMarker = "sync1")
    private String mSync1;
    @Column(nullMarker = "sync2")
    private String mSync2;
    @Column(nullMarker = "sync3")
    private String mSync3;
    @Column(nullMarker = "sync4")
    private String mSync4;
    /**
     * Owning contact; Contact.mRawContacts is the reverse list.
     */
    @Column(nullMarker = "contact_id")
    private Contact mContact;
    @Column(nullMarker = "last_time_contacted")
    private long mLastTimeContacted;
    @Column(nullMarker = "_id", unique = true)
    private long mId;

    /**
     * Contacts whose name_raw_contact_id points here, the reverse of Contact.mNameRawContact;
     * mData below is the reverse of Data.mRawContact.
     */
    @Column
    private List<Contact> mContactsWithNameFromThis;
    @Column
    private List<Data> mData;

    /**
     * Must stay a no-argument constructor, because RowParser creates rows through
     * getDeclaredConstructor.
     */
    private RawContact() {
    }
}
