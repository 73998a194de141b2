// Stand-in for the device side of Google Play services' location and activity recognition (not a
// class of the real library). It holds the geofences and activity-update requests that the apps
// register, with their PendingIntents, and the last known position. A test or a run reports a
// position or a detected activity here; it is delivered through those PendingIntents
// (PendingIntent.send with a fill-in Intent) in the extras that GeofencingEvent.fromIntent and
// ActivityRecognitionResult.extractResult read.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DeviceSimulator {
    private static final class HeldGeofence {
        final Geofence geofence;
        final PendingIntent intent;
        final Context context;
        final long expiresAt;
        /** Null until a position has been checked against it. */
        Boolean inside;

        HeldGeofence(Geofence geofence, PendingIntent intent, Context context) {
            this.geofence = geofence;
            this.intent = intent;
            this.context = context;
            expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }
    }

    private static final List<HeldGeofence> geofences = new ArrayList<>();
    private static final Map<PendingIntent, Context> activityRequests = new LinkedHashMap<>();
    private static Location lastLocation;

    private DeviceSimulator() {
    }

    /**
     * The device is now at this position: it becomes the last location, and each held geofence
     * whose side of the circle changed (or that is entered at the first position it sees) sends
     * its transition, if it asked for that type, one Intent per PendingIntent and transition.
     */
    public static synchronized void reportLocation(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        lastLocation = location;
        checkGeofences();
    }

    /** Sends this detection to every held activity-update request. */
    public static synchronized void reportActivity(DetectedActivity... activities) {
        Intent fillIn = ActivityRecognitionResult.toIntent(activities);
        for (Map.Entry<PendingIntent, Context> request : new ArrayList<>(activityRequests.entrySet())) {
            send(request.getValue(), request.getKey(), fillIn);
        }
    }

    /** Forgets every geofence, activity-update request and the last position (a fresh device). */
    public static synchronized void reset() {
        geofences.clear();
        activityRequests.clear();
        lastLocation = null;
    }

    /** The last reported position (a copy), or null. */
    public static synchronized Location getLastLocation() {
        return lastLocation == null ? null : new Location(lastLocation);
    }

    /** A geofence with the request id of a held one replaces it. */
    static synchronized void addGeofences(Context context, List<Geofence> added, PendingIntent intent) {
        // No limit on the number of geofences is kept here, unlike Play services, which refuses a
        // request that would hold more than 100 geofences for the app.
        for (Geofence geofence : added) {
            removeGeofence(geofence.getRequestId());
            geofences.add(new HeldGeofence(geofence, intent, context));
        }
        if (lastLocation != null) {
            checkGeofences();
        }
    }

    static synchronized void removeGeofences(List<String> requestIds) {
        for (String requestId : requestIds) {
            removeGeofence(requestId);
        }
    }

    static synchronized void removeGeofences(PendingIntent intent) {
        for (Iterator<HeldGeofence> it = geofences.iterator(); it.hasNext(); ) {
            if (it.next().intent.equals(intent)) {
                it.remove();
            }
        }
    }

    static synchronized void requestActivityUpdates(Context context, PendingIntent intent) {
        activityRequests.put(intent, context);
    }

    static synchronized void removeActivityUpdates(PendingIntent intent) {
        activityRequests.remove(intent);
    }

    private static void removeGeofence(String requestId) {
        for (Iterator<HeldGeofence> it = geofences.iterator(); it.hasNext(); ) {
            if (Objects.equals(it.next().geofence.getRequestId(), requestId)) {
                it.remove();
            }
        }
    }

    private static void checkGeofences() {
        long now = SystemClock.elapsedRealtime();
        Map<PendingIntent, List<String>> entered = new LinkedHashMap<>();
        Map<PendingIntent, List<String>> exited = new LinkedHashMap<>();
        Map<PendingIntent, Context> contexts = new LinkedHashMap<>();
        for (Iterator<HeldGeofence> it = geofences.iterator(); it.hasNext(); ) {
            HeldGeofence held = it.next();
            if (held.expiresAt <= now) {
                it.remove();
                continue;
            }
            Geofence geofence = held.geofence;
            boolean inside = SphericalUtil.computeDistanceBetween(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    new LatLng(geofence.latitude, geofence.longitude)) <= geofence.radius;
            // Only enter and exit are worked out; a dwell transition, which Play services can also
            // report, is never sent by this stub.
            int transition = 0;
            if (inside && !Boolean.TRUE.equals(held.inside)) {
                transition = Geofence.GEOFENCE_TRANSITION_ENTER;
            } else if (!inside && Boolean.TRUE.equals(held.inside)) {
                transition = Geofence.GEOFENCE_TRANSITION_EXIT;
            }
            held.inside = inside;
            if ((geofence.transitionTypes & transition) != 0) {
                Map<PendingIntent, List<String>> group = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? entered : exited;
                if (!group.containsKey(held.intent)) {
                    group.put(held.intent, new ArrayList<String>());
                }
                group.get(held.intent).add(geofence.getRequestId());
                contexts.put(held.intent, held.context);
            }
        }
        // The Intents are sent at once, inside reportLocation or addGeofences, while on a device
        // Play services delivers transitions later, on its own schedule.
        for (Map.Entry<PendingIntent, List<String>> e : entered.entrySet()) {
            send(contexts.get(e.getKey()), e.getKey(), GeofencingEvent.toIntent(Geofence.GEOFENCE_TRANSITION_ENTER, e.getValue()));
        }
        for (Map.Entry<PendingIntent, List<String>> e : exited.entrySet()) {
            send(contexts.get(e.getKey()), e.getKey(), GeofencingEvent.toIntent(Geofence.GEOFENCE_TRANSITION_EXIT, e.getValue()));
        }
    }

    /** A cancelled PendingIntent loses its registrations, as on a device. */
    private static void send(Context context, PendingIntent intent, Intent fillIn) {
        try {
            intent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            removeGeofences(intent);
            activityRequests.remove(intent);
        }
    }
}
