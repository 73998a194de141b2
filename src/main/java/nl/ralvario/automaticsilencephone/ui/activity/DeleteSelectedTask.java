/*
 * Deletes the list entry picked in the main activity through SilentItemHelper in the background,
 * then calls the activity's onReady.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import me.nortavel.kit.model.BackgroundTask;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

class DeleteSelectedTask extends BackgroundTask {
        final DeleteConfirmListener listener;

        DeleteSelectedTask(DeleteConfirmListener listener) {
            this.listener = listener;
        }


        @Override
        protected void onResult(Object result) {
            // onReady runs only after compute has returned, that is after the delete.
            listener.activity.onReady();
        }

        @Override
        public Object compute() {
            // The item is fetched from the list here, on the background side, using the index
            // captured by DeleteConfirmListener.
            SilentItemHelper.deleteItem(listener.activity.apiClient, listener.list.get(listener.index), listener.activity.getApp());
            return null;
        }
    }
