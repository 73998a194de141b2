/*
 * A process-wide sync configuration that subclasses complete with createLoader and
 * getSyncSettings. initialize runs the parent setup, registers the model classes with
 * FileSyncManager and only then publishes the instance, so getInstance throws until initialization
 * has finished. Requests whose model class is FileRequest are routed to a file-specific response
 * handler and task. All other requests get the generic handler and the subclass's loader.
 */
package me.nortavel.ormsync.util;

import android.content.Context;

import java.util.List;

import me.nortavel.ormprovider.access.BatchingContentClient;
import me.nortavel.ormprovider.util.OrmConfig;
import me.nortavel.ormsync.mapping.FileSyncManager;
import me.nortavel.ormsync.handler.FileResponseHandler;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncModel;
import me.nortavel.ormsync.model.SyncResponseHandler;
import me.nortavel.ormsync.model.SyncSettings;
import me.nortavel.ormsync.net.BaseSyncTask;
import me.nortavel.ormsync.net.FileSyncTask;

/**
 * Sync specific configurations are instanced using this class
 */
public abstract class OrmSyncConfig extends OrmConfig {
    private static OrmSyncConfig instance;

    public OrmSyncConfig(Context context, String moduleName) {
        super(context, moduleName);
    }

    public static void setInstance(OrmSyncConfig instance) {
        OrmSyncConfig.instance = instance;
    }

    /**
     * Throws instead of returning null, so callers such as SyncResponseHandler.getConfig fail fast
     * when no configuration is set up.
     */
    public static OrmSyncConfig getInstance() {
        if (instance == null)
            throw new RuntimeException("OrmSync configuration was not loaded");
        else
            return instance;
    }



    abstract protected BaseSyncTask createLoader(Context context, MutationAggregation request);


    /**
     * The choice uses equals on the class, so only FileRequest itself, not a subclass, gets the
     * file handler.
     */
    public <T extends SyncModel> SyncResponseHandler<T> createResponseHandler(Context context, MutationAggregation request, BatchingContentClient store) {
        if (request.getModelClass().equals(FileRequest.class))
            return new FileResponseHandler<>(context, request, store);
        else
            return new SyncResponseHandler<>(context, request, store);
    }

    /**
     * Routes FileRequest the same way as createResponseHandler, and sends every other model class
     * to the subclass's createLoader.
     */
    public BaseSyncTask getLoader(Context context, MutationAggregation request) {
        if (request.getModelClass().equals(FileRequest.class))
            return new FileSyncTask(context, request);
        else
            return createLoader(context, request);
    }

    /**
     * @return An instance of SyncSettings
     */
    abstract public SyncSettings getSyncSettings(Context context);

    @Override
    public void initialize() {
        super.initialize();
        FileSyncManager.registerModels(getModelClasses());
        // The instance is published last, after the parent setup and file model registration have
        // completed.
        setInstance(this);
    }

    @Override
    public List<Class<?>> getDefaultModels() {
        // Adds FileRequest and Mutation to the list from the parent, so those tables exist
        // alongside the app's own models.
        List<Class<?>> classes = super.getDefaultModels();
        classes.add(FileRequest.class);
        classes.add(Mutation.class);
        return classes;
    }


}
