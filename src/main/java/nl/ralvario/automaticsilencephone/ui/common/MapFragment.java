package nl.ralvario.automaticsilencephone.ui.common;

import android.os.Bundle;

import b.a.a.c_2;

import com.google.android.gms.maps.i;

import nl.ralvario.automaticsilencephone.event.MapReadyEvent;

/**
 * The activity is notified through an event posted from onActivityCreated rather than through a
 * callback set on this fragment.
 */
public class MapFragment extends i {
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
        if(b() != null) {
            c_2.a().c(new MapReadyEvent());
        }
    }
}
