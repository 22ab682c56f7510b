/*
 * Pairs a TextView showing the current album's name with a modal ListPopupWindow listing the
 * albums from a cursor adapter. Tapping the text opens the popup. Picking a row closes it, writes
 * that row's album name into the text, then forwards the pick to the listener. The adapter, text
 * view and listener must all be set before the first pick, since a pick reads all three.
 */
package widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.example.gallery.internal.entity.Album;

/** The album chooser: a tap on the album's name opens the list of albums below the anchor. */
public class AlbumsSpinner {
    private final ListPopupWindow mListPopupWindow;
    private CursorAdapter mAdapter;
    private TextView mSelected;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public AlbumsSpinner(Context context) {
        mListPopupWindow = new ListPopupWindow(context);
        mListPopupWindow.setModal(true);
        // The label is updated before the listener is told, so the listener already sees the new
        // name.
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            onItemSelected(parent.getContext(), position);
            mOnItemSelectedListener.onItemSelected(parent, view, position, id);
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Picks an album from code: the label changes, but the item-selected listener is not called.
     */
    public void setSelection(Context context, int position) {
        mListPopupWindow.setSelection(position);
        onItemSelected(context, position);
    }

    /**
     * Shared by taps and setSelection; it dismisses the popup and shows the chosen album's name.
     */
    private void onItemSelected(Context context, int position) {
        mListPopupWindow.dismiss();
        Cursor cursor = mAdapter.getCursor();
        // The position must be a row of the adapter's cursor, because Album.valueOf reads the row
        // the cursor is moved to.
        cursor.moveToPosition(position);
        mSelected.setText(Album.valueOf(cursor).displayName);
    }

    public void setAdapter(CursorAdapter adapter) {
        // The adapter is kept as well, because onItemSelected needs its cursor to rebuild the
        // Album.
        mListPopupWindow.setAdapter(adapter);
        mAdapter = adapter;
    }

    public void setSelectedTextView(TextView textView) {
        mSelected = textView;
        // The chosen name also serves as the button that opens the album list.
        mSelected.setOnClickListener(v -> mListPopupWindow.show());
    }

    public void setPopupAnchorView(View view) {
        mListPopupWindow.setAnchorView(view);
    }
}
