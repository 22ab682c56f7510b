/*
 * Prepares a timestamped JPEG file, exposes it through a FileProvider uri and starts the camera
 * app with that uri as its output. setCaptureStrategy must be called before dispatchCaptureIntent.
 * The uri and path it records are read back once the camera result returns.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import spec.SelectionSpec;

/** Asks the camera app for a photo written to a new file of the capture strategy's folder. */
public class MediaStoreCompat {
    private final Activity mContext;
    /**
     * Null until setCaptureStrategy is called; dispatchCaptureIntent reads its folder choice and
     * authority.
     */
    private SelectionSpec.CaptureStrategy mCaptureStrategy;
    /**
     * Replaced on each dispatch, so it always names the most recent capture file.
     */
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        mContext = activity;
    }

    public void setCaptureStrategy(SelectionSpec.CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    public void dispatchCaptureIntent(Activity activity, int requestCode) {
        File dir = mCaptureStrategy.isPublic ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder if it is missing; mkdirs does nothing when the folder
        // already exists.
        dir.mkdirs();
        // The name comes from the current second in US locale, e.g. JPEG_yyyyMMdd_HHmmss.jpg, so
        // two captures in the same second share one name.
        File photoFile = new File(dir, "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        // The authority must belong to a FileProvider whose paths cover this folder, or
        // getUriForFile throws IllegalArgumentException.
        mCurrentPhotoUri = FileProvider.getUriForFile(mContext, mCaptureStrategy.authority, photoFile);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        // Lets the camera app write into the file behind the content uri.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(captureIntent, requestCode);
    }

    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}
