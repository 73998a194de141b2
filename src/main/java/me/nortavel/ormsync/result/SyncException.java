/*
 * Checked exception that wraps a cause or a message; getException returns the cause, which is null
 * for the message form.
 */
package me.nortavel.ormsync.result;

public class SyncException extends Exception {
    public SyncException(final Exception cause) {
        super(cause);
    }

    public SyncException(String s) {
        super(s);
    }

    public Exception getException() {
        return (Exception) getCause();
    }
}
