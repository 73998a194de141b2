package nl.ralvario.automaticsilencephone.ui.activity;

/**
 * Runs a view refresh and then clears removeLocationReveal.
 */
class ClearEditorRunnable implements Runnable {
    final SilentItemEditActivity activity;

    ClearEditorRunnable(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onReady();
        // The field is cleared only after onReady has run.
        activity.removeLocationReveal = null;
    }
}
