/*
 * Runs one mutation as a sync step. It wraps the mutation in a MutationAggregation, lets the
 * loader chosen by OrmSyncConfig fetch the response, then has a response handler from
 * OrmSyncConfig process it into items. execute returns the item list when the handler reaches
 * state 3, a SyncResult for any other outcome, and null when the task was cancelled during the
 * fetch. Tasks are ordered by priority for SyncQueue's sort, and a non-null retry attempt lets
 * SyncQueue replace a matching queued task.
 */
package me.nortavel.ormsync.net;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.util.List;

import me.nortavel.ormprovider.access.BatchingContentClient;
import me.nortavel.ormprovider.access.Dao;
import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncModel;
import me.nortavel.ormsync.model.SyncResponseHandler;
import me.nortavel.ormsync.result.SyncException;
import me.nortavel.ormsync.result.SyncResult;
import me.nortavel.ormsync.util.OrmSyncConfig;

public class SyncTask<T extends SyncModel> implements Comparable {
    private final Context context;
    private final Mutation mutation;
    private final ResultCallback<List<T>> listCallback;
    private final ResultCallback<SyncResult> resultCallback;
    /**
     * This is the default priority; SyncQueue sorts ascending, so a task with 50 sits ahead of one
     * with 100.
     */
    private int priority = 100;
    private boolean cancelled;
    private SyncResponseHandler<T> dataSource;
    private boolean finished;
    /**
     * This stays null for tasks built with the short constructor, and SyncQueue looks for a queued
     * match only when it is non-null.
     */
    private Integer retryAttempt;

    public SyncTask(Context context, Mutation mutation, ResultCallback<List<T>> listCallback, ResultCallback<SyncResult> callback) {
        this.context = context;
        this.mutation = mutation;
        this.listCallback = listCallback;
        this.resultCallback = callback;
    }

    public SyncTask(Context context, Mutation mutation, ResultCallback<List<T>> listCallback, ResultCallback<SyncResult> callback, Integer retryAttempt, int priority) {
        this(context, mutation, listCallback, callback);
        this.retryAttempt = retryAttempt;
        this.priority = priority;
    }

    public int comparePriority(SyncTask<T> another) {
        // Compare the priority of two tasks
        if (priority < another.getPriority()) {
            return -1;
        } else if (priority == another.getPriority()) {
            return 0;
        } else {
            return 1;
        }
    }

    public Object execute() {
        Object result = null;
        final MutationAggregation aggregation = new MutationAggregation(mutation);
        BaseSyncTask loader = OrmSyncConfig.getInstance().getLoader(context, aggregation);

        try {
            HttpEntity resultResponse = loader.execute();
            // cancel() does not interrupt loader.execute; it only decides here whether the fetched
            // response is processed.
            if(isCancelled()) { // cancelled in the meantime: only release the response content
                if(resultResponse.getContent() != null) {
                    resultResponse.getContent().close();
                }
            } else {
                BatchingContentClient connection = new Dao<Mutation>(context, Mutation.class).getConnection();

                dataSource = OrmSyncConfig.getInstance().createResponseHandler(context, aggregation, connection);
                // Batch type 5 is the value FileSyncTask sets after a successful download.
                if(aggregation.getBatchType() == 5) {
                    dataSource.markComplete();
                }
                dataSource.processResponse(resultResponse);
                // State 4 skips buildItems and returns the handler's error together with its
                // response source and code.
                if(dataSource.getState() == 4) {
                    result = new SyncResult(dataSource.getError(), dataSource.getResultSource(), dataSource.getResponseCode());
                } else {
                    dataSource.buildItems();

                    if(dataSource.getState() == 3) {
                        finished = true;
                        result = dataSource.getItems();
                    } else {
                        result = new SyncResult(dataSource.getError(), dataSource.getResultSource(), dataSource.getResponseCode());
                    }
                }
            }
        } catch (SyncException e) {
            result = new SyncResult(e, dataSource.getResultSource(), dataSource.getResponseCode());
        } catch (IOException e) {
            // The handler is still null when the fetch itself threw, so the result then carries no
            // response and status code -1.
            if(dataSource != null) {
                result = new SyncResult(e, dataSource.getResultSource(), dataSource.getResponseCode());
            } else {
                result = new SyncResult(e, null, -1);
            }
        }

        return result;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a SyncTask fails with a ClassCastException.
        return comparePriority((SyncTask<T>)o);
    }

    public int getPriority() {
        return priority;
    }

    public Integer getRetryAttempt() {
        return retryAttempt;
    }

    public ResultCallback<List<T>> getListCallback() {
        return listCallback;
    }

    public ResultCallback<SyncResult> getResultCallback() {
        return resultCallback;
    }

    public boolean isFinished() {
        return finished;
    }
}
