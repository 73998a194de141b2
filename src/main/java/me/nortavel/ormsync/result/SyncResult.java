/*
 * Immutable outcome of a sync step that produced no items: the error, the response entity and the
 * status code, where -1 means no handler response. Only the error is exposed.
 */
package me.nortavel.ormsync.result;

import org.apache.http.HttpEntity;

public class SyncResult {
    private final HttpEntity response;
    private final Exception error;
    private final int statusCode;

    public SyncResult(final Exception error, final HttpEntity response, final int statusCodeValue) {
        this.error = error;
        this.response = response;
        statusCode = statusCodeValue;
    }

    public Exception getError() {
        return error;
    }
}
