/*
 * Routes any click to the editor's showLocationChooser, whichever view was clicked.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.View;

class PickLocationClickListener implements View.OnClickListener {
    final SilentItemEditActivity activity;

    PickLocationClickListener(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLocationChooser();
    }
}
