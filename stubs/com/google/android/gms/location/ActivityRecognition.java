// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognition: the
// activity recognition API, served by DeviceSimulator.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class ActivityRecognition {
    public static final Api API = new Api();
    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

    private ActivityRecognition() {
    }
}
