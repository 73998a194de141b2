// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionResult:
// reads the detection that DeviceSimulator put in the Intent it sent through an update request's
// PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult {
    static final String EXTRA_TYPES = "com.google.android.gms.location.EXTRA_ACTIVITY_TYPES";
    static final String EXTRA_CONFIDENCES = "com.google.android.gms.location.EXTRA_ACTIVITY_CONFIDENCES";

    private final List<DetectedActivity> probableActivities;

    private ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
        this.probableActivities = probableActivities;
    }

    /** Null when the Intent holds no result. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPES)) {
            return null;
        }
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] confidences = intent.getIntArrayExtra(EXTRA_CONFIDENCES);
        List<DetectedActivity> activities = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            activities.add(new DetectedActivity(types[i], confidences[i]));
        }
        return new ActivityRecognitionResult(activities);
    }

    static Intent toIntent(DetectedActivity[] activities) {
        int[] types = new int[activities.length];
        int[] confidences = new int[activities.length];
        for (int i = 0; i < activities.length; i++) {
            types[i] = activities[i].getType();
            confidences[i] = activities[i].getConfidence();
        }
        return new Intent().putExtra(EXTRA_TYPES, types).putExtra(EXTRA_CONFIDENCES, confidences);
    }

    /** The detected activities in the order reported; the list may be sorted by the caller. */
    public List<DetectedActivity> getProbableActivities() {
        // The list keeps the order the detection was reported in, unlike Play services, which
        // sorts it with the most probable activity first.
        return probableActivities;
    }
}
