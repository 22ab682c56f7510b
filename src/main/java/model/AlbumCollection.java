/*
 * Drives a LoaderManager loader over the image table and turns its rows into album rows for an
 * AlbumCallbacks receiver. onCreate must run before loadAlbums, because it sets the context,
 * LoaderManager and callbacks that the loader methods use. onDestroy tears the loader down and
 * drops the callbacks. The chosen album index is carried across recreation through
 * onSaveInstanceState and onRestoreInstanceState.
 */
package model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.example.gallery.internal.entity.Album;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the photo albums (MediaStore buckets) through the activity's LoaderManager: one row for all
 * photos, then one per bucket, newest first, each with its newest photo as cover and its count.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "uri", "count"};

    private Context mContext;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    /**
     * Index of the chosen album row. It starts at 0, the all-photos row, until it is set or
     * restored.
     */
    private int mCurrentSelection;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = activity;
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void onDestroy() {
        // Not created when the screen closed at once (spec not inited).
        if (mLoaderManager != null) {
            // Destroying the loader stops further onLoadFinished calls before the callbacks are
            // cleared below.
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    public void loadAlbums() {
        // initLoader reuses an existing loader with this id, so a repeat call delivers that
        // loader's cursor instead of creating a new loader.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // toAlbums reads these three columns by position 0, 1 and 2, so their order must stay as
        // listed.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorting newest first makes the first row seen for each bucket its newest photo, which
        // toAlbums takes as the cover.
        return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC") {
            @Override
            public Cursor loadInBackground() {
                // Grouping runs inside loadInBackground, so it stays off the main thread; the
                // all-photos label comes from the loader's context.
                return toAlbums(super.loadInBackground(), getContext().getString(R.string.album_name_all));
            }
        };
    }

    /** Groups the photo rows by bucket; the first row (all photos) has the album id {@link Album#ALBUM_ID_ALL}. */
    private static Cursor toAlbums(Cursor photos, String allName) {
        // A LinkedHashMap keeps buckets in the order first seen, so albums are ordered by the date
        // of their newest photo.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        while (photos.moveToNext()) {
            // The cover is the photo's content URI: the image table URI with the row id appended.
            String cover = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.getString(0)).toString();
            if (allCover == null) {
                allCover = cover;
            }
            Object[] row = buckets.get(photos.getString(1));
            if (row == null) {
                // New bucket rows get ids 1, 2, 3 in order of discovery, after the all-photos
                // row's 0. Each starts with count 0 and the current, newest photo as its cover.
                row = new Object[]{buckets.size() + 1, photos.getString(1), photos.getString(2), cover, 0};
                buckets.put(photos.getString(1), row);
            }
            // For example, photos A (bucket X), B (Y), C (X) in that order give X with id 1, cover
            // A and count 2, and Y with id 2, cover B and count 1.
            row[4] = (int) row[4] + 1;
        }
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        // The all-photos row takes the newest photo overall and the total count. With no photos,
        // its cover is null and its count is 0.
        albums.addRow(new Object[]{0, Album.ALBUM_ID_ALL, allName, allCover, photos.getCount()});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        // The source cursor is closed here because only the built MatrixCursor leaves the loader.
        photos.close();
        return albums;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // This expects the callbacks to still be set; onDestroy destroys the loader before nulling
        // them.
        mCallbacks.onAlbumLoad(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCallbacks.onAlbumReset();
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
