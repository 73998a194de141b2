/*
 * Opens LocationChooseActivity for a result with request code 1, which comes back to the editor's
 * onActivityResult.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.Intent;

class OpenLocationChooserRunnable implements Runnable {
    final SilentItemEditActivity activity;

    OpenLocationChooserRunnable(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivityForResult(new Intent(activity, LocationChooseActivity.class), 1);
    }
}
