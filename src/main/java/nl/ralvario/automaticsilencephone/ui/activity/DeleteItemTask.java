/*
 * Deletes the editor's item through SilentItemHelper, passing the activity's API client and app,
 * then finishes the editor once the work returns.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import me.nortavel.kit.model.BackgroundTask;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

class DeleteItemTask extends BackgroundTask {
    final DeleteClickListener listener;

    DeleteItemTask(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResult(Object result) {
        // Finishing here rather than in the listener keeps the editor open until the delete has
        // returned.
        listener.activity.finish();
    }

    @Override
    public Object compute() {
        SilentItemHelper.deleteItem(listener.activity.apiClient, listener.item, listener.activity.getApp());
        return null;
    }
}
