package me.nortavel.ormsync.util;

import java.util.Calendar;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.SyncModel;
import me.nortavel.ormsync.net.SyncQueue;
import me.nortavel.ormsync.net.SyncTask;

import org.json.JSONObject;

public class MutationFactory {
    public static boolean enabled = true;
    private static final String logTag = MutationFactory.class.getSimpleName();

    /**
     * Creates a mutation without a processed json
     *
     * @param userId     the user id of the mutation
     * @param objectId   the table object id
     * @param modelClass the model class to perform the mutation on
     * @param retry      true if the mutation may be executed again
     * @param json       json body
     * @param viaId      the parent object id
     * @return a mutation object that is not persisted yet
     */
    public static <O extends SyncModel> Mutation createMutation(long userId, final long objectId, final Class<O> modelClass, final boolean retry, final JSONObject json, final String viaId) {

        // The 0L and current time are fixed here. The mutation is not stored until a caller
        // persists it.
        return new Mutation(userId, modelClass, objectId, 0L, Calendar.getInstance(), retry, json, viaId);
    }

    /**
     * Sets the queue object to the application and adds a task to the queue.
     *
     * @param application  in use, required to set the queue
     * @param syncQueue    the current queue
     * @param task         the task to enqueue
     */
    public static void register(final OrmApplication application, final SyncQueue syncQueue, final SyncTask task) {
        // The queue is attached to the application before the first task is enqueued.
        application.setQueue(syncQueue);
        syncQueue.enqueue(task);
    }
}
