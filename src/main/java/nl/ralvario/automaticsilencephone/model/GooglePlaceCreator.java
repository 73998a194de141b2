/*
 * Rebuilds GooglePlace objects from a Parcel for GooglePlace.CREATOR: the untyped
 * Parcelable.Creator overrides delegate to typed helpers that call the Parcel constructor or
 * allocate an array of the requested size.
 */
package nl.ralvario.automaticsilencephone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GooglePlaceCreator implements Parcelable.Creator {
    public GooglePlace createPlace(Parcel parcel) {
        return new GooglePlace(parcel);
    }

    public GooglePlace[] newPlaceArray(int size) {
        return new GooglePlace[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPlace(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlaceArray(size);
    }
}
