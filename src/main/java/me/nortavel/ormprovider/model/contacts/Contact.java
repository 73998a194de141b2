package me.nortavel.ormprovider.model.contacts;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

/**
 * The alias names the platform ContactsContract.Contacts content URI, and each nullMarker below
 * matches a column name of that provider.
 */
@Relation(name = "__android_contacts_contact", alias = "@android.provider.ContactsContract$Contacts#CONTENT_URI")
public class Contact {
	@Column(nullMarker = "in_visible_group", size = 2)
	private boolean mInVisibleGroup;
	@Column(nullMarker = "has_phone_number", size = 2)
	private boolean mHasPhoneNumber;
	@Column(nullMarker = "photo_thumbnail_uri", precision = 11, size = 2)
	private String mPhotoThumbnailUri;
	@Column(nullMarker = "photo_uri", precision = 11, size = 2)
	private String mPhotoUri;
	@Column(nullMarker = "custom_ringtone")
	private String mCustomRingtone;
	@Column(nullMarker = "send_to_voicemail")
	private boolean mSendToVoicemail;
	@Column(nullMarker = "starred")
	private boolean mStarred;
	@Column(nullMarker = "last_time_contacted")
	private long mLastTimeContacted;
	@Column(nullMarker = "times_contacted")
	private int mTimesContacted;
	@Column(nullMarker = "contact_status_label", size = 2)
	private long mContactStatusLabel;
	@Column(nullMarker = "contact_status_icon", size = 2)
	private long mContactStatusIcon;
	@Column(nullMarker = "contact_status_ts", size = 2)
	private long mContactStatusTimestamp;
	@Column(nullMarker = "contact_status", size = 2)
	private String mContactStatus;
	@Column(nullMarker = "contact_status_res_package", size = 2)
	private String mContactStatusResPackage;
	@Column(nullMarker = "contact_presence", size = 2)
	private int mContactPresence;
	/**
	 * Holds the raw contact stored in name_raw_contact_id; RawContact.mContactsWithNameFromThis is
	 * the reverse list.
	 */
	@Column(nullMarker = "name_raw_contact_id", size = 2)
	private RawContact mNameRawContact;
	@Column(nullMarker = "photo_id", size = 2, indexed = false)
	private Data mPhoto;
	@Column(nullMarker = "_id", unique = true, size = 2)
	private long mId;
	@Column(nullMarker = "display_name", size = 2)
	private String mDisplayNamePrimary;
	/**
	 * These lists take no column name; they gather the RawContact and Data rows whose contact_id
	 * points at this contact.
	 */
	@Column
	private List<RawContact> mRawContacts;
	@Column
	private List<Data> mData;

	/**
	 * Must stay a no-argument constructor: RowParser finds it with getDeclaredConstructor and
	 * makes it accessible, so private works.
	 */
	private Contact() {
	}
}
