package nl.ralvario.automaticsilencephone.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.automaticsilencephone.service.GeofenceService;

public class GeofenceUtils {
    public static PendingIntent getGeofencePendingIntent(Context context) {
        // Request code 0 and an intent without extras mean every call yields the same
        // PendingIntent.
        return PendingIntent.getService(context, 0, new Intent(context, GeofenceService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only the item's first location becomes a geofence. An item with no locations gives an empty
     * list.
     */
    public static List<Geofence> buildGeofences(SilentItem silentItem) {
        List<Geofence> geofenceList = new ArrayList<>();
        if(silentItem.getSilentLocations().size() > 0) {
            SilentLocation silentLocation = silentItem.getSilentLocations().get(0);
            geofenceList.add(new Geofence.Builder()
                    // Set the request ID of the geofence. This is a string to identify this
                    // geofence.
                    .setRequestId(String.valueOf(silentLocation.getId()))

                    .setCircularRegion(
                            silentLocation.getLat(), silentLocation.getLng(),
                            silentLocation.getRadius()
                    )

                    // Set the expiration duration of the geofence; -1 means it never expires.
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)

                    // Set the transition types of interest. Alerts are only generated for these
                    // transitions: entry and exit.
                    .setTransitionTypes(3)

                    .build());
        }
        return geofenceList;
    }
}
