package me.nortavel.ormsync.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.util.Logger;
import me.nortavel.ormsync.OrmApplication;

import org.apache.commons.collections4.CollectionUtils;

/**
 * A priority-ordered queue of sync tasks.
 *
 */
public class SyncQueue {
    /**
     * Changes and sorting happen inside synchronized(tasks).
     */
    final List<SyncTask> tasks = new ArrayList<SyncTask>();
    QueueListener listener;
    SyncTask current;
    boolean running;
    private final OrmApplication app;

    public SyncQueue(OrmApplication app) {
        this.app = app;
    }

    /**
     * The running flag stops a second StartQueueTask from starting while one is active.
     */
    final void startNext() {
        if (!running) {
            running = true;
            new StartQueueTask(this).execute();
        }

    }

    /**
     * Adds a task to the queue, replacing a matching queued task when the task is a retry,
     * and starts processing when the queue can run.
     *
     * @param task Sync task.
     */
    public void enqueue(SyncTask task) {
        synchronized (tasks) {
            // A retry first removes the queued task returned by the lookup, if there is one, so it
            // takes that task's place.
            if(task.getRetryAttempt() != null) {
                SyncTask first = CollectionUtils.find(tasks, new QueueCallback(this, task));
                if(first != null) {
                    tasks.remove(first);
                }
            }
            tasks.add(task);
            // Sorted after every add, so the lowest priority value comes first; equal priorities
            // keep insertion order.
            Collections.sort(tasks);
        }

        if (canRun()) {
            // The listener hears of a start only when coming from idle, before startNext sets
            // running.
            if (!running) {
                if (listener != null) {
                    listener.onRunningChanged(true);
                }
            }

            startNext();
        }

        Logger.logValues("added to queue, queueSize: " + tasks.size());
    }

    /**
     * Whether there are queued tasks and this queue is the application's active queue.
     */
    protected boolean canRun() {
        // A queue that is no longer the application's queue keeps its tasks, but enqueue does not
        // start them.
        return !tasks.isEmpty() && app.getQueue() == this;
    }
}
