/*
 * Shows a strip of mask thumbnails loaded from assets by name and keeps one position marked as
 * selected. Each bind shows a progress bar until Glide either loads or fails the thumbnail, then
 * hides it. A tap moves the selection mark by rebinding the previous and new rows, then reports
 * the position to the ClickListener.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.OnSingleClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.utils.AssetsHelper;

import java.util.ArrayList;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MyViewHolder> {
    private ClickListener clickListener;
    private Context mContext;
    /**
     * Index of the marked row, starting at the first entry. Rows read it only when they are bound.
     */
    private int SELECTED_CATEGORY = 0;
    private ArrayList<String> category;

    public MaskAdapter(Context mContext, ArrayList<String> category, ClickListener clickListener) {
        this.mContext = mContext;
        this.category = category;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_mask, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The bar is shown on every bind and hidden in both Glide callbacks, so each rebind shows
        // it again until the new load ends.
        holder.progressBar.setVisibility(View.VISIBLE);
        if (SELECTED_CATEGORY == position) {
            holder.viewSelect.setVisibility(View.VISIBLE);
        } else {
            holder.viewSelect.setVisibility(View.GONE);
        }

        // Each entry is an asset name, which is turned into a path that Glide can load.
        String thumb = AssetsHelper.getFilePath(category.get(position));
        Glide.with(mContext)
                .load(thumb)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbnail);

        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The old row is notified before the index changes. The rebinds run afterwards
                // with the new value, so the mark leaves the old row and appears on the tapped
                // one. Tapping the row that is already marked notifies it twice and leaves it
                // marked.
                notifyItemChanged(SELECTED_CATEGORY);

                SELECTED_CATEGORY = position;
                notifyItemChanged(SELECTED_CATEGORY);

                clickListener.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    public interface ClickListener {
        void onClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public View viewSelect;
        private ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.iv_body);
            progressBar = view.findViewById(R.id.progressBar);
            viewSelect = view.findViewById(R.id.view_select);

        }
    }
}
