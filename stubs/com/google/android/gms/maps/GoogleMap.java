// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: the camera of the
// plain map view that SupportMapFragment shows. Camera moves are immediate (no animation); the
// camera-change listener is told on the main looper after each move, as on a device.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * No main-thread check is made here, unlike Play services, which throws IllegalStateException
     * when the map is used off the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.position, true);
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update.position, true);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked, unlike Play services, where enabling my-location
        // without it throws SecurityException.
        myLocationEnabled = enabled;
        view.invalidate();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    /** A drag moves the camera without telling the listener until it ends (notify = true). */
    void setCamera(CameraPosition position, boolean notify) {
        camera = position;
        view.invalidate();
        if (notify) {
            final CameraPosition changed = camera;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(changed);
                    }
                }
            });
        }
    }
}
