/*
 * Abstract runnable Android service that declares a retry delay table, retry and run-state flags,
 * a lock and a task list, with no behaviour of its own.
 */
package me.nortavel.ormsync;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class OrmSyncService extends Service implements Runnable {

    /**
     * Delays in milliseconds: 2 s, 10 s, 30 s, 1 min, 4 min, 10 min, 40 min and 2 h.
     */
    public static final int[] retryDelays = {2 * 1000, 10 * 1000, 30 * 1000, 60 * 1000, 240 * 1000, 10 * 60 * 1000, 40 * 60 * 1000, 120 * 60 * 1000};
    private final static Object LOCK = new Object();
    private AtomicInteger retryCount = new AtomicInteger(0);
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean stopped = new AtomicBoolean(false);

    private List<Object> queue = new ArrayList<Object>();

}
