package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.io.File;

/**
 * The app's folders on external storage, under <ext>/<app_name>/ (each made when asked for): the
 * GIF stickers (one folder per category, hidden from the gallery), their public copies, the
 * category icons, the keyboard themes and the sticker packs.
 */
public class StorageHelper {

    private static String folder(Context context, String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name), name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getGifStorage(Context context) {
        return folder(context, ".gifs");
    }

    public static String getGifStoragePathName(Context context, String name) {
        return getGifStorage(context) + File.separator + name;
    }

    /** The public folder whose copies of stickers the media store lists (see getUriFromPath). */
    public static String getGifStorage2(Context context) {
        return folder(context, "Gifs");
    }

    public static String getCategoryStorage(Context context) {
        return folder(context, ".category");
    }

    /** The category icon of that URL, by its file name. */
    public static String getCategoryStoragePathName(Context context, String url) {
        return getCategoryStorage(context) + File.separator + new File(url).getName();
    }

    public static String getThemePath(Context context, String name) {
        return folder(context, ".themes") + File.separator + name;
    }

    public static String getPackDirectory(Context context) {
        return folder(context, "Packs");
    }

    /** The media store's URI of the image file; CursorIndexOutOfBoundsException when it is not listed there. */
    public static Uri getUriFromPath(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(images, cursor.getLong(0));
        }
    }
}
