// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the
// location API with its geofencing and fused-location parts, served by DeviceSimulator.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
