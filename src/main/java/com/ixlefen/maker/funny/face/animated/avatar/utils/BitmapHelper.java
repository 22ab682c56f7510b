package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps of views, saving them as PNG files, and center-crop scaling.
 */
public class BitmapHelper {

    /** Draws the view (with its children) into a new bitmap of its size. */
    public static Bitmap getBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG named fileName in dir, has it scanned into MediaStore and returns its path (null on failure). */
    public static String save(Context context, Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // the media scanner adds it to MediaStore, where the keyboard's creations panel looks it up
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Scales the bitmap to cover newWidth x newHeight and crops the overflow equally on both sides. */
    public static Bitmap scaleCenterCropBitmap(Bitmap source, int newHeight, int newWidth) {
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((newWidth - scale * source.getWidth()) / 2f, (newHeight - scale * source.getHeight()) / 2f);
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(source, matrix, null);
        return dest;
    }
}
