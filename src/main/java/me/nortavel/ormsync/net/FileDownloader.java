/*
 * Streams a URL's body into a file in 1 KB chunks, reports cumulative progress to an optional
 * listener, and checks the byte count against the announced content length. Any earlier file at
 * the target is deleted first. On a count mismatch the new file is removed and an IOException is
 * thrown, so a caller such as FileSyncTask can retry onto a clean path.
 */
package me.nortavel.ormsync.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    private ProgressListener listener;

    public void download(String fetchUrl, File storeToPath) throws IOException {
        Log.i("fetchUrl",fetchUrl);
        Log.i("storeUrl",storeToPath.getAbsolutePath());

        URL url = new URL(fetchUrl);
        // Missing parent directories are created so the FileOutputStream below can open the file.
        storeToPath.getParentFile().mkdirs();
        if(storeToPath.exists()) {
            storeToPath.delete();
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        URLConnection urlConnection = url.openConnection();
        // This is read before any bytes arrive, so it is the server's announced length, or -1 when
        // unknown.
        int contentLength = urlConnection.getContentLength();
        int totalRead = 0;
        try {
            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(storeToPath);

            byte[] buffer = new byte[1024];

            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                if(listener != null) {
                    listener.onProgress(totalRead, contentLength);
                }
            }
            // An unknown length (-1, e.g. a chunked answer) is taken as the bytes read.
            if(contentLength < 0) {
                contentLength = totalRead;
            }

            // For example, 10,000 bytes announced but a stream ending at 8,192 throws; with no
            // announced length the check always passes.
            if(contentLength != totalRead) {
                throw new IOException(String.format("Did not receive all bytes: content length: %d  bytes read: %d", contentLength, totalRead));
            }
        } finally {
            if(inputStream != null) {
                inputStream.close();
            }
            if(fileOutputStream != null) {
                fileOutputStream.close();
            }

            // an incomplete download leaves no partial file behind
            if(contentLength != totalRead && storeToPath.exists()) {
                storeToPath.delete();
            }
        }
    }

    public void downloadToPath(String fetchUrl, String storePath) throws IOException {
        download(fetchUrl, new File(storePath));
    }
}
