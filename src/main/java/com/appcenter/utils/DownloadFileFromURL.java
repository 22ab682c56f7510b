/*
 * Streams the body of an HTTP 200 reply to disk in 8 KB chunks on a background thread. finish
 * deletes the target file whenever the result is false and dismisses the dialog.
 */
package com.appcenter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file; run with (url, destination path). The listener hears on the UI thread whether
 * the whole file arrived; a failed or cancelled download leaves no file behind. The progress dialog
 * (showProgress) needs an Activity; without it any Context does.
 */
public class DownloadFileFromURL extends AsyncTask<String, Void, Boolean> {

    public interface DownloadListener {
        void onDownload(boolean isDownloaded);
    }

    private final Context context;
    private final boolean showProgress;
    private final DownloadListener listener;
    private ProgressDialog dialog;
    private File file;

    public DownloadFileFromURL(Context context, boolean showProgress, DownloadListener listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Downloading...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Set first so that finish can delete a partly written file even when the connection
        // throws.
        file = new File(params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any other status, such as a 404, ends the task before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Cancellation is checked between chunks. Once cancelled, AsyncTask calls
                    // onCancelled instead of onPostExecute, so the listener is never told.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // Reached only after all bytes are written and both streams are closed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isDownloaded) {
        finish(isDownloaded);
        // finish runs first, so by the time the listener runs the dialog is gone and a failed file
        // is deleted.
        listener.onDownload(isDownloaded);
    }

    @Override
    protected void onCancelled(Boolean isDownloaded) {
        finish(false);
    }

    private void finish(boolean isDownloaded) {
        if (!isDownloaded && file != null) {
            file.delete();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
