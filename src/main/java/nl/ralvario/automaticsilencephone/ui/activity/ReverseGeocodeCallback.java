/*
 * Handles a reverse-geocode reply for one camera position: it counts down pending requests, takes
 * the first address as selectedName and measures the radius of the on-screen selection area in
 * metres. The subtitle shows that radius with the name, in kilometres above 1000 m.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.SphericalUtil;

import java.util.List;

import me.nortavel.ormsync.callback.ResultCallback;
import nl.ralvario.automaticsilencephone.model.ReverseGeocodeResult;
import nl.ralvario.automaticsilencephone.util.PlacesUtils;
import nl.ralvario.smartvolumecontroller.R;

class ReverseGeocodeCallback implements ResultCallback<List<ReverseGeocodeResult>> {

    final LocationChooseActivity activity;
    final CameraPosition position;

    ReverseGeocodeCallback(LocationChooseActivity activity, CameraPosition position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onComplete(List<ReverseGeocodeResult> result) {
        activity.cameraMoveCount--;
        // Unlike ProgressHideCallback, the bar hides only when the count lands exactly on 0.
        if (activity.cameraMoveCount == 0 && activity.loadingBar != null) {
            activity.loadingBar.setVisibility(View.GONE);
        }
        if (result != null && result.size() > 0) {
            activity.selectedName = PlacesUtils.formatAddress(result.get(0).getAddressComponents());
            // If the map, selection view or resources are missing, radius and subtitle are skipped
            // but selectedName is still set.
            if (activity.mapFragment != null && activity.mapFragment.getMap() != null && activity.areaSelection != null && activity.getResources() != null) {
                // Distance from the map center to the corner of the selection area
                activity.selectedRadius = (int) SphericalUtil.computeDistanceBetween(activity.mapFragment.getMap().getProjection().fromScreenLocation(new Point(activity.areaSelection.getLeft(), activity.areaSelection.getTop())), position.target);
                // Rounds to the nearest kilometre: 1499 m gives (1499 + 500) / 1000 = 1 km and
                // 1500 m gives 2 km; exactly 1000 m stays in metres.
                if (activity.selectedRadius > 1000) {
                    activity.subtitleText.setText(activity.getResources().getString(R.string.km_radius_from, (activity.selectedRadius + 500) / 1000, activity.selectedName));
                } else {
                    activity.subtitleText.setText(activity.getResources().getString(R.string.m_radius_from, activity.selectedRadius, activity.selectedName));
                }
            }
        }
    }
}
