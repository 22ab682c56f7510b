/*
 * Unpacks a zip archive into a single folder off the UI thread. Each file entry is written under
 * its base name only, and directory entries are skipped. The first read or write failure stops the
 * run and reports false. Files already extracted before the failure stay in place.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip flat into a folder (made when missing): each file under its own name, folders
 * dropped. The listener hears on the UI thread whether it worked.
 */
public class UnZipTask extends AsyncTask<Void, Void, Boolean> {

    public interface UnzipListener {
        void onSuccess(boolean success);
    }

    private final String zipPath;
    private final String destDir;
    private final UnzipListener listener;

    public UnZipTask(Context context, String zipPath, String destDir, UnzipListener listener) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File dir = new File(destDir);
        // The result is not checked. If the folder cannot be created, the first file write throws
        // and the task reports false.
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                // Only the last path part is kept, so a/x.png and b/x.png both become x.png, and
                // the later entry overwrites the earlier one.
                try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry before getNextEntry moves on to the next.
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onSuccess(success);
    }
}
