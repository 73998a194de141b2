/*
 * Adds a new map fragment into the location screen's map container with a fade-in, and stores it
 * on the activity so the map-centering code can reach it later. The activity posts this task with
 * a delay from its view setup, and nothing happens if no fragment manager is available by then.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.support.v4.app.FragmentTransaction;

import nl.ralvario.automaticsilencephone.ui.common.MapFragment;
import nl.ralvario.smartvolumecontroller.R;

class AddMapFragmentTask implements Runnable {
    final LocationChooseActivity activity;

    AddMapFragmentTask(LocationChooseActivity locationChooseActivity) {
        this.activity = locationChooseActivity;
    }

    @Override
    public void run() {
        if (this.activity.getSupportFragmentManager() != null) {
            // The fragment is assigned to the activity's field before the transaction commits, so
            // centerMap can find it as soon as the map reports ready.
            this.activity.mapFragment = MapFragment.newInstance();
            FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            // Passing 0 as the exit animation means only the entering fragment is animated.
            fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, 0);
            fragmentTransaction.add(R.id.flMapWrapper, this.activity.mapFragment);
            fragmentTransaction.commit();
        }
    }
}
