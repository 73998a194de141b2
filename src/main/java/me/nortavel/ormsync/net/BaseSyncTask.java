/*
 * Base for tasks that send one mutation aggregation as an HTTP GET and return the answer's entity.
 * The URL joins the subclass's server settings, the model class's RequestConfig url and a query
 * built from the first mutation's request values. Subclasses supply the settings and may adjust
 * the request before it is sent. execute stores the status code on the aggregation, so response
 * handlers read it from there.
 */
package me.nortavel.ormsync.net;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import me.nortavel.ormsync.annotation.RequestConfig;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSettings;

/**
 * Sends the request of a mutation aggregation: a GET on the base URL, the model's
 * RequestConfig url and the mutation's request values as query parameters. The values are sent as
 * given, so callers encode them.
 */
public abstract class BaseSyncTask {
    protected final MutationAggregation aggregation;
    private final Context context;

    public BaseSyncTask(Context context, MutationAggregation aggregation) {
        this.context = context;
        this.aggregation = aggregation;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Settings of the server the request goes to; may be null.
     */
    public abstract SyncSettings getSyncSettings(MutationAggregation aggregation);

    /**
     * The settings' server URL, or "" without settings.
     */
    protected String getBaseUrl(MutationAggregation aggregation) {
        SyncSettings settings = getSyncSettings(aggregation);
        return settings == null ? "" : settings.getServerUrl();
    }

    protected String getRequestUrl(MutationAggregation aggregation) {
        RequestConfig config = aggregation.getModelClass().getAnnotation(RequestConfig.class);
        StringBuilder url = new StringBuilder(getBaseUrl(aggregation));
        // Without RequestConfig, the URL is the base URL plus any query.
        if (config != null) {
            url.append(config.url());
        }
        String values = aggregation.getFirstMutation().getRequestValues();
        // Null request values add no query string.
        if (values != null) {
            try {
                JSONObject json = new JSONObject(values);
                String separator = "?";
                // The first key is preceded by "?" and each later one by "&": {"a":1,"b":"x"}
                // gives "?a=1&b=x", in the order keys() returns them.
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each value is appended in its string form, so nested objects or arrays
                    // appear as JSON text.
                    url.append(separator).append(key).append('=').append(json.get(key));
                    separator = "&";
                }
            } catch (JSONException e) {
                // Values that do not parse as a JSON object abort URL building with an unchecked
                // exception that carries the raw text.
                throw new RuntimeException("request values: " + values, e);
            }
        }
        return url.toString();
    }

    /**
     * Used when no request URL can be given.
     */
    protected String getFallbackUrl(MutationAggregation aggregation) {
        return null;
    }

    /**
     * Last changes to the request before it is sent.
     */
    protected void prepareRequest(MutationAggregation aggregation, HttpRequestBase request) {
    }

    /**
     * Records the status in the aggregation and returns the answer's entity.
     */
    public HttpEntity execute() throws IOException {
        String url = getRequestUrl(aggregation);
        // The getRequestUrl shown here never returns null, so the fallback is reached only when a
        // subclass overrides it to return null.
        if (url == null) {
            url = getFallbackUrl(aggregation);
        }
        HttpGet request = new HttpGet(url);
        prepareRequest(aggregation, request);
        HttpWrapper wrapper = new HttpWrapper(request, null, null);
        wrapper.perform();
        // The status is recorded before the entity is returned, so it is set even when the caller
        // then fails while reading the entity.
        aggregation.setResponseCode(wrapper.getStatusCode());
        return wrapper.getEntity();
    }
}
