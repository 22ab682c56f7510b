/*
 * Static helpers read the app's bundled assets through the Context's AssetManager. They list a
 * folder's entries as full asset paths or as SVG drawables, decode one asset into a Bitmap or
 * Drawable, build a file URL for an asset, and pick a font path by index from the "font_style"
 * folder. Failures are logged and turned into an empty list, zero or null instead of being thrown,
 * so callers must check results.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetsHelper {


    private static String TAG = "JNP__" + AssetsHelper.class.getSimpleName();


    public static int listSize(Context context, String filePath) {
        try {
            // Counts only the entries directly inside the folder; an IOException yields 0.
            return context.getAssets().list(filePath).length;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e(TAG, ioe.toString());
        }
        return 0;
    }

    public static ArrayList<String> listOfFiles(Context context, String filePath) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(filePath);
            for (int i = 0; i < files.length; ++i) {
                // The listing returns bare names, so the folder is prefixed: "font_style" plus
                // "a.ttf" gives "font_style/a.ttf".
                list.add(filePath + File.separator + files[i]);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return list;
    }

    public static ArrayList<Drawable> listOfSVGFiles(Context context, String filePath) {
        ArrayList<Drawable> list = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(filePath);
            for (int i = 0; i < files.length; ++i) {
                // Each full path is handed to SVGHelper.getAssetsDrawable and its result is added
                // as returned.
                list.add(SVGHelper.getAssetsDrawable(context, filePath + File.separator + files[i]));
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return list;
    }

    public static Bitmap getBitmap(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // The finally block still closes the stream after this return; decodeStream gives null
            // for data it cannot decode.
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // open can throw before assigning, leaving the stream null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return null;
    }

    public static Drawable getDrawable(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return Drawable.createFromStream(inputStream, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return null;
    }

    public static String getFilePath(String filePath) {
        return "file:///android_asset/" + filePath;
    }

    public static String getFontName(Context context, int pos) {
        // The folder is listed again on every call.
        ArrayList<String> fontList = AssetsHelper.listOfFiles(context, "font_style");
        // Returns the entry at pos without throwing: with three fonts, pos 3 or -1 falls through
        // to null.
        for (int i = 0; i < fontList.size(); i++) {
            if (pos == i) {
                return fontList.get(i);
            }
        }
        return null;
    }

}
