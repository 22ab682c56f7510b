/*
 * Keeps favourite paths in a one-column SQLite table whose path is the primary key, so each path
 * appears at most once. insertPath ignores a repeat, and getAllFav reads the rows in rowid order.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourite creations: their file paths, in the order they were marked.
 */
public class FavouriteHelper extends SQLiteOpenHelper {

    private static final String TABLE = "favourite";

    public FavouriteHelper(Context context) {
        super(context, "favourite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY)");
    }

    /**
     * With the schema at version 1 there is nothing to migrate; this runs only if the version
     * passed to super is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isPathExists(String path) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT path FROM " + TABLE + " WHERE path = ?", new String[]{path})) {
            // True exactly when at least one row matched.
            return c.moveToFirst();
        }
    }

    public void insertPath(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        // Marking a path that is already a favourite does nothing, and the path keeps its original
        // place in getAllFav.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFav(String path) {
        getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }

    public ArrayList<String> getAllFav() {
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT path FROM " + TABLE + " ORDER BY rowid", null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    public void deleteAllFav() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
