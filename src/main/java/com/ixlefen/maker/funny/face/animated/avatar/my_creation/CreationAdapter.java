/*
 * RecyclerView adapter that shows a grid or list of saved creations from a list of path strings.
 * Each row loads its thumbnail with Glide and shows a progress bar until the load ends either way.
 * A tap reports the row position to the ClickListener, and the caller can turn it back into a path
 * with getPath. setFiles must supply the list before the adapter is asked for a count, because
 * getItemCount reads it directly.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation;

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
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;

/**
 * The type Creation adapter.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.MyViewHolder> {
    /**
     * click listener
     */
    public interface ClickListener {
        /**
         * On click.
         *
         * @param position the position
         */
        void onClick(int position);
    }

    private Context mContext;
    /**
     * Gets every tap from every row. It is set once in the constructor and never replaced.
     */
    private ClickListener clickListener;

    /**
     * The Creation list.
     */
    public ArrayList<String> creationList;

    /**
     * Instantiates a new Creation adapter.
     *
     * @param context  the context
     * @param listener the listener
     */
    public CreationAdapter(Context context, ClickListener listener) {
        this.mContext = context;
        this.clickListener = listener;
    }

    /**
     * Sets files.
     *
     * @param creationList the creation list
     */
    public void setFiles(ArrayList<String> creationList) {
        // Keeps the caller's list by reference and does not notify the RecyclerView. The caller
        // must call a notify method after changing or replacing the list.
        this.creationList = creationList;
    }

    /**
     * Gets path.
     *
     * @param position the position
     * @return the path
     */
    public String getPath(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1, the same as
        // ArrayList.get.
        return creationList.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_creation, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set visible on every bind, because a recycled holder may still have the bar hidden from
        // its previous row.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(creationList.get(position))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on as usual, showing any error placeholder
                        // or the loaded drawable in the target. The listener only hides the bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbnail);

        // The listener captures the position passed to this bind, so the click reports the index
        // the row had when it was last bound.
        holder.thumbnail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clickListener.onClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Requires creationList to have been set; an empty list gives zero rows.
        return creationList.size();
    }

    /**
     * The type My view holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Thumbnail.
         */
        public ImageView thumbnail;
        /**
         * The row's spinner, shown while Glide loads and hidden in both the failure and success
         * callbacks.
         */
        private ProgressBar progressBar;

        /**
         * Instantiates a new My view holder.
         *
         * @param view the view
         */
        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_body);
            progressBar = view.findViewById(R.id.progressBar);
        }


    }
}
