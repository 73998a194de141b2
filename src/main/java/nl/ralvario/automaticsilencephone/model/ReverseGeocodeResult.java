/*
 * Geocoding result mapped from each entry of the results array of the geocode/json response. It
 * stores the address components and the formatted address as strings, and only the address
 * components have a getter.
 */
package nl.ralvario.automaticsilencephone.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.annotation.FieldConfig;
import me.nortavel.ormsync.annotation.RequestConfig;
import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "reverse_geocode_results")
@RequestConfig(url = "geocode/json", table = "results")
public class ReverseGeocodeResult extends SyncModel {
    @FieldConfig
    @Column
    private String mAddressComponents;
    @FieldConfig
    @Column
    private String mFormattedAddress;

    public ReverseGeocodeResult() {
    }

    public String getAddressComponents() {
        return mAddressComponents;
    }

}
