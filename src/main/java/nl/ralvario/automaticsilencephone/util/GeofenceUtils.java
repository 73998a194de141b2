package nl.ralvario.automaticsilencephone.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.i;
import com.google.android.gms.location.j;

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
    public static List<i> buildGeofences(SilentItem silentItem) {
        List<i> geofenceList = new ArrayList<>();
        if(silentItem.getSilentLocations().size() > 0) {
            SilentLocation silentLocation = silentItem.getSilentLocations().get(0);
            geofenceList.add(new j()
                    // Set the request ID of the geofence. This is a string to identify this
                    // geofence.
                    .a(String.valueOf(silentLocation.getId()))

                    .a(
                            silentLocation.getLat(), silentLocation.getLng(),
                            silentLocation.getRadius()
                    )

                    // Set the expiration duration of the geofence; -1 means it never expires.
                    .a(-1L)

                    // Set the transition types of interest. Alerts are only generated for these
                    // transitions: entry and exit.
                    .a(3)

                    .a());
        }
        return geofenceList;
    }
}
