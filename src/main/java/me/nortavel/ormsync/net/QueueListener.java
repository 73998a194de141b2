/*
 * StartQueueTask calls this with false once its queue cannot start another task.
 */
package me.nortavel.ormsync.net;

/**
 * Hears when a SyncQueue starts working and when it runs out of tasks.
 */
public interface QueueListener {
    void onRunningChanged(boolean running);
}
