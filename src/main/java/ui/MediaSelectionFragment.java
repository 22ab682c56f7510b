/*
 * Shows one album's images in a three-column grid fed by a CursorLoader over MediaStore.
 * newInstance stores the Album in the fragment arguments, and both onViewCreated and
 * onCreateLoader read it back from there. onViewCreated builds the adapter from the host activity,
 * then starts the loader. Each finished load swaps its cursor into the adapter. refreshSelection
 * lets the activity redraw the check marks after the shared selection changes.
 */
package ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gallery.internal.entity.Album;

import adapter.AlbumMediaAdapter;
import model.SelectedItemCollection;

/** The photo grid of one album, loaded from MediaStore; its activity keeps the selection and takes the taps. */
public class MediaSelectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The argument key under which newInstance parcels the Album; onViewCreated and onCreateLoader
     * both read it back with this key.
     */
    private static final String EXTRA_ALBUM = "extra_album";

    /**
     * Created in onViewCreated, so refreshSelection and the loader callbacks only work after the
     * view exists.
     */
    private AlbumMediaAdapter mAdapter;

    /**
     * Passing the album through arguments rather than a field lets it survive the fragment being
     * recreated by the system.
     */
    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    /** The album's photos, newest first. */
    public static CursorLoader newMediaLoader(Context context, Album album) {
        // Only the row id, MIME type and size are fetched; the adapter gets nothing else from this
        // cursor.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        // For the all-images album the selection and its arguments are both null, so every
        // external image is returned; otherwise BUCKET_ID=? is bound to album.id.
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                album.isAll() ? null : MediaStore.Images.Media.BUCKET_ID + "=?", album.isAll() ? null : new String[]{album.id},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // Three cells per row; the RecyclerView is the whole view, which is why onViewCreated can
        // cast the view straight to RecyclerView.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity must implement SelectionProvider and the adapter's three listener
        // interfaces, or the casts below throw ClassCastException.
        FragmentActivity activity = requireActivity();
        Album album = requireArguments().getParcelable(EXTRA_ALBUM);
        // The selection collection comes from the activity, so every album fragment reads and
        // changes the same set of chosen items.
        mAdapter = new AlbumMediaAdapter(album, ((SelectionProvider) activity).provideSelectedItemCollection(),
                (AlbumMediaAdapter.CheckStateListener) activity, (AlbumMediaAdapter.OnMediaClickListener) activity,
                (AlbumMediaAdapter.OnPhotoCapture) activity);
        ((RecyclerView) view).setAdapter(mAdapter);
        // Loader id 0; initLoader reuses a loader that already exists, so onCreateLoader runs only
        // when there is none.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    /**
     * Only redraws the cells; the selection itself lives in the activity's collection.
     */
    public void refreshSelection() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rebuilt from the arguments rather than a field, so it also works after the fragment is
        // recreated.
        return newMediaLoader(requireContext(), requireArguments().getParcelable(EXTRA_ALBUM));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each new cursor replaces the adapter's old one, for example after MediaStore changes.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader releases it, so the grid never reads a
        // closed cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Implemented by the activity that hosts this fragment; it hands out the one shared selection.
     */
    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }
}
