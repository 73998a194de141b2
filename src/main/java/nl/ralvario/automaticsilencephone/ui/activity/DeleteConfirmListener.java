/*
 * On confirmation, starts a background DeleteSelectedTask for the item at index in list, both
 * captured when the dialog was built.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;

import java.util.List;

import nl.ralvario.automaticsilencephone.model.SilentItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final List<SilentItem> list;
    final int index;

    DeleteConfirmListener(MainActivity activity, List<SilentItem> list, int index) {
        this.activity = activity;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The task reads list.get(index) when it runs, so the list must still hold that item at
        // that position then.
        new DeleteSelectedTask(this).execute();
    }
}
