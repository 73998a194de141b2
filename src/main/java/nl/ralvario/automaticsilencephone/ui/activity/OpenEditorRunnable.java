/*
 * Starts SilentItemEditActivity for a new entry; the data store's current item is set to null
 * first, so no earlier item is left for the editor.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.Intent;

class OpenEditorRunnable implements Runnable {

    final CreateMapRunnable createMapRunnable;

    OpenEditorRunnable(CreateMapRunnable createMapRunnable) {
        this.createMapRunnable = createMapRunnable;
    }

    @Override
    public void run() {
        createMapRunnable.activity.getApp().getDataStore().setSilentItem(null);
        createMapRunnable.activity.startActivity(new Intent(createMapRunnable.activity, SilentItemEditActivity.class));
    }
}
