/*
 * Shows a grid of sticker pack folders given as path strings, each row with a thumbnail, its
 * folder name and a favourite toggle. setPackList must supply the list before the RecyclerView
 * first asks for a count. The constructor's two flags pick the mode: outside favourites, position
 * 0 is a placeholder entry whose tap goes to newPackListener, while in selection mode every tap
 * goes to RVClickListener. Favourite state lives in DatabaseHelper keyed by the pack path, read on
 * bind and toggled on tap. Other taps open WAStickersActivity for that path.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.FileHelper;
import com.bumptech.glide.Glide;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.WAStickersActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class PacksAdapter extends RecyclerView.Adapter<PacksAdapter.MyViewHolder> {

    /**
     * Receives the tap on the position 0 entry when neither favourites nor selection mode is on;
     * it is set through setPackListener.
     */
    private newPackListener packListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivThumb;
        private ImageView ivFav;
        private TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            ivThumb = view.findViewById(R.id.iv_thumb);
            ivFav = view.findViewById(R.id.iv_fav);
            tvName = view.findViewById(R.id.et_name);

        }
    }

    public interface newPackListener {
        void onPackSticker();
    }

    private Activity mContext;
    private ArrayList<String> packList;
    private RVClickListener clickListener;
    private DatabaseHelper dbHelper;
    /**
     * Both flags are unboxed by the ! and if tests in onBindViewHolder, so the constructor must be
     * given non-null values.
     */
    private Boolean isFav, isPackSelection;

    public PacksAdapter(Activity activity, Boolean isFav, Boolean isPackSelection, RVClickListener listener) {
        mContext = activity;
        this.isFav = isFav;
        this.isPackSelection = isPackSelection;
        clickListener = listener;
        dbHelper = new DatabaseHelper(activity);
    }

    public void setPackListener(newPackListener listener) {
        packListener = listener;
    }

    public void setPackList(ArrayList<String> packList) {
        this.packList = packList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_packs, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String path = packList.get(position);

        // The label is the last segment of the path, e.g. a path ending in /packs/Cats shows Cats.
        String name = new File(path).getName();
        // The font is read from the app's assets again on each bind.
        holder.tvName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf"));
        // Outside the favourites list, the first item is the "new pack" entry
        if (position == 0 && !isFav) {
            holder.ivFav.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(name);
            Log.i("NAMEE", "onBindViewHolder: " + name);
            Log.i("NAMEE", "onBindViewHolder: " + path);
            holder.ivFav.setVisibility(View.VISIBLE);
            // The first file returned for the folder becomes the thumbnail; with no files no load
            // is started and the view keeps whatever image it already had.
            ArrayList<String> files = FileHelper.loadFiles(path);
            if (files.size() > 0) {
                Glide.with(mContext)
                        .load(files.get(0))
                        .placeholder(R.drawable.sticker_thumb)
                        .into(holder.ivThumb);
            }
            holder.ivFav.setSelected(dbHelper.isFav(path));
        }

        // Toggles the stored favourite for this path, then re-reads the database so the icon's
        // selected state matches what was actually stored. The listener is attached for position 0
        // too, though its icon is hidden there.
        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dbHelper.isFav(path)) {
                    dbHelper.deleteFav(path);
                } else {
                    dbHelper.insertFav(path);
                }
                holder.ivFav.setSelected(dbHelper.isFav(path));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode every row, including position 0, goes to clickListener.
                // Otherwise position 0 of a non-favourite list needs packListener to have been
                // set.
                if (isPackSelection) {
                    clickListener.onItemClick(position);
                } else {
                    if (position == 0 && !isFav) {
                        packListener.onPackSticker();
                    } else {
                        mContext.startActivity(WAStickersActivity.getIntent(mContext, false, false, path));
                    }
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a recycled
        // holder is only reused for the same position.
        if (getItemCount() > 0) {
            return position;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        Log.i("SIZEEE", "getItemCount: " + packList.size());
        return packList.size();
    }
}
