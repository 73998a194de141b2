/*
 * Maps remote files to local paths under the app's files directory in a remote_files folder. A
 * file that belongs to a model field goes to remote_files/<table name>/<field name>/<uuid>, with
 * an extension taken from a MIME type when the field defines one. Any other file reference is
 * treated as a URL and mirrored as remote_files/<host><path>. Each built path except one from a
 * null or empty URL is checked by requireInside, so a path that resolves outside its base
 * directory throws a RuntimeException.
 */
package me.nortavel.ormsync.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import me.nortavel.ormsync.mapping.ColumnInfo;
import me.nortavel.ormsync.model.FileRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileResolver {
    /**
     * Returns null for a null or empty URL, so callers must handle a missing file reference.
     */
    public static File fileForUrl(Context context, String downloadUrl) {
        File file = null;
        if (downloadUrl != null && downloadUrl.length() != 0) {
            file = new File(buildLocalPath(context, downloadUrl));
        }
        return file;
    }

    public static File fileForJson(Context context, ColumnInfo field, JSONObject jsonObject) {
        File file = null;
        // With a uuid field the name comes from the uuid value in the JSON. Otherwise the field's
        // own JSON value is taken as a download URL. A missing JSON key throws a RuntimeException
        // that carries the whole JSON text.
        if (field.getUuidField() != null) {
            String directory = getRemoteDirectory(context, field);
            try {
                if (field.getMimeTypeField() != null) {
                    // The extension is looked up from the MIME type string in the JSON, for
                    // example image/png gives png.
                    String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(jsonObject.getString(field.getMimeTypeField().getJsonName()));
                    file = requireInside(new File(directory), new File(directory + "/" + jsonObject.getString(field.getUuidField().getJsonName()) + "." + fileExtension));
                } else {
                    file = requireInside(new File(directory), new File(directory + "/" + jsonObject.getString(field.getUuidField().getJsonName())));
                }
            } catch (JSONException e) {
                throw new RuntimeException("A UUID value was required in the JSON to determine the path of the file to be uploaded. Check if the uuid field is a proper SyncField and inspect the processed JSON: " + jsonObject.toString(), e);
            }
        } else {
            try {
                file = fileForUrl(context, jsonObject.getString(field.getJsonName()));
            } catch (JSONException e) {
                throw new RuntimeException("The url of the file to process was not found in the JSON object: " + jsonObject.toString(), e);
            }
        }

        return file;
    }

    public static File fileForRequest(final Context context, FileRequest fileRequest) {
        File resolved = null;

        // Without a sync field or uuid field, the remote file name is taken as a URL. Otherwise
        // the unique identifier and optional MIME type of the request build the same path as
        // fileForJson would.
        if (fileRequest.getSyncField() == null || fileRequest.getSyncField().getUuidField() == null) {
            // there is no sync field === the object is then just a reference to the file
            resolved = fileForUrl(context, fileRequest.getRemoteFileName());
        } else {
            // the fileRequest was constructed from a field within an object
            String directory = getRemoteDirectory(context, fileRequest.getSyncField());

            if (fileRequest.getSyncField().getMimeTypeField() != null) {
                String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileRequest.getMimeType());
                resolved = requireInside(new File(directory), new File(directory + "/" + fileRequest.getUniqueFileIdentifier() + "." + fileExtension));
            } else {
                resolved = requireInside(new File(directory), new File(directory + "/" + fileRequest.getUniqueFileIdentifier()));
            }
        }
        return resolved;
    }

    private static String getRemoteDirectory(Context context, ColumnInfo field) {
        return context.getFilesDir() + "/" + "remote_files" + "/" + field.getColumn().getMetaTable().getTableName() + "/" + field.getField().getName();
    }

    // This will parse the download url into the new relative download path
    private static String buildLocalPath(Context context, String downloadUrl) {
        try {
            URL url = new URL(downloadUrl);
            String relativePath = ("remote_files/" + url.getHost() + url.getFile());
            File temp = new File(context.getFilesDir() + "/" + relativePath);
            return requireInside(new File(context.getFilesDir(), "remote_files"), temp).getAbsolutePath();
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both paths are canonicalized, which resolves any .. segments, before the prefix test. Adding
     * the separator means the base directory itself, or a sibling such as remote_files2, does not
     * pass. The uncanonicalized file is returned.
     */
    private static File requireInside(File baseDirectory, File file) {
        try {
            String basePath = baseDirectory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.startsWith(basePath + File.separator)) {
                throw new RuntimeException("File path is outside of " + basePath + ": " + file.getPath());
            }
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
