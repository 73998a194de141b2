/*
 * Place autocomplete prediction that the sync library maps from the predictions array of the
 * place/autocomplete/json response, and that can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same six values in the same
 * order: place id, description, id, local id, synchronized flag as a byte, then deletion time as a
 * Serializable. The attached details are not written to the parcel, so a copy rebuilt from a
 * parcel has none until setDetails is called again.
 */
package nl.ralvario.automaticsilencephone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.annotation.FieldConfig;
import me.nortavel.ormsync.annotation.RequestConfig;
import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "google_places")
@RequestConfig(url = "place/autocomplete/json", table = "predictions", root = "nl.ralvario.automaticsilencephone.util.valueconverter.GooglePlaceStringIdToLong")
public class GooglePlace extends SyncModel
        implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild instances, and GooglePlaceCreator
     * forwards to the package-private Parcel constructor below.
     */
    public static final Creator<GooglePlace> CREATOR = new GooglePlaceCreator();
    @Column
    @FieldConfig
    private String mPlaceId;
    @Column
    @FieldConfig
    private String mDescription;
    private GooglePlaceDetails details;

    GooglePlace(Parcel parcel) {
        mPlaceId = parcel.readString();
        mDescription = parcel.readString();
        setId(parcel.readLong());
        setLocalId(parcel.readLong());
        // Reads back the byte written by writeToParcel; any nonzero value counts as true.
        setSynchronized(parcel.readByte() != 0);
        setDeletedAt((Calendar) parcel.readSerializable());
    }

    public GooglePlace() {
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public GooglePlaceDetails getDetails() {
        return details;
    }

    public void setDetails(GooglePlaceDetails details) {
        this.details = details;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mPlaceId);
        parcel.writeString(mDescription);
        parcel.writeLong(getId());
        parcel.writeLong(getLocalId());
        parcel.writeByte(isSynchronized() ? (byte) 1 : (byte) 0);
        parcel.writeSerializable(getDeletedAt());
    }
}
