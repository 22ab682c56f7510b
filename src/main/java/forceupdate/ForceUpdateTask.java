/*
 * Runs one GET for the version check off the main thread and reports the body or the error back on
 * the main thread. doInBackground stores any exception's text in error, and onPostExecute reads it
 * when the response is null.
 */
package forceupdate;

import android.os.AsyncTask;

import com.appcenter.utils.WebserviceHelper;

import java.net.URL;
import java.net.URLEncoder;

import callbacks.ForceUpdateCallback;

/**
 * Asks the server's ApkVersion whether the sent version must be updated; run with (url, package, version).
 */
public class ForceUpdateTask extends AsyncTask<String, Void, String> {
    private final ForceUpdateCallback callback;
    private String error;

    public ForceUpdateTask(ForceUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Package and version are URL-encoded as UTF-8 so spaces and symbols survive in the
            // query; for example, version "1.0 beta" is sent as 1.0+beta. params[0] is used as
            // given.
            return WebserviceHelper.GET(new URL(params[0] + "?package=" + URLEncoder.encode(params[1], "UTF-8")
                    + "&version=" + URLEncoder.encode(params[2], "UTF-8")));
        } catch (Exception e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            callback.onSuccess(response);
        } else {
            // If WebserviceHelper itself returns null without throwing, error is still null and
            // onFailure receives null.
            callback.onFailure(error);
        }
    }
}
