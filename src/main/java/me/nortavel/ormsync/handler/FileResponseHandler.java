/*
 * Response handler for file downloads. handleResponse always reports a failure carrying the status
 * code stored on the aggregation. The items do not come from the answer; buildItems parses them
 * from the first mutation's request values as a single FileRequest.
 */
package me.nortavel.ormsync.handler;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.access.BatchingContentClient;
import me.nortavel.ormsync.json.JsonDeserializer;
import me.nortavel.ormsync.json.JsonMappingException;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncModel;
import me.nortavel.ormsync.model.SyncResponseHandler;
import me.nortavel.ormsync.result.SyncException;

/**
 * Handles a file download, which leaves no answer to parse: a download that was not completed
 * failed with the recorded status, and a completed one yields its FileRequest.
 */
public class FileResponseHandler<T extends SyncModel> extends SyncResponseHandler<T> {
    private List<T> items;

    public FileResponseHandler(Context context, MutationAggregation request, BatchingContentClient store) {
        super(context, request, store);
    }

    @Override
    protected void handleResponse(BatchingContentClient batchingContentClient, HttpEntity response) {
        // The status is read from the aggregation, where BaseSyncTask.execute stores it, and the
        // entity itself is never read.
        responseCode = request.getResponseCode();
        handleFailure(new HttpException("responsecode " + responseCode));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> buildItems() throws SyncException {
        try {
            items = new ArrayList<T>();
            // The request values must hold a JSON object. The FileRequest is cast to T unchecked,
            // and JSON and mapping errors are both rethrown as SyncException.
            items.add((T) new JsonDeserializer<FileRequest>(FileRequest.class, "", null)
                    .deserialize(new JSONObject(request.getFirstMutation().getRequestValues())));
            return items;
        } catch (JSONException e) {
            throw new SyncException(e);
        } catch (JsonMappingException e) {
            throw new SyncException(e);
        }
    }

    @Override
    public List<T> getItems() {
        // Null until buildItems has run; after that, the one-element list it built.
        return items;
    }
}
