/*
 * Shows a list of image path or URL strings as RecyclerView rows, each inflated from
 * item_phone_photo. Binding hides the album-name label, shows a progress bar, and has Glide load
 * the row's string into the image view. The bar is hidden again whether the load succeeds or
 * fails. Tapping a row hands that same string to the caller's listener. The constructor keeps the
 * caller's list itself, and getItemCount reads its size on each call.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_gallery.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlbumImagesAdapter extends RecyclerView.Adapter<PhoneAlbumImagesAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<String> al_album = new ArrayList<>();
    private onClickListener onClickListener;

    public PhoneAlbumImagesAdapter(Activity activity, ArrayList<String> al_album,
                                   PhoneAlbumImagesAdapter.onClickListener onClickListener) {
        this.activity = activity;
        this.al_album = al_album;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public PhoneAlbumImagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phone_photo, parent, false);
        return new PhoneAlbumImagesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneAlbumImagesAdapter.ViewHolder holder, final int position) {
        // With recycling off, each holder is bound to one position only. The holder and position
        // captured by the Glide listener and the click handler below then stay matched to this
        // row, at the cost of creating a view per row.
        holder.setIsRecyclable(false);

        holder.tv_album_name.setVisibility(View.GONE);

        // The bar is shown before the request starts so it covers the time until one of the two
        // callbacks below runs.
        holder.progressBar_phone.setVisibility(View.VISIBLE);

        Glide.with(activity).load(al_album.get(position)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar_phone.setVisibility(View.GONE);
                // Returning false lets Glide carry on with its normal failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar_phone.setVisibility(View.GONE);
                // Returning false lets Glide put the drawable into iv_album_image itself.
                return false;
            }
        }).into(holder.iv_album_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is still valid here because this holder is
                // never rebound.
                onClickListener.onItemClick(al_album.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_album_name;
        ImageView iv_album_image;
        ProgressBar progressBar_phone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_album_name = itemView.findViewById(R.id.tv_album_name);
            iv_album_image = itemView.findViewById(R.id.iv_album_image);
            // The progress bar's view id is progressBar, not progressBar_phone.
            progressBar_phone = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * The string passed to onItemClick is the same one Glide loaded for that row.
     */
    public interface onClickListener {
        void onItemClick(String imageUrl);
    }
}
