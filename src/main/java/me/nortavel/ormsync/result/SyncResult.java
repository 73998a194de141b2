package me.nortavel.ormsync.result;

import a.a.a.k_2;

public class SyncResult {
    private final k_2 response;
    private final Exception error;
    private final int statusCode;

    /**
     * Arguments are error, response, status code, in that order; only the error has a getter.
     */
    public SyncResult(final Exception error, final k_2 response, final int statusCodeValue) {
        this.error = error;
        this.response = response;
        statusCode = statusCodeValue;
    }

    public Exception getError() {
        return error;
    }
}
