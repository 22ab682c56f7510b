/*
 * Keeps three small SQLite tables, each with a UNIQUE text column: category ids with the version
 * of their downloaded zip, names of added packs, and favourite pack paths. The private helpers
 * exists, insertValue and deleteValue take a table and a column, and the per-table public methods
 * only bind them; category insert alone replaces an existing row instead. Each call opens the
 * database through getReadableDatabase or getWritableDatabase on the calling thread.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's own tables: downloaded GIF categories with their zip version, packs added to WhatsApp
 * (by name) and favourite packs (by folder path).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "database_app";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CATEGORY = "category_table";
    private static final String TABLE_WA_PACK = "wa_pack_table";
    private static final String TABLE_FAV = "fav_table";
    private static final String CID = "cid";
    private static final String VERSION = "version";
    private static final String NAME = "name";
    private static final String PATH = "path";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cid and version are TEXT, so numeric ids are stored and compared as strings, which is
        // why delete(int) converts its argument.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CID + " TEXT UNIQUE, " + VERSION + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_WA_PACK + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT UNIQUE)");
        db.execSQL("CREATE TABLE " + TABLE_FAV + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PATH + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops all three tables and recreates them empty, losing the stored
        // categories, packs and favourites.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WA_PACK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        onCreate(db);
    }

    private boolean exists(String table, String column, String value) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{column}, column + " =?", new String[]{value}, null, null, null)) {
            // Counts rows whose value equals the bound string exactly, with case-sensitive
            // comparison.
            return cursor.getCount() > 0;
        }
    }

    private long insertValue(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // A value already present is left as it is instead of raising an error.
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private int deleteValue(String table, String column, String value) {
        return getWritableDatabase().delete(table, column + " =?", new String[]{value});
    }

    // GIF categories

    public boolean isExists(String cid) {
        return exists(TABLE_CATEGORY, CID, cid);
    }

    /** The stored version of the category, or null when it has no row. */
    public String getVersion(String cid) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_CATEGORY, new String[]{VERSION}, CID + " =?", new String[]{cid}, null, null, null)) {
            // Null both when the cid has no row and when its version column is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Inserts the category or replaces its row; returns the row id, or -1 on failure. */
    public long insert(Data data) {
        ContentValues values = new ContentValues();
        values.put(CID, data.get_CID());
        values.put(VERSION, data.get_VERSION());
        // cid is UNIQUE, so REPLACE deletes the old row and inserts a new one: storing cid "5"
        // with version "2" and then with "3" leaves one row, and getVersion("5") returns "3".
        return getWritableDatabase().insertWithOnConflict(TABLE_CATEGORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(int cid) {
        // Returns the number of rows removed, which is 0 or 1 because of the UNIQUE column.
        return deleteValue(TABLE_CATEGORY, CID, String.valueOf(cid));
    }

    // Packs added to WhatsApp

    public boolean isPackAdded(String name) {
        return exists(TABLE_WA_PACK, NAME, name);
    }

    public long insertWaPack(String name) {
        return insertValue(TABLE_WA_PACK, NAME, name);
    }

    public int deleteWaPack(String name) {
        return deleteValue(TABLE_WA_PACK, NAME, name);
    }

    // Favourite packs

    public boolean isFav(String path) {
        return exists(TABLE_FAV, PATH, path);
    }

    public long insertFav(String path) {
        return insertValue(TABLE_FAV, PATH, path);
    }

    public int deleteFav(String path) {
        return deleteValue(TABLE_FAV, PATH, path);
    }

    /** Favourite pack paths in the order they were added. */
    public ArrayList<String> getAllFav() {
        ArrayList<String> list = new ArrayList<>();
        // AUTOINCREMENT makes _id grow with each insert, so ordering by it gives insertion order;
        // a path that is removed and added again moves to the end.
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAV, new String[]{PATH}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) list.add(cursor.getString(0));
        }
        return list;
    }

    /**
     * Carrier for insert: the category id and version as strings, written to the cid and version
     * columns.
     */
    public static class Data {
        private String _CID;
        private String _VERSION;

        public String get_CID() {
            return _CID;
        }

        public void set_CID(String cid) {
            _CID = cid;
        }

        public String get_VERSION() {
            return _VERSION;
        }

        public void set_VERSION(String version) {
            _VERSION = version;
        }
    }
}
