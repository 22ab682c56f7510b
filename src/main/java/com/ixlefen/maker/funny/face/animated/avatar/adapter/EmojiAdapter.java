/*
 * Shows a grid of SVG emoji parts from assets, optionally overlaid with the current face drawable,
 * and reports a tapped part to the caller. Each bind starts a LoadSvg task that parses the SVG on
 * a worker thread and hands the PictureDrawable back on the main thread to a callback that puts it
 * into the row. The operations map and the isFaceUpdated flag work together so that rows already
 * loaded are not reloaded once the list has been bound to the end. setface clears that flag so
 * rows load again with a new face. cancelAllTask stops bind-time tasks that are still running.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.OnSingleClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SVGHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.MyViewHolder> {
    private DBAdsHelper dbAdsHelper;
    Activity mContext;
    public String catId;
    ClickListener clickListener;
    public Drawable face;
    ArrayList<String> category;
    boolean isFace;
    /**
     * Positions that have started a load at least once; entries are added and never removed.
     */
    private HashMap<Integer, Boolean> operations = new HashMap<>();
    /**
     * Every LoadSvg started from binding, kept so cancelAllTask can reach it; tasks started by
     * clicks are not added.
     */
    private ArrayList<LoadSvg> svgTasks = new ArrayList<>();
    private String TAG_ADS = "EMOJI_PREMIUM";

    /**
     * Becomes true when the last position is bound and false again in setface; while true,
     * positions in operations skip their reload.
     */
    public boolean isFaceUpdated = false;

    public EmojiAdapter(Activity mContext, String catId, ArrayList<String> category, boolean isFace, Drawable face, ClickListener clickListener) {
        this.mContext = mContext;
        this.catId = catId;
        this.category = category;
        this.clickListener = clickListener;
        this.isFace = isFace;
        this.face = face;
        dbAdsHelper = new DBAdsHelper(mContext);
        isFaceUpdated = false;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_emoji, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * Returning the position makes each row its own view type, so RecyclerView never reuses a
     * holder bound to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItemCount() > 0) ? position : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A part counts as purchased when DBAdsHelper holds the pair of category id and position
        // as text, e.g. catId with "21".
        holder.isPurchased = dbAdsHelper.isExists(catId, "" + position);
        if (holder.isPurchased) {
            Log.i(TAG_ADS, catId + ":" + position + "---> Exist");
        } else {
            Log.i(TAG_ADS, catId + ":" + position + "---> Not Exist");
        }
        // Only positions above 20 can carry the premium badge, e.g. position 21 shows it when ads
        // must be shown and the pair is not stored.
        if (position > 20 && AdsUtil.isNeedToAdShow(mContext) && !holder.isPurchased) {
            holder.ivPremium.setVisibility(View.VISIBLE);
        } else {
            holder.ivPremium.setVisibility(View.GONE);
        }

        // Items already drawn with the current face are not loaded again.
        if (operations.containsKey(position) && isFaceUpdated) {
            Log.i("TESTTTT", "onBindViewHolder: true");

        } else {
            Log.i("TESTTTT", "onBindViewHolder: false");
            // When the grid itself lists faces, the face overlay is hidden; otherwise the current
            // face is drawn under or over the body part.
            if (isFace) {
                holder.iv_face.setVisibility(View.GONE);
            } else {
                holder.iv_face.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(face)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.iv_face);
            }

            // The callback runs in onPostExecute on the main thread; a null drawable only hides
            // the spinner and leaves the body image unchanged.
            LoadSvg loadSvg = new LoadSvg(holder, category.get(position), (drawable) ->
            {
                try {
                    if (drawable == null) {
                        holder.progressBar.setVisibility(View.GONE);
                        Log.i("Load_SVG", "onPostExecute: null");
                    } else {
                        Log.i("Load_SVG", "onPostExecute: not null");

                        Glide.with(mContext)
                                .load(drawable)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        Log.e("Load_SVG", "onLoadFailed: ");
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        Log.e("Load_SVG", "onResourceReady: ");
                                        return false;
                                    }
                                }).into(holder.ivBody);

                    }
                } catch (Exception e) {
                }
            });

            // Bind-time loads use the thread pool so many rows parse in parallel rather than one
            // after another.
            loadSvg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            svgTasks.add(loadSvg);

            // Binding the last index marks the whole list as loaded with this face, e.g. with 30
            // items, binding position 29 sets the flag.
            if (getItemCount() - 1 == position) {
                isFaceUpdated = true;
            }

            if (!operations.containsKey(position)) {
                operations.put(position, true);
            }
        }

        holder.ivBody.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The event name is the click prefix plus the asset path with spaces removed and
                // "/" and "." turned into "_", e.g. "Face/a b.svg" becomes "Face_ab_svg".
                String fireEventName = FirebaseEventUtils.clickEmoji + category.get(position);
                fireEventName = fireEventName.replace(" ", "").replace("/", "_").replace(".", "_");
                Log.i("Event_Click", fireEventName);
                FirebaseEventUtils.AddEvent(mContext, fireEventName);
                // The tapped SVG is parsed again rather than read back from the ImageView. In face
                // mode the result also becomes the adapter's face before the listener is called.
                LoadSvg loadSvg = new LoadSvg(holder, category.get(position), drawable -> {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                        if (drawable == null) {
                            Toast.makeText(mContext, "Something went wrong...", Toast.LENGTH_SHORT).show();
                            Log.i("Load_SVG", "onPostExecute: null");
                        } else {
                            Log.i("Load_SVG", "onPostExecute: not null");
                            if (isFace) {
                                EmojiAdapter.this.face = drawable;
                            }
                            clickListener.onClick(position, drawable, holder);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });
                // Unlike binding, execute() uses AsyncTask's default serial executor.
                loadSvg.execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Clearing the flag makes the next binds reload every row, so the overlay picks up the new
     * face. The caller must still notify the adapter for rows to rebind.
     */
    public void setface(Drawable face) {
        isFaceUpdated = false;
        this.face = face;
    }

    public interface ClickListener {
        void onClick(int position, Drawable drawable, MyViewHolder holder);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_face;
        public ImageView ivBody;
        public ImageView ivPremium;
        public boolean isPurchased;

        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            iv_face = view.findViewById(R.id.iv_face);
            ivBody = view.findViewById(R.id.iv_body);
            ivPremium = view.findViewById(R.id.iv_premium);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    interface onDrawableLoaded {
        void onLoaded(Drawable drawable);
    }

    /**
     * Parses the SVG at the asset path off the main thread and passes the result, which may be
     * null, to the listener on the main thread. The constructor shows the holder's spinner, so it
     * must be created on the main thread.
     */
    public class LoadSvg extends AsyncTask<Void, Void, PictureDrawable> {
        MyViewHolder holder;
        onDrawableLoaded listener;
        String path;
        int position;

        public LoadSvg(MyViewHolder myViewHolder, String path, onDrawableLoaded listener) {
            myViewHolder.progressBar.setVisibility(View.VISIBLE);
            this.holder = myViewHolder;
            this.listener = listener;
            this.path = path;
        }

        @Override
        protected PictureDrawable doInBackground(Void... voids) {
            Log.i("Load_SVG", "doInBackground: request load drawable");
            return SVGHelper.getAssetsDrawable(mContext, path);
        }

        @Override
        protected void onPostExecute(PictureDrawable pictureDrawable) {
            super.onPostExecute(pictureDrawable);
            listener.onLoaded(pictureDrawable);
        }
    }

    /**
     * Only tasks in RUNNING status are cancelled. Pending or finished tasks are left as they are,
     * and the list is not cleared.
     */
    public void cancelAllTask() {
        for (int i = 0; i < svgTasks.size(); i++) {
            try {
                LoadSvg loadSvg = svgTasks.get(i);
                if (loadSvg.getStatus() == AsyncTask.Status.RUNNING) {
                    loadSvg.cancel(true);
                }
            } catch (Exception e) {
            }
        }
    }
}
