/*
 * Opens the editor on an existing entry: list.get(index) becomes the data store's current item,
 * then SilentItemEditActivity starts.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.Intent;

import java.util.List;

import nl.ralvario.automaticsilencephone.model.SilentItem;

class EditItemRunnable implements Runnable {
    final MainActivity activity;
    final List<SilentItem> list;
    final int index;

    EditItemRunnable(MainActivity activity, List<SilentItem> list, int index) {
        this.activity = activity;
        this.list = list;
        this.index = index;
    }

    @Override
    public void run() {
        // The item is placed in the shared data store before the editor starts; no intent extra
        // carries it.
        activity.getApp().getDataStore().setSilentItem(list.get(index));
        activity.startActivity(new Intent(activity, SilentItemEditActivity.class));
    }
}
