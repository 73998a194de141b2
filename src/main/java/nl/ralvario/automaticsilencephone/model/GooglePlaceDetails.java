/*
 * Place details result that the sync library maps from the result object of the place/details/json
 * response, keeping the place id and its coordinates. GooglePlace carries one of these through
 * setDetails.
 */
package nl.ralvario.automaticsilencephone.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.annotation.FieldConfig;
import me.nortavel.ormsync.annotation.RequestConfig;
import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "google_place_details")
@RequestConfig(url = "place/details/json", table = "result", root = "nl.ralvario.automaticsilencephone.util.valueconverter.GooglePlaceDetailsStringIdToLong")
public class GooglePlaceDetails extends SyncModel {

    /**
     * The alias paths read latitude and longitude from the nested geometry, location keys of the
     * result rather than from top-level fields.
     */
    @FieldConfig(alias = "geometry/location/lat")
    @Column
    private double mLat;
    @FieldConfig(alias = "geometry/location/lng")
    @Column
    private double mLng;
    @Column
    @FieldConfig
    private String mPlaceId;

    public GooglePlaceDetails() {

    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }
}
