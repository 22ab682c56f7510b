/*
 * Keeps two SQLite-backed sets of string ids: catid and gifid pairs in ads_table, and single kb
 * values in kb_table. Each public method opens a readable or writable database through the inner
 * Database helper, stores that handle in the shared db field, then runs one query, insert or
 * delete. Existence checks count matching rows, inserts return the new row id, and deletes match
 * on the catid or kbid column rather than the row key. Raising the database version wipes both
 * tables.
 */
package com.syvitix.ads.admob.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdsHelper {


    public static String TAG = "JNP__" + DBAdsHelper.class.getSimpleName();

    /**
     * Every method reassigns db to the handle it just opened, so the field only holds the last one
     * used.
     */
    private Database dbHelper;
    private SQLiteDatabase db;

    public DBAdsHelper(Context mContext) {
        dbHelper = new Database(mContext);
    }

    /**
     * True when at least one row has both the given catid and gifid; the finally block closes the
     * cursor even after the early return.
     */
    public boolean isExists(String cid, String gid) {
        db = dbHelper.getReadableDatabase();
        String[] columns = {dbHelper._ID};
        String selection = dbHelper.catID + " =? AND " + dbHelper.gifID + " =? ";
        String[] selectionArgs = {cid, gid};
        Cursor cursor = null;
        try {
            cursor = db.query(true, dbHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Stores only the two ids and never Data.id, since _id is autoincremented. There is no
     * duplicate check, so call isExists first to keep pairs unique. Returns the new row id.
     */
    public long insert(DBAdsHelper.Data data) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(dbHelper.catID, data.getCatId());
        values.put(dbHelper.gifID, data.getGifId());
        return db.insert(dbHelper.TABLE_NAME, null, values);
    }


    /**
     * Matches the catid column, not _id: rowId 5 becomes "5", which removes every row whose catid
     * is "5" and returns how many rows were deleted.
     */
    public long delete(int rowId) {
        db = dbHelper.getWritableDatabase();
        String selection = dbHelper.catID + " =? ";
        String[] selectionArgs = {String.valueOf(rowId)};
        return db.delete(dbHelper.TABLE_NAME, selection, selectionArgs);
    }

    public boolean isKBExists(String kb) {
        db = dbHelper.getReadableDatabase();
        String[] columns = {dbHelper._ID_KB};
        String selection = dbHelper.kbID + " =? ";
        String[] selectionArgs = {kb};
        Cursor cursor = null;
        try {
            cursor = db.query(true, dbHelper.TABLE_KB, columns, selection, selectionArgs, null, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public long insertKB(String kb) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(dbHelper.kbID, kb);
        return db.insert(dbHelper.TABLE_KB, null, values);
    }


    /**
     * Likewise matches kbid, not _idkb, after turning the int into its decimal string.
     */
    public long deleteKB(int rowId) {
        db = dbHelper.getWritableDatabase();
        String selection = dbHelper.kbID + " =? ";
        String[] selectionArgs = {String.valueOf(rowId)};
        return db.delete(dbHelper.TABLE_KB, selection, selectionArgs);
    }

    public static class Data {

        private int id;
        private String catID;
        private String gifID;


        public Data() {
        }

        public Data(int id, String catID, String gifID) {
            this.id = id;
            this.catID = catID;
            this.gifID = gifID;
        }

        public int getId() {
            return id;
        }

        public String getCatId() {
            return catID;
        }

        public void setCatId(String catId) {
            this.catID = catId;
        }

        public String getGifId() {
            return gifID;
        }

        public void setGifId(String gifId) {
            this.gifID = gifId;
        }
    }

    /**
     * Non-static inner helper whose table and column names are instance fields that the outer
     * methods read directly to build their SQL.
     */
    class Database extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 2;
        private static final String DATABASE_NAME = "database_ads";

        private String TABLE_NAME = "ads_table";
        private String TABLE_KB = "kb_table";
        private String _ID = "_id";
        private String catID = "catid";
        private String gifID = "gifid";
        private String _ID_KB = "_idkb";
        private String kbID = "kbid";

        /**
         * Each table gets an autoincrement integer key, and the ids are stored as TEXT, which is
         * why lookups pass them as strings.
         */
        private String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + "("
                        + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + gifID + " TEXT,"
                        + catID + " TEXT )";

        private String CREATE_TABLE_KB =
                "CREATE TABLE " + TABLE_KB + "("
                        + _ID_KB + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + kbID + " TEXT )";

        private String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        private String DROP_TABLE_KB = "DROP TABLE IF EXISTS " + TABLE_KB;

        public Database(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQL errors here are logged under the outer TAG and swallowed, so a failed create leaves
         * the tables missing without throwing.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE);
                db.execSQL(CREATE_TABLE_KB);
            } catch (SQLException e) {
                Log.d(TAG, e.toString());
            }
        }

        /**
         * Any version change drops both tables and rebuilds them empty, discarding all stored ids.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL(DROP_TABLE);
                db.execSQL(DROP_TABLE_KB);
                onCreate(db);
            } catch (SQLException e) {
                Log.d(TAG, e.toString());
            }

        }
    }
}
