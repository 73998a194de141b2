/*
 * Predicate over queued tasks that matches any task other than the retry itself whose list and
 * result callbacks are the same objects as the retry's.
 */
package me.nortavel.ormsync.net;

import org.apache.commons.collections4.Predicate;

/**
 * Matches the queued task that a retry replaces: another task delivering to the same callbacks.
 */
class QueueCallback implements Predicate<SyncTask> {
    final SyncQueue queue;
    final SyncTask retry;

    QueueCallback(SyncQueue queue, SyncTask retry) {
        this.queue = queue;
        this.retry = retry;
    }

    @Override
    public boolean evaluate(SyncTask task) {
        // Callbacks are compared by identity, so two null callbacks also match.
        return task != retry
                && task.getListCallback() == retry.getListCallback()
                && task.getResultCallback() == retry.getResultCallback();
    }
}
