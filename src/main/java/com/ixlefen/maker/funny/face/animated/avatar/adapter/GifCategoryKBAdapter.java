/*
 * Shows a row of category icons for a GIF picker, one per ModelAllGifs.Data entry, with one
 * position highlighted. Each bind uses the entry's "on" image for the highlighted position and its
 * "off" image for every other position. It prefers a copy already saved in category storage over
 * the original path. Tapping a row moves the highlight by rebinding the old and new rows, then
 * reports the position to the RVClickListener.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GifCategoryKBAdapter extends RecyclerView.Adapter<GifCategoryKBAdapter.MyViewHolder> {
    private RVClickListener clickListener;
    private Context mContext;
    /**
     * Index of the highlighted row, starting at the first entry. It is read only at bind time, so
     * a row shows a new state only after it is rebound.
     */
    private int SELECTED = 0;
    private List<ModelAllGifs.Data> categories;
    private boolean isKeyboard = false;
    private HashMap<Integer, Boolean> operations = new HashMap<>();

    /**
     * Changes the highlight without notifying the adapter, so the caller must refresh the affected
     * rows for their icons to change.
     */
    public void setSELECTED(int SELECTED) {
        this.SELECTED = SELECTED;
    }

    public GifCategoryKBAdapter(Context mContext, boolean isKeyboard, List<ModelAllGifs.Data> categories, RVClickListener clickListener) {
        this.mContext = mContext;
        this.isKeyboard = isKeyboard;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_gif_category_kb, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        ModelAllGifs.Data data = categories.get(position);
        String imgPath = "";
        // The highlighted position takes the "on" image and all other positions take the "off"
        // image; both branches resolve the path the same way.
        if (SELECTED == position) {

            // The local copy is looked up by the last path segment of the image string. A source
            // ending in "star_on.png" is expected at category storage + separator + "star_on.png".
            // When no such file exists, the original string goes to Glide as is.
            imgPath = StorageHelper.getCategoryStorage(mContext) + File.separator + new File(data.getImg_on()).getName();
            if (!new File(imgPath).exists()) {
                imgPath = data.getImg_on();
            }
        } else {

            imgPath = StorageHelper.getCategoryStorage(mContext) + File.separator + new File(data.getImg_off()).getName();
            if (!new File(imgPath).exists()) {
                imgPath = data.getImg_off();
            }
        }
        Log.i("categryImg", "onBindViewHolder: " + imgPath);


        // Images are decoded at 100 by 100 pixels, with the launcher icon as a placeholder while
        // loading.
        Glide.with(mContext)
                .load(imgPath)
                .placeholder(R.mipmap.ic_launcher)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Shows the launcher icon on failure. Returning false still lets Glide run
                        // its own failure handling for the target.
                        holder.ivcategory.setImageResource(R.mipmap.ic_launcher);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).override(100, 100)
                .into(holder.ivcategory);
        holder.ivcategory.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(view -> {
            // The old row is notified before SELECTED changes. Both rebinds run later, after the
            // new value is set, so the old row redraws with its off image and the tapped row with
            // its on image. The position reported is the one captured when this row was bound.
            notifyItemChanged(SELECTED);
            SELECTED = position;
            notifyItemChanged(SELECTED);
            clickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        Log.i("SIZEEE", "getItemCount: " + categories.size());
        return categories.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivcategory;

        public MyViewHolder(View view) {
            super(view);

            ivcategory = view.findViewById(R.id.iv_thumb);
        }
    }
}
