/*
 * Confirms deleting the item open in the editor: an item with an id above 0 is deleted through
 * DeleteItemFromEditorTask, and the activity finishes either way.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

import nl.ralvario.automaticsilencephone.model.SilentItem;

class EditDeleteConfirmListener implements DialogInterface.OnClickListener {

    final SilentItemEditActivity activity;
    final SilentItem item;
    final Context context;

    EditDeleteConfirmListener(SilentItemEditActivity activity, SilentItem item, Context context) {
        this.activity = activity;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items with an id of 0 or below were never stored, so they are only dropped.
        if (item.getId() > 0L) {
            new DeleteItemFromEditorTask(this).execute();
        }
        // finish is called right after execute and does not wait for the background delete.
        activity.finish();
    }
}
