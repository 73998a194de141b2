/*
 * Receives the bytes written so far and the announced total, which is -1 when unknown.
 */
package me.nortavel.ormsync.net;

public interface ProgressListener {
    void onProgress(int completedBytes, int totalBytes);
}
