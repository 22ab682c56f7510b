/*
 * Shows the stickers of one pack as thumbnails from a list of path strings. In a new sticker pack,
 * row 0 shows the in-memory bitmap given through setNewBitmap instead of its path, so that bitmap
 * must be set before binding. Taps do nothing except on row 0 when setAction(true) has been called
 * and its entry is one of two literal marker strings, which forwards to newStickerListener.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class WAStickersAdapter extends RecyclerView.Adapter<WAStickersAdapter.MyViewHolder> {

    private newStickerListener stickerListener;
    private Bitmap newBitmap;
    /**
     * Set by setAction; gates the row 0 tap.
     */
    private boolean isNeedToAdd;

    public Bitmap getNewBitmap() {
        return newBitmap;
    }

    public void setNewBitmap(Bitmap newBitmap) {
        this.newBitmap = newBitmap;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivThumb;

        public MyViewHolder(View view) {
            super(view);
            ivThumb = view.findViewById(R.id.iv_thumb);
        }
    }

    public interface newStickerListener {
        void onNewSticker();
    }

    private Activity mContext;
    private ArrayList<String> stickerList;
    private boolean isNewStickerPack, isNewPack;

    /**
     * The list is stored without copying, so later changes by the caller show on the next rebind.
     */
    public WAStickersAdapter(Activity activity, boolean isNewStickerPack, boolean isNewPack, ArrayList<String> list) {
        mContext = activity;
        this.isNewStickerPack = isNewStickerPack;
        this.isNewPack = isNewPack;
        stickerList = list;
    }

    public void setStickerListener(newStickerListener listener) {
        stickerListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_wa_stickers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String path = stickerList.get(position);
        // In a new sticker pack the first item shows the freshly made bitmap
        if (isNewStickerPack && position == 0) {
            // Both loads skip Glide's disk and memory caches so a file or bitmap that changed
            // under the same source is decoded again on each bind rather than served from cache.
            Glide.with(mContext).load(newBitmap)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.sticker_thumb)
                    .into(holder.ivThumb);
        } else {
            Glide.with(mContext).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.sticker_thumb)
                    .into(holder.ivThumb);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap reaches stickerListener only when all three hold: row 0,
                // setAction(true), and the entry text equal to "New Stickers" or "New Bitmap";
                // stickerListener must be set by then.
                if (position == 0 && isNeedToAdd) {
                    Log.i("HELLOO", "onClick: " + isNeedToAdd);
                    if (path.equals("New Stickers") || path.equals("New Bitmap"))
                        stickerListener.onNewSticker();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never swapped between rows.
        if (getItemCount() > 0) {
            return position;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        Log.i("SIZEEE", "getItemCount: " + stickerList.size());
        return stickerList.size();
    }

    public void setAction(boolean status) {
        isNeedToAdd = status;
    }

}
