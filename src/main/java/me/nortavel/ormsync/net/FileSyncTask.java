/*
 * Sync task that downloads one file instead of issuing an HTTP request of its own. The constructor
 * decodes a FileRequest from the first mutation's request values. execute stores the remote file
 * at the path FileResolver gives for that request and reports the outcome on the aggregation as a
 * status code, returning no response entity. A successful download sets batch type 5, which makes
 * SyncTask mark its response handler complete.
 */
package me.nortavel.ormsync.net;

import android.content.Context;
import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.IOException;

import me.nortavel.ormsync.json.JsonDeserializer;
import me.nortavel.ormsync.json.JsonMappingException;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSettings;
import me.nortavel.ormsync.util.FileResolver;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSyncTask extends BaseSyncTask {

    private IOException lastError;
    FileRequest request;

    public FileSyncTask(Context context, MutationAggregation aggregation) {
        super(context, aggregation);
        JsonDeserializer<FileRequest> fileRequestJsonDeserializer = new JsonDeserializer<FileRequest>(FileRequest.class, "", null);

        try {
            request = fileRequestJsonDeserializer.deserialize(new JSONObject(aggregation.getFirstMutation().getRequestValues()));
        } catch (JSONException e) {
            // Request JSON that is malformed or cannot be mapped fails construction, with the
            // aggregation's new values in the message.
            throw new RuntimeException("json source: " + aggregation.getNewValues(), e);
        } catch (JsonMappingException e) {
            throw new RuntimeException("json source: " + aggregation.getNewValues(), e);
        }
    }

    @Override
    protected String getRequestUrl(MutationAggregation aggregation) {
        // The file does not come from this fixed URL; execute takes the source from the request's
        // remote file name.
        return "http://www.nothingtoseeheremovealong.com";
    }

    @Override
    protected void prepareRequest(MutationAggregation aggregation, HttpRequestBase request) {
    }

    @Override
    protected String getFallbackUrl(MutationAggregation aggregation) {
        return "http://www.nothingtoseeheremovealong.com";
    }

    @Override
    public SyncSettings getSyncSettings(MutationAggregation aggregation) {
        return null;
    }

    @Override
    public HttpEntity execute() {
        FileDownloader fileDownloader = new FileDownloader();
        String storePath = FileResolver.fileForRequest(getContext(), request).getAbsolutePath();
        String fetchUrl = request.getRemoteFileName();

        try {
            // There are up to three attempts. The first uses the original URL. The second follows
            // a FileNotFoundException by swapping the URL's test storage host for the production
            // one, and otherwise reuses the same URL. The third retries that URL after 200 ms.
            fileDownloader.downloadToPath(fetchUrl, storePath);
            aggregation.setResponseCode(200);
            aggregation.setBatchType(5);
        } catch (IOException e) {
            if(e instanceof FileNotFoundException) {
                fetchUrl = fetchUrl.replace("https://storage-test.example", "https://storage-production.example");
            }

            try {
                fileDownloader.downloadToPath(fetchUrl, storePath);
                aggregation.setResponseCode(200);
                aggregation.setBatchType(5);
            } catch (IOException e1) {
                try {
                    SystemClock.sleep(200);
                    fileDownloader.downloadToPath(fetchUrl, storePath);
                    aggregation.setResponseCode(200);
                    aggregation.setBatchType(5);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // After the last failure, a FileNotFoundException is reported as 500 and any
                    // other I/O error as 504, and the exception is kept in lastError.
                    if(e2 instanceof FileNotFoundException) {
                        aggregation.setResponseCode(500);
                    } else {
                        aggregation.setResponseCode(504);
                    }
                    lastError = e2;
                }
            }
        }

        return null;
    }
}
