/*
 * Shows a horizontal strip of category thumbnails from asset paths, marking one index as selected.
 * The selected row draws its image from a second list read from "category/Category/Select", taken
 * at the same index, and each bind of that row calls onSelected. A tap on another row moves the
 * selection, rebinds the old and new rows so they swap images, and reports the new index through
 * onClick.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.OnSingleClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.utils.AssetsHelper;

import java.util.ArrayList;

public class EmojiCategoryAdapter extends RecyclerView.Adapter<EmojiCategoryAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<String> category;
    private ArrayList<String> category_selected;
    private ClickListener clickListener;

    /**
     * Index of the selected row, starting at the first row.
     */
    private int SELECTED_CATEGORY = 0;

    public EmojiCategoryAdapter(Context mContext, ArrayList<String> category, ClickListener itemClickListener) {
        this.mContext = mContext;
        this.category = category;
        this.clickListener = itemClickListener;
        // Read by index alongside category, so this list needs an entry at every index that can be
        // selected.
        category_selected = AssetsHelper.listOfFiles(this.mContext, "category/Category/Select");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_emoji_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.progressBar.setVisibility(View.VISIBLE);
        String imagePath = category.get(position);

        if (position == SELECTED_CATEGORY) {
            // Selected rows swap in the matching "Select" asset, e.g. selecting index 2 loads
            // category_selected.get(2) instead of category.get(2).
            imagePath = category_selected.get(position);
            imagePath = AssetsHelper.getFilePath(imagePath);
            // Fires on every bind of the selected row, including scrolls back to it, not only when
            // the selection changes.
            clickListener.onSelected();
        } else {
            imagePath = AssetsHelper.getFilePath(imagePath);
        }
        Glide.with(mContext)
                .load(imagePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(holder.thumbnail);
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Tapping the row that is already selected does nothing. Otherwise both the old
                // and new indexes are notified so each rebinds with the right image.
                if (position != SELECTED_CATEGORY) {
                    notifyItemChanged(SELECTED_CATEGORY);
                    SELECTED_CATEGORY = position;
                    notifyItemChanged(SELECTED_CATEGORY);
                    clickListener.onClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return category.size();
    }

    public interface ClickListener {
        void onClick(int position);

        void onSelected();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_body);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
