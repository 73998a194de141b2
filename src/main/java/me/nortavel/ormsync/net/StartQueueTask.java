/*
 * AsyncTask that removes the first task from a SyncQueue, runs it off the main thread, and
 * delivers the result on the main thread. It uses the queue's tasks list, current task, running
 * flag and listener. Because current holds only one task, runs proceed one after another through
 * startNext. When done, it starts the next task or tells the listener the queue has stopped.
 */
package me.nortavel.ormsync.net;

import android.os.AsyncTask;

import java.util.List;

import me.nortavel.ormsync.result.SyncResult;

/**
 * Runs the first queued task in the background and hands its result to the task's callbacks on the
 * main thread: a list to the list callback, a SyncResult to the result callback. Then the queue
 * goes on with its next task.
 */
class StartQueueTask extends AsyncTask<Void, Void, Object> {
    final SyncQueue queue;

    StartQueueTask(SyncQueue queue) {
        this.queue = queue;
    }

    @Override
    protected Object doInBackground(Void... params) {
        synchronized (queue.tasks) {
            // Removed under the list's lock; an empty list throws IndexOutOfBoundsException here.
            queue.current = queue.tasks.remove(0);
        }
        return queue.current.execute();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        SyncTask task = queue.current;
        queue.current = null;
        // Results of any other type, or results whose matching callback is null, are dropped
        // without notice.
        if (result instanceof List && task.getListCallback() != null) {
            task.getListCallback().onComplete((List) result);
        } else if (result instanceof SyncResult && task.getResultCallback() != null) {
            task.getResultCallback().onComplete((SyncResult) result);
        }
        // running is cleared before canRun is asked, so canRun sees the queue as idle.
        queue.running = false;
        if (queue.canRun()) {
            queue.startNext();
        } else if (queue.listener != null) {
            queue.listener.onRunningChanged(false);
        }
    }
}
