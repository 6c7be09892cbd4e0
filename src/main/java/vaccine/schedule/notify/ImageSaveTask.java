/*
 * Copies an image the user chose into an app cache file on a background thread, then starts
 * cropping it. AsyncTask drives the order: onPreExecute shows a non-cancelable progress dialog,
 * and doInBackground checks the type and copies the bytes. onPostExecute then dismisses the dialog
 * and either shows a toast on failure or passes the copy's Uri and destinationUri to
 * ActionHelper.startCrop with request code 1002.
 */
package vaccine.schedule.notify;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.calendar.BaseActivity;
import app.util.ActionHelper;
import files.FileHelper;

public final class ImageSaveTask extends AsyncTask {
    public final Uri destinationUri;
    public final int requestCode;
    public final Uri sourceUri;
    public ProgressDialog progressDialog = null;
    public final ActionHelper owner;

    public ImageSaveTask(ActionHelper owner, Uri sourceUri, Uri destinationUri) {
        this.owner = owner;
        requestCode = 1002;
        this.sourceUri = sourceUri;
        this.destinationUri = destinationUri;
    }

    /**
     * File URIs are judged by extension through MimeTypeMap, and other schemes by the mime_type
     * column of a content-resolver query. Any exception, such as a missing scheme or column,
     * yields false.
     */
    public final boolean isImageUri(Uri uri) {
        try {
            String mimeType = null;
            if (uri.getScheme().equals("file")) {
                String path = uri.getPath();
                int dotIndex = path.lastIndexOf('.');
                int slashIndex = path.lastIndexOf('/');
                int backslashIndex = path.lastIndexOf('\\');
                int lastSeparator = Math.max(slashIndex, backslashIndex);
                String extension = null;
                // The extension counts only when the last dot follows the last slash or backslash,
                // so a dotted directory as in /a.b/photo gives no extension.
                if (dotIndex > lastSeparator) {
                    extension = path.substring(dotIndex + 1);
                }
                if (extension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            } else {
                Cursor cursor = ((BaseActivity) owner.owner).getContentResolver().query(sourceUri, null, null, null, null);
                cursor.moveToFirst();
                mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                cursor.close();
            }
            // Any MIME type containing image passes, for example image/jpeg or image/png.
            return mimeType != null && mimeType.contains("image");
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public final Object doInBackground(Object[] uris) {
        Uri inputUri = sourceUri;
        Uri copyUri = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // Non-image input returns null before any file is touched, which onPostExecute reports
            // as a failure.
            if (!isImageUri(inputUri)) {
                return null;
            }
            Context activity = (BaseActivity) owner.owner;
            // The cache name is the same on every run, and the stream below is opened without
            // appending, so each copy overwrites the previous one.
            ImageFile imageFile = FileHelper.getCacheFile(activity, "temp3.jpg");
            InputStream inputStream = activity.getContentResolver().openInputStream(inputUri);
            in = new BufferedInputStream(inputStream);
            out = new BufferedOutputStream(new FileOutputStream(new File(imageFile.file.getPath()), false));
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = in.read(buffer);
                if (-1 == bytesRead) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            Context context = activity.getApplicationContext();
            // copyUri is set only after a complete copy and flush; any exception leaves it null.
            copyUri = FileHelper.getUriForFile(context, imageFile.file);
        } catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        } catch (Throwable ignore) {
        } finally {
            // Both streams are closed whether or not the copy succeeded, and errors on close are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
        return copyUri;
    }

    @Override
    public final void onPostExecute(Object result) {
        Uri uri = (Uri) result;
        super.onPostExecute(uri);
        ProgressDialog progressDialog = this.progressDialog;
        // Dismisses the dialog only if it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        ActionHelper actionHelper = this.owner;
        // A null result stands for any failure in doInBackground and ends in a toast; otherwise
        // cropping starts from the cache copy.
        if (uri == null) {
            Toast.makeText((BaseActivity) actionHelper.owner, "ファイルを取得できませんでした。", Toast.LENGTH_SHORT).show();
        } else {
            ActionHelper.startCrop((BaseActivity) actionHelper.owner, requestCode, uri, destinationUri);
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        ProgressDialog progressDialog = new ProgressDialog((BaseActivity) owner.owner);
        this.progressDialog = progressDialog;
        progressDialog.setMessage("ファイル取得中...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        this.progressDialog.show();
    }
}
