/*
 * Place search that cancels any pending request and starts a new one through
 * PlacesUtils.searchPlaces. It passes the application, the sync queue and the URL-encoded query,
 * and delivers places to setResult and request status to callback.
 */
package nl.ralvario.automaticsilencephone.search;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.result.SyncResult;
import me.nortavel.ormsync.net.SyncQueue;
import me.nortavel.ormsync.net.SyncTask;

import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.util.PlacesUtils;

public class PlaceSearchTask extends SearchTask<GooglePlace> {
    private final OrmApplication application;
    private final SyncQueue syncQueue;
    private final Handler handler;

    public PlaceSearchTask(OrmApplication application, SyncQueue syncQueue) {
        super();

        this.application = application;
        this.syncQueue = syncQueue;
        // new Handler() binds to the looper of the calling thread, so this task must be
        // constructed on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    @Override
    public void search(final String query, ResultCallback<List<GooglePlace>> setResult, final ResultCallback<SyncResult> callback) {
        if (request != null) {
            request.cancel();
        }

        request = createRequest(query, setResult, callback);
    }

    @Override
    protected SyncTask createRequest(final String query, ResultCallback<List<GooglePlace>> setResult, final ResultCallback<SyncResult> callback) {
        SyncTask<GooglePlace> request = null;
        try {
            // Encoding makes spaces and reserved characters safe in the URL; "coffee shop" becomes
            // "coffee+shop".
            request = PlacesUtils.searchPlaces(application, syncQueue, setResult, callback, URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

}
