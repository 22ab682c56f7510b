/*
 * Binds a list of sticker records to grid cells, showing each animated image from a per-category
 * folder in app storage and downloading it first when it is absent. onBindViewHolder builds the
 * local path from the storage root, the category id and the file name of the image URL. An
 * existing file is shown at once while CheckSizeTask compares its length with the server's and
 * deletes it when they differ. The operations map, keyed by position, stops a position from
 * starting a second load, and each download started is kept in a list the caller reaches through
 * getDownloadTaskList. A click reaches the RVClickListener only once the file exists, carrying the
 * path, the record, the premium flag and the holder.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.appcenter.utils.FileHelper;
import com.appcenter.utils.OnSingleClickListener;
import com.bumptech.glide.Glide;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.MyViewHolder> {
    private Context mContext;
    private List<ModelAllGifs.Data.GetStickers> gifs;
    private RVClickListener clickListener;
    /**
     * Positions whose load has already started; later binds of these positions skip the load. A
     * failed download takes its position out again. Premium positions are never added, so they
     * load again on every bind.
     */
    private HashMap<Integer, Boolean> operations = new HashMap<>();
    private DBAdsHelper dbAdsHelper;
    private String TAG_ADS = "EMOJI_PREMIUM";

    /**
     * Holds every download this adapter starts, in start order; nothing here ever removes an
     * entry.
     */
    private ArrayList<DownloadFileFromURL> downloadTaskList = new ArrayList<>();

    public GifAdapter(Context context, List<ModelAllGifs.Data.GetStickers> gifs, RVClickListener clickListener) {
        this.mContext = context;
        this.gifs = gifs;
        this.clickListener = clickListener;
        dbAdsHelper = new DBAdsHelper(context);
        downloadTaskList = new ArrayList<>();
        Log.i("Sizeee", "gifs: " + gifs.size());
    }

    /**
     * Returns the position itself as the view type whenever the list is non-empty. RecyclerView
     * pools holders by view type, so a recycled holder only comes back for its own position. That
     * lets a later bind skip the load and keep the image already in the cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItemCount() > 0) {
            return position;
        }
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_gif, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // SET GIF
        ModelAllGifs.Data.GetStickers data = gifs.get(position);
        String category_id = data.getCategory_id() + "";
        // new File(url).getName() keeps the text after the last slash. For category 7 and an image
        // URL ending in /a/b.gif, the path is <gif storage>/7/b.gif.
        String gifPath = StorageHelper.getGifStorage(mContext) + File.separator + category_id + File.separator + new File(data.getImage()).getName();

        File dir = new File(StorageHelper.getGifStorage(mContext) + File.separator + category_id);
        // mkdir creates only the last folder, so the gif storage root must already exist; its
        // result is not checked.
        if (!dir.exists()) {
            dir.mkdir();
        }
        Log.i("Path", "Path: " + gifPath);
        // The progress bar is always hidden here; the shimmer serves as the loading indicator
        // instead.
        holder.progressBar.setVisibility(View.GONE);

        // A row in the ads database with this category id and sticker id counts as purchased.
        holder.isPurchased = dbAdsHelper.isExists(category_id, data.getId() + "");

        if (holder.isPurchased)
            Log.i(TAG_ADS, category_id + ":" + data.getId() + "---> Exist");
        else
            Log.i(TAG_ADS, category_id + ":" + data.getId() + "---> Not Exist");

        // The badge shows only when the server marks the item premium (1), ads are still needed,
        // and it hasn't been purchased.
        holder.isPremium = data.getIs_premium() == 1 && AdsUtil.isNeedToAdShow(mContext) && !holder.isPurchased;
        if (holder.isPremium)
            holder.ivPremium.setVisibility(View.VISIBLE);
        else
            holder.ivPremium.setVisibility(View.GONE);


        if (!operations.containsKey(position)) {
            holder.mShimmerViewContainer.setVisibility(View.VISIBLE);
            holder.mShimmerViewContainer.startShimmer();

            try {
                if (new File(gifPath).exists()) {
                    // The size check runs in the background while the file is shown now. If the
                    // check later deletes the file, the drawable already set stays in the cell.
                    new CheckSizeTask(data.getImage(), gifPath).execute();
                    holder.mShimmerViewContainer.setVisibility(View.GONE);
                    holder.mShimmerViewContainer.stopShimmer();
                    Log.i("GIFFFFF", "onBindViewHolder: Exist");
                    // Only .gif files go through GifDrawable, slowed to 0.45 speed; any other
                    // extension is handed to Glide. If GifDrawable can't read the file, the outer
                    // catch takes the IOException with the shimmer already hidden.
                    if (gifPath.endsWith(".gif")) {
                        GifDrawable gifDrawable = new GifDrawable(new File(gifPath));
                        gifDrawable.setSpeed(0.45f);
                        holder.ivGif.setImageDrawable(gifDrawable);
                    } else {
                        Glide
                                .with(mContext)
                                .load(gifPath)
                                .into(holder.ivGif);
                    }
                } else {
                    // When offline, the placeholder thumbnail is shown and the shimmer stopped,
                    // but the download below is still started.
                    if (!AppHelper.isOnline(mContext)) {
                        holder.mShimmerViewContainer.setVisibility(View.GONE);
                        holder.mShimmerViewContainer.stopShimmer();
                        Glide
                                .with(mContext)
                                .load(R.drawable.thumb_gif)
                                .placeholder(R.drawable.thumb_gif)
                                .into(holder.ivGif);
                    }
                    Log.i("GIFFFFF", "onBindViewHolder: Not Exist--> " + gifPath);
                    // The callback writes into the holder captured at this bind. The shimmer is
                    // hidden whether or not the download succeeded; a failed one lets a later bind
                    // start it again.
                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(mContext, false, success -> {
                        holder.mShimmerViewContainer.setVisibility(View.GONE);
                        holder.mShimmerViewContainer.stopShimmer();
                        if (success) {
                            try {
                                if (gifPath.endsWith(".gif")) {
                                    GifDrawable gifDrawable = new GifDrawable(new File(gifPath));
                                    gifDrawable.setSpeed(0.45f);
                                    holder.ivGif.setImageDrawable(gifDrawable);
                                } else {
                                    Glide
                                            .with(mContext)
                                            .load(gifPath)
                                            .into(holder.ivGif);
                                }
                            } catch (IOException e) {
                                // If a downloaded file can't be read as a GIF, it is deleted; the
                                // cell keeps whatever it showed before.
                                e.printStackTrace();
                                try {
                                    FileHelper.delete(gifPath);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else {
                            // Taking the position out lets the next bind of it start the download
                            // again.
                            operations.remove(position);
                        }
                    });
                    downloadFileFromURL.execute(data.getImage(), new File(gifPath).getPath());
                    downloadTaskList.add(downloadFileFromURL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The mark is made after the try block, so a position whose load threw an exception is
            // still marked.
            if (!holder.isPremium)
                operations.put(position, true);
        } else {
            Log.i("TESTTTT", "onBindViewHolder: true");
        }

        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Log.i("Path", "Path: " + gifPath);

                // The premium flag is worked out again at click time, because the ads-needed state
                // may have changed since the bind. The purchase flag is still the one read at
                // bind.
                holder.isPremium = data.getIs_premium() == 1 && AdsUtil.isNeedToAdShow(mContext) && !holder.isPurchased;
                // Only a file already on disk reaches the listener. Otherwise the toast depends on
                // connectivity, and the click starts no download.
                if (new File(gifPath).exists()) {
                    Log.i("GIFFFFF", "onBindViewHolder: Exist");
                    clickListener.onItemClick(gifPath, data, holder.isPremium, holder);
                } else {
                    if (!AppHelper.isOnline(mContext)) {
                        Toast.makeText(mContext, "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(mContext, "Please wait, Gif is loading...", Toast.LENGTH_SHORT).show();
                    Log.i("GIFFFFF", "onBindViewHolder: Not Exist--> " + gifPath);
                    Log.i("GIFFFFF", "onBindViewHolder: Download Path--> " + data.getImage());
                }


            }
        });
    }


    /**
     * Returns the adapter's own list rather than a copy, so whatever the caller does to it shows
     * here too.
     */
    public ArrayList<DownloadFileFromURL> getDownloadTaskList() {
        return downloadTaskList;
    }

    @Override
    public int getItemCount() {
        Log.i("SIZEEE", "getItemCount: " + gifs.size());
        return gifs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivGif, ivPremium;
        public ProgressBar progressBar;
        /**
         * These per-holder flags are set at bind time. The click handler reads them and passes
         * isPremium to the listener.
         */
        public boolean isPremium, isPurchased;
        public ShimmerFrameLayout mShimmerViewContainer;

        public MyViewHolder(View view) {
            super(view);
            ivGif = view.findViewById(R.id.iv_gif);
            progressBar = view.findViewById(R.id.progress_bar);
            ivPremium = view.findViewById(R.id.iv_premium);
            mShimmerViewContainer = view.findViewById(R.id.shimmer_view);
        }
    }

    /**
     * Reports true when the local file's length differs from the server's Content-Length. A
     * missing local file (length 0) also counts as different; an unknown length (-1) does not. An
     * IOException reports false, which keeps the file.
     */
    private class CheckSizeTask extends AsyncTask<Void, Void, Boolean> {
        private String online, offline;

        public CheckSizeTask(String online, String offline) {
            this.online = online;
            this.offline = offline;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                URL url = new URL(online);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // getContentLength is an int and is -1 when the length is unknown. Example: server
                // 2048 and local 1500 bytes return true, and onPostExecute deletes the local file.
                long sizeOfOnlineFile = connection.getContentLength();
                connection.disconnect();
                // File.length gives 0 for a missing file, which counts as a mismatch whenever the
                // server length is known.
                long sizeOfOfflineFile = new File(offline).length();
                Log.i("CORRUPTED", "online: " + sizeOfOnlineFile);
                Log.i("CORRUPTED", "offline: " + sizeOfOfflineFile);
                if (sizeOfOnlineFile != -1 && sizeOfOfflineFile != sizeOfOnlineFile) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            return false;
        }

        @Override
        protected void onPostExecute(Boolean isCorrupted) {
            super.onPostExecute(isCorrupted);
            // The deletion happens on the main thread once the background check is done.
            if (isCorrupted) {
                Log.i("CORRUPTED_", "Corrupted file: " + offline);
                FileHelper.delete(offline);
            }
        }
    }


    /**
     * Receives the local path, the record, the premium flag worked out at click time, and the
     * holder that was clicked.
     */
    public interface RVClickListener {
        void onItemClick(String path, ModelAllGifs.Data.GetStickers sticker, boolean isPremium, GifAdapter.MyViewHolder holder);
    }
}
