/*
 * Shows one row per album cursor row with its cover, display name and media count. CursorAdapter
 * inflates a row with newView and fills it with bindView, reusing rows as the list scrolls.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.gallery.internal.entity.Album;
import com.ixlefen.maker.funny.face.animated.avatar.R;

/** The album list rows: cover, name and photo count. */
public class AlbumsAdapter extends CursorAdapter {

    /**
     * autoRequery is passed straight to CursorAdapter, which decides whether the cursor is
     * requeried on content changes.
     */
    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.gallery_album_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row, so Album.valueOf reads the
        // current album.
        Album album = Album.valueOf(cursor);
        ((TextView) view.findViewById(R.id.album_name)).setText(album.displayName);
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(album.count));
        Glide.with(context).load(album.coverUri).centerCrop().into((ImageView) view.findViewById(R.id.album_cover));
    }
}
