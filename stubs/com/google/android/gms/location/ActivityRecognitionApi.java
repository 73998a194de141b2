// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionApi:
// update requests are held by DeviceSimulator with their PendingIntent; each detection reported
// there is sent to every one of them.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ActivityRecognitionApi {
    ActivityRecognitionApi() {
    }

    /** The interval is not kept: the device reports a detection when DeviceSimulator is told one. */
    public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        client.checkConnected();
        DeviceSimulator.requestActivityUpdates(client.getContext(), callbackIntent);
    }

    /**
     * Both methods return nothing in this stub, unlike Play services, where they return a
     * PendingResult<Status>.
     */
    public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        client.checkConnected();
        DeviceSimulator.removeActivityUpdates(callbackIntent);
    }
}
