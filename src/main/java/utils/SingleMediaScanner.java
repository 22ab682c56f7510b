package utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Has the media scanner add one file to MediaStore, then tells the listener. */
public class SingleMediaScanner {

    public SingleMediaScanner(Context context, String path, final ScanListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, (scannedPath, uri) -> listener.onScanFinish());
    }

    public interface ScanListener {
        void onScanFinish();
    }
}
