/*
 * Binds a media cursor to grid cells and, when the camera cell is on, shifts every cursor row down
 * one slot behind it. Taps read and change the shared SelectedItemCollection. Each change is
 * reported through CheckStateListener so the host can refresh, and media clicks go on to
 * OnMediaClickListener with the album, item and cell position. With a null cursor the count is
 * just the optional camera cell, so binding never reaches the cursor before swapCursor supplies
 * one.
 */
package adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.gallery.internal.entity.Album;
import com.example.gallery.internal.entity.Item;
import com.example.gallery.internal.ui.widget.CheckRadioView;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import model.SelectedItemCollection;
import spec.SelectionSpec;

/**
 * The photo grid of one album. A tap picks the photo alone in single selection, the check marks
 * it with several; the all-photos album starts with a camera cell when capture is on.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.ViewHolder> {
    private final Album mAlbum;
    private final SelectedItemCollection mSelectedCollection;
    private final CheckStateListener mCheckStateListener;
    private final OnMediaClickListener mOnMediaClickListener;
    private final OnPhotoCapture mOnPhotoCapture;
    /**
     * Fixed at construction, so a later change to SelectionSpec.capture does not add or remove the
     * camera cell here.
     */
    private final boolean mCapture;
    private Cursor mCursor;

    public AlbumMediaAdapter(Album album, SelectedItemCollection selectedCollection, CheckStateListener checkStateListener,
                             OnMediaClickListener onMediaClickListener, OnPhotoCapture onPhotoCapture) {
        mAlbum = album;
        mSelectedCollection = selectedCollection;
        mCheckStateListener = checkStateListener;
        mOnMediaClickListener = onMediaClickListener;
        mOnPhotoCapture = onPhotoCapture;
        mCapture = album.isAll() && SelectionSpec.getInstance().capture;
    }

    /**
     * Drops the reference to the previous cursor without closing it and rebinds every cell, since
     * row counts and positions may all differ.
     */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 cursor rows in the all-photos album with capture on give 11 cells, and a
        // null cursor with capture on gives 1.
        return (mCursor == null ? 0 : mCursor.getCount()) + (mCapture ? 1 : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_media_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mCapture && position == 0) {
            // Cancels any photo load still pending on a recycled cell, so a late result cannot
            // replace the camera icon.
            Glide.with(holder.thumbnail).clear(holder.thumbnail);
            holder.thumbnail.setImageResource(android.R.drawable.ic_menu_camera);
            // Only the click listener of the cell itself is replaced; the check keeps its old
            // listener but is hidden and cannot be tapped.
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> mOnPhotoCapture.capture());
            return;
        }
        // Cell positions count the camera cell, so with capture on, cell 3 reads cursor row 2.
        mCursor.moveToPosition(mCapture ? position - 1 : position);
        Item item = Item.valueOf(mCursor);
        SelectionSpec spec = SelectionSpec.getInstance();
        Glide.with(holder.thumbnail).load(item.getContentUri()).centerCrop().into(holder.thumbnail);
        // In single selection the check is hidden and picking happens through the cell tap below.
        holder.check.setVisibility(spec.singleSelectionModeEnabled() ? View.GONE : View.VISIBLE);
        holder.check.setChecked(mSelectedCollection.isSelected(item));
        holder.check.setOnClickListener(v -> {
            if (mSelectedCollection.isSelected(item)) {
                mSelectedCollection.remove(item);
            } else if (mSelectedCollection.count() < spec.maxSelectable) {
                mSelectedCollection.add(item);
            }
            // Reads the holder's current position rather than the bound one, because the cell may
            // have moved since it was bound.
            notifyItemChanged(holder.getAdapterPosition());
            mCheckStateListener.onUpdate();
        });
        holder.itemView.setOnClickListener(v -> {
            if (spec.singleSelectionModeEnabled()) {
                // Clears every earlier pick so that the collection ends up holding this one item.
                for (Item old : mSelectedCollection.asList()) {
                    mSelectedCollection.remove(old);
                }
                mSelectedCollection.add(item);
                mCheckStateListener.onUpdate();
            }
            // The last argument is always false from this grid.
            mOnMediaClickListener.onMediaClick(mAlbum, item, holder.getAdapterPosition(), false);
        });
    }

    /**
     * Caches the two child views once per inflated cell, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckRadioView check;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.media_thumbnail);
            check = itemView.findViewById(R.id.check_view);
        }
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition, boolean fullDate);
    }

    public interface OnPhotoCapture {
        void capture();
    }
}
