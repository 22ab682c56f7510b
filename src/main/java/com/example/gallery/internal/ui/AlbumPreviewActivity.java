/*
 * Pages through the photos of one album, one full-size image per page, and keeps a selection in
 * step with the page shown. onCreate takes the selection from saved state or, on first start, from
 * the caller's bundle. It then builds a pager whose adapter reads mItems and calls loadItems.
 * showItems fills mItems, jumps to a position and refreshes the check and the apply button. Every
 * page change and check tap goes through updateViews, and sendBackResult writes the selection into
 * the result before the activity ends.
 */
package com.example.gallery.internal.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.example.gallery.internal.entity.Album;
import com.example.gallery.internal.entity.Item;
import com.example.gallery.internal.ui.widget.CheckRadioView;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;
import java.util.List;

import model.SelectedItemCollection;
import spec.SelectionSpec;
import ui.MediaSelectionFragment;

/**
 * Full-size pages of an album's photos, opened at the tapped one; the check adds or removes the
 * shown photo. Apply or back hands the selection back (RESULT_OK, extra_result_bundle) with
 * extra_result_apply telling which.
 */
public class AlbumPreviewActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    protected final SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);
    private final List<Item> mItems = new ArrayList<>();
    private ViewPager2 mPager;
    private CheckRadioView mCheckView;
    private TextView mButtonApply;
    private boolean mOriginalEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so the layout is
        // inflated with it.
        setTheme(SelectionSpec.getInstance().themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_preview);
        // Saved state wins over the intent, so a selection made before recreation is not reset to
        // the caller's.
        mSelectedCollection.onCreate(savedInstanceState == null ? getIntent().getBundleExtra("extra_default_bundle") : savedInstanceState);
        // Only passed through to the result unchanged; nothing in this class reads or changes it
        // otherwise.
        mOriginalEnable = getIntent().getBooleanExtra("extra_result_original_enable", false);
        mPager = findViewById(R.id.pager);
        mCheckView = findViewById(R.id.check_view);
        mButtonApply = findViewById(R.id.button_apply);
        mPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each page is a bare ImageView sized to match its parent, because ViewPager2
                // requires pages that fill it.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // An empty anonymous holder is enough, since binding only loads into itemView.
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Glide loads the photo by content uri and fits it inside the page without
                // cropping.
                Glide.with(holder.itemView).load(mItems.get(position).getContentUri()).fitCenter().into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Moves the check mark to the photo now shown.
                updateViews();
            }
        });
        mCheckView.setOnClickListener(v -> {
            Item item = mItems.get(mPager.getCurrentItem());
            if (mSelectedCollection.isSelected(item)) {
                mSelectedCollection.remove(item);
            } else if (mSelectedCollection.count() < SelectionSpec.getInstance().maxSelectable) {
                mSelectedCollection.add(item);
            }
            updateViews();
        });
        mButtonApply.setOnClickListener(v -> {
            sendBackResult(true);
            finish();
        });
        loadItems();
    }

    /** The album's photos come from MediaStore; the tapped one is shown first. */
    protected void loadItems() {
        // Loader id 0 with no args; onCreateLoader takes the album from the intent. A loader kept
        // through a configuration change returns its cursor without a new query.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    protected void showItems(List<Item> items, int position) {
        mItems.clear();
        mItems.addAll(items);
        mPager.getAdapter().notifyDataSetChanged();
        // false skips the smooth scroll, so the pager opens directly on the chosen page.
        mPager.setCurrentItem(position, false);
        updateViews();
    }

    private void updateViews() {
        if (!mItems.isEmpty()) {
            mCheckView.setChecked(mSelectedCollection.isSelected(mItems.get(mPager.getCurrentItem())));
        }
        // The label shows the selection's size, for example 3 fills the string's placeholder with
        // 3. With nothing selected, the button is disabled.
        mButtonApply.setText(getString(R.string.button_apply, mSelectedCollection.count()));
        mButtonApply.setEnabled(mSelectedCollection.count() > 0);
    }

    private void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        // The whole collection goes back, including photos that came in the default bundle from
        // other albums.
        intent.putExtra("extra_result_bundle", mSelectedCollection.getDataWithBundle());
        intent.putExtra("extra_result_apply", apply);
        intent.putExtra("extra_result_original_enable", mOriginalEnable);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // Back also returns RESULT_OK with the edited selection. The caller tells back from apply
        // only by extra_result_apply being false.
        sendBackResult(false);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate prefers it over the intent's bundle after recreation.
        mSelectedCollection.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MediaSelectionFragment.newMediaLoader(this, (Album) getIntent().getParcelableExtra("extra_album"));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<Item> items = new ArrayList<>();
        // Starting at -1 makes the first moveToNext land on row 0, wherever an earlier pass left
        // the cursor.
        for (data.moveToPosition(-1); data.moveToNext(); ) {
            items.add(Item.valueOf(data));
        }
        // indexOf matches by id. A tapped item not in the list gives -1, which max turns into the
        // first page.
        showItems(items, Math.max(0, items.indexOf(getIntent().<Item>getParcelableExtra("extra_item"))));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
