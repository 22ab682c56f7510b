/*
 * Shows AdModel entries as grid cells with a thumbnail and name, and opens each entry's app link
 * on tap.
 */
package com.appcenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.model.AdModel;
import com.bumptech.glide.Glide;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;

/**
 * The app-center splash's grid of the maker's apps: icon and name; a tap opens the app's link.
 */
public class SplashAdAdapter extends RecyclerView.Adapter<SplashAdAdapter.MyViewHolder> {

    private final Activity mContext;
    private final ArrayList<AdModel> list;

    /**
     * The list is kept by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public SplashAdAdapter(Activity mContext, ArrayList<AdModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_splash_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AdModel model = list.get(position);
        holder.tvName.setText(model.getName());
        // The placeholder shows while the thumbnail loads, and stays if the load fails.
        Glide.with(mContext).load(model.getThumb_image()).placeholder(R.drawable.thumb_gif).into(holder.ivThumb);
        // The link is parsed as given and opened by whichever app handles ACTION_VIEW for it.
        holder.itemView.setOnClickListener(v -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getApp_link()))));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvName;

        MyViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_ad_thumb);
            tvName = itemView.findViewById(R.id.tv_ad_name);
        }
    }
}
