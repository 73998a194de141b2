/*
 * Maps each row of the raw contacts relation onto a RawContact instance. Unlike Contact and Data,
 * none of its columns sets flags or minSdkVersion, so every column uses the annotation defaults.
 * mContact links back to Contact through contact_id, and the two unnamed @Column lists hold
 * related Contact and Data objects.
 */
package me.nortavel.ormprovider.model.contacts;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * The fullUri names the platform ContactsContract.RawContacts content URI.
 */
@Relation(name = "__android_contacts_raw_contact", fullUri = "@android.provider.ContactsContract$RawContacts#CONTENT_URI")
public class RawContact {
    @Column(name = "deleted")
    private boolean mDeleted;
    @Column(name = "send_to_voicemail")
    private boolean mSendToVoicemail;
    @Column(name = "starred")
    private boolean mStarred;
    @Column(name = "dirty")
    private boolean mDirty;
    @Column(name = "custom_ringtone")
    private String mCustomRingtone;
    @Column(name = "aggregation_mode")
    private int mAggregationMode;
    @Column(name = "times_contacted")
    private int mTimesContacted;
    @Column(name = "version")
    private int mVersion;
    @Column(name = "account_name")
    private String mAccountName;
    @Column(name = "account_type")
    private String mAccountType;
    @Column(name = "source_id")
    private String mSourceId;
    @Column(name = "data_set")
    private String mDataSet;
    @Column(name = "sync1")
    private String mSync1;
    @Column(name = "sync2")
    private String mSync2;
    @Column(name = "sync3")
    private String mSync3;
    @Column(name = "sync4")
    private String mSync4;
    @Column(name = "contact_id")
    private Contact mContact;
    @Column(name = "last_time_contacted")
    private long mLastTimeContacted;
    @Column(name = "_id", autoIncrement = true)
    private long mId;

    @Column
    private List<Contact> mContactsWithNameFromThis;
    @Column
    private List<Data> mData;

    /**
     * RowParser instantiates this class only through this private constructor by reflection, so it
     * must stay parameterless.
     */
    private RawContact() {
    }
}
