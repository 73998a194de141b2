/*
 * Holds the sync queue in a static field that all instances share; a SyncQueue runs only while it
 * is the queue held here.
 */
package me.nortavel.ormsync;

import android.app.Application;

import me.nortavel.ormsync.net.SyncQueue;

public class OrmApplication extends Application {
    private static SyncQueue queue;

    public SyncQueue getQueue() {
        return queue;
    }

    public void setQueue(SyncQueue queue) {
        this.queue = queue;
    }
}
