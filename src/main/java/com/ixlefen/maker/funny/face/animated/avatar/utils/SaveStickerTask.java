/*
 * Saves the eraser's current sticker as a PNG off the UI thread, then reports the outcome to the
 * listener on the UI thread. The bitmap is read from HoverView's static state when the task runs,
 * so it has to be set before execute(). The Activity argument is not stored.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the eraser's sticker (HoverView.getSticker()) as PNG file fileName in the pack folder,
 * creating the folder, and tells the listener whether it was saved.
 */
public class SaveStickerTask extends AsyncTask<Void, Void, Boolean> {

    public interface onCompletion {
        void onSuccess(boolean isSave);
    }

    private final File folder;
    private final String fileName;
    private final onCompletion listener;

    public SaveStickerTask(Activity activity, File folder, String fileName, onCompletion listener) {
        this.folder = folder;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Bitmap sticker = HoverView.getSticker();
        // With no sticker, nothing is written and the listener receives false.
        if (sticker == null) return false;
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // below throws, and the task reports false.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect. A false result from
            // compress is passed straight to the listener.
            return sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        listener.onSuccess(saved);
    }
}
