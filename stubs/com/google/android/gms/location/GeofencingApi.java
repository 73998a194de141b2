// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi: geofences
// are held by DeviceSimulator with their PendingIntent until removed.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public final class GeofencingApi {
    GeofencingApi() {
    }

    /**
     * Both methods return nothing in this stub, unlike Play services, where they return a
     * PendingResult<Status>.
     */
    public void addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent pendingIntent) {
        client.checkConnected();
        DeviceSimulator.addGeofences(client.getContext(), geofences, pendingIntent);
    }

    public void removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        client.checkConnected();
        DeviceSimulator.removeGeofences(geofenceRequestIds);
    }
}
