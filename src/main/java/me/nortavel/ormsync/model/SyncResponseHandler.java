/*
 * Turns the HTTP response for one MutationAggregation into parsed SyncModel objects and a recorded
 * outcome. Control runs processResponse → deliverResult → handleResponse, which reads the status
 * code from the request, branches on it and on the batch type, and for batch types 1 to 3 calls
 * download. download builds a RelationTree and a JsonModelParser and parses the entity. buildItems
 * can then resolve the parsed objects into the typed list, so it must run after a successful
 * download unless the code was 204. The state, errorType and error fields record the outcome: 0
 * while pending, 3 complete, 4 failed.
 */
package me.nortavel.ormsync.model;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.access.BatchingContentClient;
import me.nortavel.ormprovider.access.Dao;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.Logger;
import me.nortavel.ormprovider.util.Profiler;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.result.SyncException;
import me.nortavel.ormsync.parse.JsonModelParser;
import me.nortavel.ormsync.parse.JsonParseException;
import me.nortavel.ormsync.parse.ModelCollector;
import me.nortavel.ormsync.util.OrmSyncConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response handler class for entities implementing {@link SyncModel}
 */
public class SyncResponseHandler<T extends SyncModel> {

    private static final String logTag = SyncResponseHandler.class.getSimpleName();
    protected final Context context;
    protected final MutationAggregation request;
    protected final BatchingContentClient store;
    /**
     * The entity last passed to handleResponse. It is kept as is, so its stream may already have
     * been read or closed by processResponse.
     */
    private HttpEntity resultSource;

    private List<T> items;
    /**
     * Created by download and read by buildItems, which throws a SyncException while it is still
     * null.
     */
    private JsonModelParser jsonSourceLoader;

    /**
     * Set in handleResponse from request.getResponseCode(), not from the response. It stays 0 until a
     * response is handled, and buildItems returns null when it is 204.
     */
    public int responseCode;
    // 3: complete, 4: error
    private int state = 0;
    // 1: failure, 2: connection, 3: client processing, 4: not found, 5: server
    private int errorType = 0;
    private Exception error;
    /**
     * Rebuilt on each download call, from either the sub-item relations or the top-level relations
     * of the field registry.
     */
    private RelationTree query;
    private String format = "array";
    private boolean loaded;
    /**
     * Loaded lazily by getConfig; stays null until notifyError first needs it.
     */
    private SyncSettings config;

    public SyncResponseHandler(Context context, MutationAggregation request, BatchingContentClient store) {
        this.context = context;
        this.request = request;
        this.store = store;

    }



    /**
     * OrmSyncConfig.getInstance throws a RuntimeException when no configuration has been
     * initialized, so this also fails then.
     */
    private SyncSettings getConfig() {
        if (config == null) {
            config = OrmSyncConfig.getInstance().getSyncSettings(context);
        }

        return config;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * This loads some data and matches the relation of the parent object
     */
    protected ModelCollector download(BatchingContentClient batchingContentClient, MutationAggregation mutationAggregation, HttpEntity response) throws IOException, SyncException {
        // Only JSONException, SecurityException, IllegalArgumentException and JsonParseException
        // are wrapped in a SyncException. IOException from reading the entity propagates as
        // declared, and handleResponse records it as a connection error.
        try {
            long time = SystemClock.uptimeMillis();
            String uriName;
            // A positive objectId selects the sub-item relations and the sub-item URI name. An
            // objectId of 0 or below uses the top-level ones.
            if (mutationAggregation.getObjectId() > 0) {
                query = new RelationTree(mutationAggregation.getModelClass(), mutationAggregation.getFieldRegistry().getSubItemRelations());
                uriName = mutationAggregation.getFieldRegistry().getSubItemUriName();
            } else {
                query = new RelationTree(mutationAggregation.getModelClass(), mutationAggregation.getFieldRegistry().getRelations());
                uriName = mutationAggregation.getFieldRegistry().getUriName();
            }
            MetaColumn parentColumn = null;
            long parentId = 0L;
            // If the field sync property was set, get the relation property to map the subItem to
            if (mutationAggregation.getFieldRegistry().getSyncField() != null && mutationAggregation.getFirstMutation().getViaId() != null && mutationAggregation.getFirstMutation().getViaId().length() > 0) {
                // The parent is mapped only when a sync field exists and the first mutation has a
                // non-empty viaId; otherwise parentColumn stays null and parentId stays 0.
                parentColumn = mutationAggregation.getFieldRegistry().getSyncField().getMetaColumn();
                SyncModel parentObject = loadExistingObject(batchingContentClient, mutationAggregation);
                // The primary key must read back as a Long. A viaId that is not a number makes
                // Long.parseLong throw NumberFormatException, which is an IllegalArgumentException
                // and is reported as a SyncException below. An id that is not positive has no
                // parent object and keeps parentId 0.
                parentId = parentObject == null ? 0L : (Long) parentColumn.getRelatedTable().getPrimaryKeyColumn().readValue(parentObject);
            }

            // isRawJson is false here, so the parser streams the entity. On the raw path the whole
            // body is read into memory and re-parsed only for logging, so a body that is not a
            // JSON object, such as a top-level array, throws JSONException and becomes a
            // SyncException.
            if (isRawJson()) {
                String jsonSource = EntityUtils.toString(response);
                Logger.logLong(logTag, new JSONObject(jsonSource).toString(2));
                jsonSourceLoader = new JsonModelParser(MetaTable.getTable(mutationAggregation.getModelClass().getName()), query, parentColumn, parentId, uriName, jsonSource);
            } else {
                jsonSourceLoader = new JsonModelParser(MetaTable.getTable(mutationAggregation.getModelClass().getName()), query, parentColumn, parentId, uriName, response);
            }


            Profiler.start(8L);
            jsonSourceLoader.parse();
            Profiler.stop(8L, "loadExternalSourceData");

            loaded = true;

            long processingTime = SystemClock.uptimeMillis() - time;
            Logger.logInfo(logTag, "download processingTime: " + processingTime + " ms");


            // Setting state 3 makes deliverResult ignore any later response for this handler.
            markComplete();
            return jsonSourceLoader.getObjects();
        } catch (JSONException e) {
            throw new SyncException(e);
        } catch (SecurityException e) {
            throw new SyncException(e);
        } catch (IllegalArgumentException e) {
            throw new SyncException(e);
        } catch (JsonParseException e) {
            throw new SyncException(e);
        }

    }

    /*
     * Handles the response and closes its stream afterwards
     */
    public void processResponse(HttpEntity response) {
        // The content stream is closed on both paths. If deliverResult throws, the stream is
        // closed first and then the original throwable is rethrown. An IOException from closing is
        // recorded as a connection error only when no earlier error was stored, so it never hides
        // the first failure.
        try {
            deliverResult(store, response);
        } catch (Throwable throwable) {
            if (response != null) {
                try {
                    if (response.getContent() != null) {
                        response.getContent().close();
                    }
                } catch (IOException e) {
                    if (error == null) {
                        handleConnectionError(e);
                    }
                }
            }
            throw throwable;
        }
        try {
            if (response != null && response.getContent() != null) {
                response.getContent().close();
            }
        } catch (IOException e) {
            if (error == null) {
                handleConnectionError(e);
            }
        }
    }

    /**
     * Reached for 4xx codes that handleResponse does not treat as success. It records errorType 5
     * and, unlike handleConnectionError, also calls notifyError.
     */
    protected void handleServerError(HttpException e) {
        Logger.logError(logTag, "ServerError", e);
        state = 4;
        errorType = 5;
        error = e;
        notifyError(e);
    }

    /**
     * Records errorType 2 without calling notifyError, so the 504 branch calls notifyError itself
     * before calling this.
     */
    protected void handleConnectionError(IOException ioE) {
        Logger.logError(logTag, "ConnectionError", ioE);
        state = 4;
        errorType = 2;
        error = ioE;
    }

    /**
     * Used for 5xx codes other than 504 and for codes outside every handled range. It records
     * errorType 1.
     */
    protected void handleFailure(Exception e) {
        Logger.logError(logTag, "ServerError", e);
        state = 4;
        errorType = 1;
        error = e;
        notifyError(e);
    }

    /**
     * Handle response from server
     *
     * @param response
     */
    protected void deliverResult(BatchingContentClient batchingContentClient, HttpEntity response) {
        // Responses are not handled again once the task is complete or failed
        if (state != 4 && state != 3) {
            handleResponse(batchingContentClient, response);
        }
    }

    /**
     * A 204 is marked complete without parsing anything. buildItems then returns null before it
     * checks for a parser.
     */
    public void onEmptyResponse(BatchingContentClient batchingContentClient, MutationAggregation request) {
        // forget about the result
        markComplete();
    }

    /**
     * The result depends only on the build flags: it is true only when the build is neither the
     * dev build nor the production build.
     */
    public boolean shouldRetry(SyncSettings config, MutationAggregation mutationAggregation, String requestMethod, int responseCode) {
        return !OrmSyncConfig.isDevBuild() && !OrmSyncConfig.isProductionBuild();
    }

    /**
     * Requires download to have parsed a response, except after a 204. Each call replaces items
     * with a new list.
     */
    public List<T> buildItems() throws SyncException {
        if (responseCode == 204) return null;
        if (jsonSourceLoader == null)
            throw new SyncException("mJsonSourceLoader is null");

        Profiler.start(7L);
        // resolve runs against the parser cache before getResults, so the results carry the
        // relations merged from that cache.
        jsonSourceLoader.getObjects().resolve(jsonSourceLoader.getCache());
        Profiler.stop(7L, "merge");

        List<SyncModel> allItems = jsonSourceLoader.getObjects().getResults();

        items = new ArrayList<>();
        for (SyncModel item : allItems) {
            // The cast to T is unchecked because of erasure. An element of another model class
            // therefore fails only when a caller reads it as T.
            items.add((T) item);
        }

        return items;
    }

    protected SyncModel loadExistingObject(BatchingContentClient batchingContentClient, MutationAggregation request) {

        // Long.parseLong throws NumberFormatException for a viaId that is not a number. download
        // reports that as a SyncException.
        long mainObjectId = Long.parseLong(request.getFirstMutation().getViaId());
        SyncModel parentObject = null;
        // With no sync field, or an id of 0 or below, nothing is looked up and null is returned.
        if (request.getFieldRegistry().getSyncField() != null && mainObjectId > 0) {
            parentObject = (SyncModel) new Dao(batchingContentClient, request.getFieldRegistry().getSyncField().getField().getType()).findById(mainObjectId);

            if (parentObject == null) {
                // no stored parent object was found, so create one with the given id
                try {
                    // The no-argument constructor of the sync field's declared type is made
                    // accessible, so a private constructor also works. Reflection failures become
                    // RuntimeException, which download does not catch, so they propagate out of
                    // handleResponse and processResponse.
                    Constructor<?> constructor = request.getFieldRegistry().getSyncField().getField().getType().getDeclaredConstructor();
                    constructor.setAccessible(true);
                    parentObject = (SyncModel) constructor.newInstance();
                    MetaTable table = MetaTable.getTable(parentObject.getClass());
                    // The new instance gets only its primary key, so a new parent object has viaId
                    // as its id and no other values set.
                    table.getPrimaryKeyColumn().setValue(parentObject, mainObjectId);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return parentObject;
    }

    protected void notifyError(Exception e) {
        if (shouldRetry(getConfig(), request, null, responseCode)) {
        }
    }

    protected void handleResponse(BatchingContentClient batchingContentClient, HttpEntity response) {
        // The status code is taken from the request, not from the entity. It is stored in the
        // public field so buildItems and notifyError can read it.
        responseCode = request.getResponseCode();

        resultSource = response;

        // These five codes count as handled, and 418 takes the same batch-type switch as 200 and
        // 201.
        if (responseCode == 200
                || responseCode == 201
                || responseCode == 404
                || responseCode == 204
                || responseCode == 418) {

            // A 404 on batch type 4 is not an error. It falls through to the switch, where case 4
            // just marks the handler complete.
            if (responseCode == 404
                    && (request.getBatchType() != 4)) {
                // Skip tasks that did not get any results
                skipProcessing(batchingContentClient, request);
                handleNotFound();
            } else if (responseCode == 204) {
                onEmptyResponse(batchingContentClient, request);
            } else {
                // Batch types 1 to 3 all download. A batch type without a case leaves state
                // unchanged at 0.
                switch (request.getBatchType()) {
                    case 1:
                        try {
                            download(batchingContentClient, request, response);
                        } catch (SyncException e) {
                            setClientError(e.getException());
                        } catch (IOException e) {
                            handleConnectionError(e);
                        }
                        break;
                    case 2:
                    case 3:
                        try {
                            download(batchingContentClient, request, response);
                        } catch (SyncException e) {
                            setClientError(e.getException());
                        } catch (IOException e) {
                            handleConnectionError(e);
                        }
                        break;
                    case 4:
                        skipProcessing(batchingContentClient, request);
                        break;
                }
            }
        } else if (504 == responseCode) {
            // A 504 gateway timeout is recorded as a connection error (errorType 2), not as a
            // server failure.
            IOException exception = new IOException("server error 504: gateway timeout");
            notifyError(exception);
            handleConnectionError(exception);
        } else if (400 <= responseCode && responseCode < 500) {
            try {
                // Reading the body for the log consumes the entity. If that read throws, the code
                // is recorded as a connection error instead of a server error.
                Logger.logInfo(logTag, "resultSource: " + EntityUtils.toString(response));
                handleServerError(new HttpException("responsecode " + responseCode));
            } catch (IOException e) {
                handleConnectionError(e);
            }
        } else if (500 <= responseCode && responseCode < 600) {
            try {
                Logger.logInfo(logTag, "resultSource: " + EntityUtils.toString(response));
                handleFailure(new HttpException("responsecode " + responseCode));
            } catch (IOException e) {
                handleConnectionError(e);
            }
        } else {
            // For example, a 302 or a code of 0 ends here with errorType 1.
            handleFailure(new HttpException("exceptional responsecode " + responseCode));
        }
    }

    public void markComplete() {

        state = 3;
    }

    public void setClientError(Exception e) {
        try {
            // An exception with a message but an empty stack trace is logged as a warning, and any
            // other exception with its trace. If logging or notifyError throws a RuntimeException,
            // it is swallowed. When logging throws, state and error are not updated.
            if (e != null && e.getStackTrace() != null && e.getStackTrace().length == 0 && e.getMessage() != null)
                Logger.logWarning(logTag, "ClientProcessingError: " + e.getMessage());
            else
                Logger.logError(logTag, "ClientProcessingError", e);
            state = 4;
            errorType = 3;
            error = e;
            notifyError(e);
        } catch (RuntimeException ignored) {
            // failures while reporting the error are ignored
        }

    }

    /**
     * Marks the handler complete without reading the entity. It serves both the 404 path and batch
     * type 4.
     */
    protected void skipProcessing(BatchingContentClient batchingContentClient, MutationAggregation mutationAggregation) {
        markComplete();
    }

    /**
     * Subclasses return true to read the whole body into a string and log it before parsing.
     */
    protected boolean isRawJson() {
        return false;
    }

    /**
     * Records errorType 4 with a synthetic HttpException and, unlike handleServerError, does not
     * call notifyError.
     */
    protected void handleNotFound() {

        Logger.logWarning(logTag, "404 error");
        state = 4;
        errorType = 4;
        error = new HttpException("Response 404: Object not found");
    }

    public int getState() {
        return state;
    }

    public Exception getError() {
        return error;
    }

    public HttpEntity getResultSource() {
        return resultSource;
    }
    public int getResponseCode() {
        return responseCode;
    }
}
