/*
 * Hosts a media picker driven by the shared SelectionSpec: onCreate validates the spec, binds the
 * toolbar and bottom bar, restores the selection and starts loading albums through
 * AlbumCollection. When albums arrive, onAlbumLoad and later spinner choices turn a cursor row
 * into an Album and show it in a MediaSelectionFragment, which reads and changes
 * mSelectedCollection through provideSelectedItemCollection. Changes come back via onUpdate to
 * refresh the apply button and the original-size toggle. Preview screens and the camera return
 * through onActivityResult with request codes 23 and 24, and each applied pick is returned to the
 * caller with result code 101 plus URI and path lists.
 */
package com.ixlefen.maker.funny.face.animated.avatar.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import adapter.AlbumMediaAdapter;
import adapter.AlbumsAdapter;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.example.gallery.internal.entity.Album;
import com.example.gallery.internal.entity.Item;
import com.example.gallery.internal.ui.AlbumPreviewActivity;
import com.example.gallery.internal.ui.SelectedPreviewActivity;
import com.example.gallery.internal.ui.widget.CheckRadioView;

import java.util.ArrayList;

import model.AlbumCollection;
import model.SelectedItemCollection;

import spec.SelectionSpec;

import ui.MediaSelectionFragment;

import utils.MediaStoreCompat;
import utils.PathUtils;
import utils.PhotoMetadataUtils;
import utils.SingleMediaScanner;

import widget.AlbumsSpinner;
import widget.IncapableDialog;

public class GalleryActivity extends AppCompatActivity implements AlbumCollection.AlbumCallbacks, AdapterView.OnItemSelectedListener,
        MediaSelectionFragment.SelectionProvider, View.OnClickListener, AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture {

    /**
     * Loads the album list and remembers which album row is chosen; its state is saved and
     * restored along with this activity's.
     */
    public final AlbumCollection mMediaCollection = new AlbumCollection();
    public SelectionSpec mSpec;

    public AlbumsSpinner mAlbumsSpinner;
    public AlbumsAdapter mAlbumsAdapter;
    public TextView mButtonPreview;
    public TextView mButtonApply;
    public View mContainer;
    public View mEmptyView;
    public FrameLayout bottomToolbar;

    public CheckRadioView mOriginal;
    public LinearLayout mOriginalLayout;
    public ProgressBar progressBar;
    public MediaStoreCompat mMediaStoreCompat;
    /**
     * Holds the current pick; shared with MediaSelectionFragment through
     * provideSelectedItemCollection and sent to preview screens as a bundle.
     */
    public SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);
    /**
     * Whether full-size originals were asked for; saved under checkState and passed to and from
     * the preview screens.
     */
    public boolean mOriginalEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme comes from the spec and is set before super.onCreate so it applies to the
        // window and the views created afterwards.
        mSpec = SelectionSpec.getInstance();
        setTheme(mSpec.themeId);
        super.onCreate(savedInstanceState);
        // Without an initialized spec nothing can be shown, so the screen closes at once reporting
        // a cancel.
        if (!mSpec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.gallery_activity_gallery);
        if (mSpec.needsOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }

        // Camera capture needs a capture strategy; a spec with capture on but no strategy throws
        // here instead of failing later in capture.
        if (mSpec.capture) {
            mMediaStoreCompat = new MediaStoreCompat(this);
            if (mSpec.captureStrategy != null) {
                mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy);
            } else {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        mButtonPreview = findViewById(R.id.button_preview);
        mButtonApply = findViewById(R.id.button_apply);
        mButtonPreview.setOnClickListener(this);
        mButtonApply.setOnClickListener(this);
        mContainer = findViewById(R.id.container);
        mEmptyView = findViewById(R.id.empty_view);
        mOriginalLayout = findViewById(R.id.originalLayout);
        mOriginal = findViewById(R.id.original);
        bottomToolbar = findViewById(R.id.bottom_toolbar);
        progressBar = findViewById(R.id.progress);
        mOriginalLayout.setOnClickListener(this);

        findViewById(R.id.iv_remove_Ads).setOnClickListener(this);
        findViewById(R.id.ic_share).setOnClickListener(this);

        // The selection is restored first so that updateApplyButton below counts the restored
        // items.
        mSelectedCollection.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mOriginalEnable = savedInstanceState.getBoolean("checkState");
        }
        updateApplyButton();

        // The adapter starts with no cursor; onAlbumLoad supplies one.
        mAlbumsAdapter = new AlbumsAdapter(this, null, false);
        mAlbumsSpinner = new AlbumsSpinner(this);
        mAlbumsSpinner.setOnItemSelectedListener(this);
        mAlbumsSpinner.setSelectedTextView((TextView) findViewById(R.id.selected_album));
        mAlbumsSpinner.setPopupAnchorView(findViewById(R.id.toolbar));
        mAlbumsSpinner.setAdapter(mAlbumsAdapter);
        // Callbacks are registered before the saved album position is restored and before loading
        // starts, and the progress bar shown below stays visible until onAlbumLoad hides it.
        mMediaCollection.onCreate(this, this);
        mMediaCollection.onRestoreInstanceState(savedInstanceState);
        mMediaCollection.loadAlbums();

        showProgress();

        // With at most one selectable item a tap applies the pick (see onMediaClick), so the
        // preview and apply bar is hidden.
        if (mSpec.maxSelectable == 1) {
            bottomToolbar.setVisibility(View.GONE);
        } else {
            bottomToolbar.setVisibility(View.VISIBLE);
        }

        boolean adsEnabled = mSpec.adsEnabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onCreate: is from gallery");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results leave the current state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 23 is the request code of both preview screens; their result carries the selection as it
        // stood when they closed.
        if (requestCode == 23) {
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
            mOriginalEnable = data.getBooleanExtra("extra_result_original_enable", false);
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            // If the user applied from the preview, the Items become content URIs and file paths
            // returned with result code 101; a null list gives empty lists.
            if (data.getBooleanExtra("extra_result_apply", false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        selectedPaths.add(PathUtils.getPath(this, item.getContentUri()));
                    }
                }
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
                result.putExtra("extra_result_original_enable", mOriginalEnable);
                setResult(101, result);
                finish();
            } else {
                // Otherwise the preview's selection replaces the local one, and the grid fragment,
                // found by the tag showAlbum gives it, refreshes its check marks.
                mSelectedCollection.overwrite(selected, collectionType);
                Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) mediaSelectionFragment).refreshSelection();
                }
                updateApplyButton();
            }
        } else if (requestCode == 24) {
            // 24 is the camera request from capture(); the photo location recorded by
            // MediaStoreCompat becomes a one-item result returned with code 101.
            Uri contentUri = mMediaStoreCompat.getCurrentPhotoUri();
            String path = mMediaStoreCompat.getCurrentPhotoPath();
            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPath = new ArrayList<>();
            selectedPath.add(path);
            Intent result = new Intent();
            result.putParcelableArrayListExtra("extra_result_selection", selected);
            result.putStringArrayListExtra("extra_result_selection_path", selectedPath);
            setResult(101, result);
            // Before Lollipop the URI permission granted for the camera is revoked explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Starts a media scan of the new file's path; the listener only logs completion, and
            // the activity finishes without waiting for it.
            new SingleMediaScanner(getApplicationContext(), path, new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinish() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the selection, the album position and the original flag; onCreate reads checkState
        // back.
        super.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
        mMediaCollection.onSaveInstanceState(outState);
        outState.putBoolean("checkState", mOriginalEnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMediaCollection.onDestroy();
        // SelectionSpec is a shared instance, so its listeners are cleared to drop the references
        // once this screen is destroyed.
        mSpec.onCheckedListener = null;
        mSpec.onSelectedListener = null;
    }

    @Override
    public void onUpdate() {
        updateApplyButton();

        if (mSpec.onSelectedListener != null) {
            mSpec.onSelectedListener.onSelected(mSelectedCollection.asListOfUris(), mSelectedCollection.asListOfPaths());
        }
    }

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        return mSelectedCollection;
    }

    /**
     * Returns the current selection as URIs, paths and the original flag with result code 101,
     * then closes; the casts require asListOfUris and asListOfPaths to return ArrayList instances.
     */
    public final void applySelection() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_result_selection", (ArrayList<? extends Parcelable>) mSelectedCollection.asListOfUris());
        result.putStringArrayListExtra("extra_result_selection_path", (ArrayList<String>) mSelectedCollection.asListOfPaths());
        result.putExtra("extra_result_original_enable", mOriginalEnable);
        setResult(101, result);
        finish();
    }

    /**
     * Picks one of four states from the selected count: zero disables both buttons at half
     * opacity; one item in single-selection mode shows the default label; fewer than the minimum
     * enables preview but not apply; otherwise both are enabled. Example: 3 picked with a minimum
     * of 5 shows the counted label for 3 with apply disabled at half opacity.
     */
    public final void updateApplyButton() {
        int selectedCount = mSelectedCollection.count();
        if (selectedCount == 0) {
            mButtonPreview.setEnabled(false);
            mButtonApply.setEnabled(false);
            mButtonApply.setText(getString(R.string.button_apply_default));
            mButtonApply.setAlpha(0.5F);

        } else if (selectedCount == 1 && mSpec.singleSelectionModeEnabled()) {
            mButtonPreview.setEnabled(true);
            mButtonApply.setText(R.string.button_apply_default);
            mButtonApply.setEnabled(true);
            mButtonApply.setAlpha(1.0F);
        } else if (mSelectedCollection.count() < mSpec.getMinSelectable()) {
            mButtonPreview.setEnabled(true);
            mButtonApply.setEnabled(false);
            mButtonApply.setAlpha(0.5F);
            mButtonApply.setText(getString(R.string.button_apply, selectedCount));
        } else {
            mButtonApply.setAlpha(1.0F);
            mButtonPreview.setEnabled(true);
            mButtonApply.setEnabled(true);
            mButtonApply.setText(getString(R.string.button_apply, selectedCount));
        }

        // The original toggle shows only when the spec allows originals; INVISIBLE keeps its space
        // in the layout.
        if (mSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            updateOriginalCheck();
        } else {
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Preview here and album taps in onMediaClick both start previews with request 23, passing
        // the selection bundle and the original flag.
        if (v.getId() == R.id.button_preview) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", mSelectedCollection.getDataWithBundle());
            intent.putExtra("extra_result_original_enable", mOriginalEnable);
            startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.button_apply) {
            applySelection();
        } else if (v.getId() == R.id.originalLayout) {

            // Toggling the original option is refused while any selected image exceeds
            // originalMaxSize; the dialog states how many items do.
            int count = countOversizedItems();
            if (count > 0) {

                String error = getString(R.string.error_over_original_count, count, mSpec.originalMaxSize);
                IncapableDialog.newInstance("", error).show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());
                return;
            }

            // Otherwise the flag flips, the checkbox follows it, and the spec's listener gets the
            // new value.
            mOriginalEnable = !mOriginalEnable;
            mOriginal.setChecked(mOriginalEnable);
            if (mSpec.onCheckedListener != null) {
                mSpec.onCheckedListener.onCheck(mOriginalEnable);
            }
        }
    }

    /**
     * Keeps the checkbox in line with mOriginalEnable, and forces the option off with a dialog
     * when it is on but a selected image is over the size limit.
     */
    public final void updateOriginalCheck() {
        mOriginal.setChecked(mOriginalEnable);

        int count = countOversizedItems();
        if (count > 0) {

            if (mOriginalEnable) {
                String error = getString(R.string.error_over_original_size, mSpec.originalMaxSize);
                IncapableDialog.newInstance("", error).show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());
                mOriginal.setChecked(false);
                mOriginalEnable = false;
            }
        }
    }

    /**
     * Counts selected items that are images and whose size in MB is above
     * originalMaxSize. Returns 0 when nothing is selected.
     */
    public final int countOversizedItems() {
        int count = 0;
        int selectedCount = mSelectedCollection.count();
        for (int i = 0; i < selectedCount; i++) {
            // Example: with originalMaxSize 10, an image whose getSizeInMB value is 12 counts,
            // while a video of the same size does not, since only images are checked.
            Item item = mSelectedCollection.asList().get(i);

            if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.size) > mSpec.originalMaxSize) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // The adapter gets the new album cursor at once; choosing and showing the album is posted
        // to the main thread's queue so it runs after this callback returns.
        mAlbumsAdapter.swapCursor(cursor);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Moves the cursor to the remembered album, restored or last chosen, and selects
                // the same row in the spinner before the row is read.
                cursor.moveToPosition(mMediaCollection.getCurrentSelection());
                mAlbumsSpinner.setSelection(GalleryActivity.this, mMediaCollection.getCurrentSelection());
                Album album = Album.valueOf(cursor);
                // For the all-media album with capture on, addCaptureCount counts the capture
                // entry as well.
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }
                showAlbum(album);

                hideProgress();
            }

        });
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public final void showAlbum(Album album) {
        // Only the all-media album can show the empty view; any other album, even an empty one,
        // gets a grid.
        if (album.isAll() && album.isEmpty()) {
            mContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            MediaSelectionFragment fragment = MediaSelectionFragment.newInstance(album);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment is tagged with its simple class name, which onActivityResult uses to
            // find it again; commitAllowingStateLoss lets the swap happen even after state was
            // saved.
            ft.replace(R.id.container, fragment, MediaSelectionFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAlbumReset() {
        // Releases the old cursor from the adapter when the album loader resets.
        mAlbumsAdapter.swapCursor(null);
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition, boolean fullDate) {
        // With single pick and fullDate false the tap applies the selection straight away;
        // otherwise the item opens in the album preview at request 23 with the current selection.
        if (mSpec.maxSelectable == 1 && !fullDate) {
            applySelection();
        } else {
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("extra_album", album);
            intent.putExtra("extra_item", item);
            intent.putExtra("extra_default_bundle", mSelectedCollection.getDataWithBundle());
            intent.putExtra("extra_result_original_enable", mOriginalEnable);
            startActivityForResult(intent, 23);
        }
    }


    @Override
    public void capture() {
        // mMediaStoreCompat exists only when the spec enables capture, so without it a capture tap
        // does nothing; the photo comes back as request 24.
        if (mMediaStoreCompat != null) {
            mMediaStoreCompat.dispatchCaptureIntent(this, 24);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Storing the position lets it be saved with the instance state and reused by onAlbumLoad.
        mMediaCollection.setCurrentSelection(position);

        // The cursor must be on the chosen row before Album.valueOf reads from it.
        mAlbumsAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(mAlbumsAdapter.getCursor());
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            album.addCaptureCount();
        }
        showAlbum(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, so it also reports a cancel.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
