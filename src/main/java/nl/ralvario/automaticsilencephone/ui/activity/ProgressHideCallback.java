/*
 * Counts down the location chooser's pending camera-move requests as each one finishes and hides
 * the loading bar once none remain.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.result.SyncResult;

class ProgressHideCallback implements ResultCallback<SyncResult> {
    final LocationChooseActivity activity;

    ProgressHideCallback(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SyncResult result) {
        activity.cameraMoveCount--;
        // The test is <= 0, so the bar also hides if the count has gone below zero.
        if (activity.cameraMoveCount <= 0) {
            activity.loadingBar.setVisibility(View.GONE);
        }
    }
}
