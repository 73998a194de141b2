/*
 * Builds the add-item transition from the main activity's next action bar, edit view and add
 * button, stores it in navigator, and hands it an OpenEditorRunnable that opens a blank editor.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import nl.ralvario.automaticsilencephone.ui.animation.AddItemTransition;

class CreateMapRunnable implements Runnable {

    final MainActivity activity;

    CreateMapRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigator = new AddItemTransition(activity.nextActionBar, activity.editView, activity.addButton,
                new OpenEditorRunnable(this));
    }
}
