// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment: a support
// Fragment showing a plain map view (no tiles: a solid background, the camera centre as a cross
// with its coordinates, and the device's last position as a dot when my-location is on). The view
// can be dragged to move the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.location.DeviceSimulator;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlainMapView view = new PlainMapView(inflater.getContext());
        map = new GoogleMap(view);
        view.map = map;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /** Null until the fragment's view has been made. */
    public GoogleMap getMap() {
        return map;
    }

    static final class PlainMapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        GoogleMap map;
        private float lastX;
        private float lastY;
        private boolean dragged;

        PlainMapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2 * density);
            canvas.drawLine(cx - 12 * density, cy, cx + 12 * density, cy, paint);
            canvas.drawLine(cx, cy - 12 * density, cx, cy + 12 * density, paint);
            CameraPosition camera = map.getCameraPosition();
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.1f", camera.target.latitude,
                    camera.target.longitude, camera.zoom), 8 * density, getHeight() - 8 * density, paint);
            // The dot is read only when the view draws, so a newly reported position shows after
            // the next redraw, while the real map moves its dot as fixes arrive.
            Location location = DeviceSimulator.getLastLocation();
            if (map.isMyLocationEnabled() && location != null) {
                Point dot = map.getProjection().toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                paint.setColor(Color.rgb(0x21, 0x66, 0xD9));
                canvas.drawCircle(dot.x, dot.y, 6 * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a one-finger drag is handled; pinch and double-tap zoom, which the real map
            // supports, do nothing here.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    LatLng target = map.getProjection().fromScreen(getWidth() / 2.0 - (event.getX() - lastX),
                            getHeight() / 2.0 - (event.getY() - lastY));
                    map.setCamera(CameraPosition.fromLatLngZoom(target, map.getCameraPosition().zoom), false);
                    dragged = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        map.setCamera(map.getCameraPosition(), true);
                    }
                    break;
                default:
                    return false;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
