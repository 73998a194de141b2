/*
 * Removes the listener's item from the SilentItem table through a Dao on a background task; no
 * result hook is overridden here.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import me.nortavel.kit.model.BackgroundTask;
import me.nortavel.ormprovider.access.Dao;
import nl.ralvario.automaticsilencephone.model.SilentItem;

class DeleteItemFromEditorTask extends BackgroundTask {
        final EditDeleteConfirmListener listener;

        DeleteItemFromEditorTask(EditDeleteConfirmListener listener) {
            this.listener = listener;
        }

        @Override
        public Object compute() {
            new Dao<>(listener.context, SilentItem.class).delete(listener.item);
            return null;
        }
    }
