/*
 * Base for searches that keep at most one request. search cancels the stored SyncTask, if there is
 * one, and replaces it with the one a subclass builds in createRequest. A null result leaves
 * nothing pending, which the null check allows for.
 */
package nl.ralvario.automaticsilencephone.search;

import java.util.List;

import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.model.SyncModel;
import me.nortavel.ormsync.result.SyncResult;
import me.nortavel.ormsync.net.SyncTask;

public abstract class SearchTask<T extends SyncModel> {
    protected SyncTask request;

    public void search(final String query, ResultCallback<List<T>> setResult, final ResultCallback<SyncResult> requestCallback) {
        if (request != null)
            request.cancel();

        request = createRequest(query, setResult, requestCallback);
    }

    protected abstract SyncTask createRequest(final String query, ResultCallback<List<T>> setResult, final ResultCallback<SyncResult> requestCallback);
}
