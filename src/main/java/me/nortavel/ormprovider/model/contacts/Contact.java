/*
 * Maps each row of the contacts relation onto a Contact instance: each @Column field is bound to
 * the provider column given by its name. Fields typed as RawContact, Data or a List of them link
 * this row to the other two mapped classes. RowParser builds instances through the private
 * no-argument constructor, which it fetches with getDeclaredConstructor and makes accessible.
 */
package me.nortavel.ormprovider.model.contacts;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * The fullUri names the platform ContactsContract.Contacts content URI, and each name below
 * matches a column name of that provider.
 */
@Relation(name = "__android_contacts_contact", fullUri = "@android.provider.ContactsContract$Contacts#CONTENT_URI")
public class Contact {
	@Column(name = "in_visible_group", flags = 2)
	private boolean mInVisibleGroup;
	@Column(name = "has_phone_number", flags = 2)
	private boolean mHasPhoneNumber;
	/**
	 * With minSdkVersion 11, RowParser leaves this column out of reads and insert SQL when
	 * Build.VERSION.SDK_INT is below 11, so on older devices the field keeps its default null.
	 */
	@Column(name = "photo_thumbnail_uri", minSdkVersion = 11, flags = 2)
	private String mPhotoThumbnailUri;
	@Column(name = "photo_uri", minSdkVersion = 11, flags = 2)
	private String mPhotoUri;
	@Column(name = "custom_ringtone")
	private String mCustomRingtone;
	@Column(name = "send_to_voicemail")
	private boolean mSendToVoicemail;
	@Column(name = "starred")
	private boolean mStarred;
	@Column(name = "last_time_contacted")
	private long mLastTimeContacted;
	@Column(name = "times_contacted")
	private int mTimesContacted;
	@Column(name = "contact_status_label", flags = 2)
	private long mContactStatusLabel;
	@Column(name = "contact_status_icon", flags = 2)
	private long mContactStatusIcon;
	@Column(name = "contact_status_ts", flags = 2)
	private long mContactStatusTimestamp;
	@Column(name = "contact_status", flags = 2)
	private String mContactStatus;
	@Column(name = "contact_status_res_package", flags = 2)
	private String mContactStatusResPackage;
	@Column(name = "contact_presence", flags = 2)
	private int mContactPresence;
	/**
	 * Typed as RawContact rather than a numeric id, so this column links the row to that mapped
	 * class.
	 */
	@Column(name = "name_raw_contact_id", flags = 2)
	private RawContact mNameRawContact;
	@Column(name = "photo_id", flags = 2, complementedByChildrenColumn = false)
	private Data mPhoto;
	@Column(name = "_id", autoIncrement = true, flags = 2)
	private long mId;
	@Column(name = "display_name", flags = 2)
	private String mDisplayNamePrimary;
	@Column
	private List<RawContact> mRawContacts;
	@Column
	private List<Data> mData;

	private Contact() {
	}
}
