/*
 * Hides the main activity's edit transition and clears the field, so the hidden transition is no
 * longer kept.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

class DismissProgressRunnable implements Runnable {

    final MainActivity activity;

    DismissProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.editTransition.hide();
        activity.editTransition = null;
    }
}
