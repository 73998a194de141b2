// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi:
// the last position reported to DeviceSimulator.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /** Null until a position has been reported. */
    public Location getLastLocation(GoogleApiClient client) {
        client.checkConnected();
        return DeviceSimulator.getLastLocation();
    }
}
