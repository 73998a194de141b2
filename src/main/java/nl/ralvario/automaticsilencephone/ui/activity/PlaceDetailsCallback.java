/*
 * Receives details for a chosen search result, stores them on the place and animates the chooser's
 * map camera to that place.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import me.nortavel.ormsync.callback.ResultCallback;
import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.model.GooglePlaceDetails;

class PlaceDetailsCallback implements ResultCallback<List<GooglePlaceDetails>> {

    final LocationChooseActivity activity;
    final GooglePlace place;

    PlaceDetailsCallback(LocationChooseActivity activity, GooglePlace place) {
        this.activity = activity;
        this.place = place;
    }

    @Override
    public void onComplete(List<GooglePlaceDetails> result) {
        // Only the first element is used, so the list must hold at least one entry.
        place.setDetails(result.get(0));
        // The move to the place's latitude and longitude and zoom level 16 happen in one camera
        // animation.
        activity.mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getDetails().getLat(), place.getDetails().getLng()), 16f));
    }
}
