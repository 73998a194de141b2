/*
 * Handles the delete button in the editor: a stored item is deleted in the background, an unstored
 * one is just discarded.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;

import nl.ralvario.automaticsilencephone.model.SilentItem;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final SilentItemEditActivity activity;
    final SilentItem item;

    DeleteClickListener(SilentItemEditActivity activity, SilentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An id above 0 marks a stored item, and DeleteItemTask finishes the activity after
        // deleting; a null item or an id of 0 or below skips storage.
        if (item != null && item.getId() > 0L) {
            new DeleteItemTask(this).execute();
        } else {
            // Clearing the shared item leaves no current item in the data store once the editor
            // closes.
            activity.getApp().getDataStore().setSilentItem(null);
            activity.finish();
        }
    }
}
