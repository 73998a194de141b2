/*
 * Map fragment that, once its activity is created, posts a MapReadyEvent on the default EventBus
 * so subscribers know the map can be used. If getMap() returns null at that point, no event is
 * posted and this class does not try again.
 */
package nl.ralvario.automaticsilencephone.ui.common;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;

import de.greenrobot.event.EventBus;

import nl.ralvario.automaticsilencephone.event.MapReadyEvent;

public class MapFragment extends SupportMapFragment {
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public MapFragment() {
        //Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Announce the map once it is available
        if(getMap() != null) {
            EventBus.getDefault().post(new MapReadyEvent());
        }
    }
}
