/*
 * Shows one category's stickers in a three-column grid, read from the response cached in SPHelper.
 * A tap on an unlocked sticker shares its file. A tap on a locked one opens a dialog that offers a
 * subscription or a rewarded ad, and earning the reward records the sticker's category and id in
 * DBAdsHelper. A rewarded ad is requested in onCreate when AdsUtil says ads are needed, and again
 * after each ad closes. isLoaded records whether one is ready and updates any open dialog.
 * initData needs rvGifList from initViews and creates the spHelper that getStickers reads. Leaving
 * cancels the adapter's unfinished downloads.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.appcenter.utils.FileHelper;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.ShareHelper;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.gson.Gson;
import com.syvitix.ads.admob.RewardVideoHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GifsActivity extends BaseActivity implements RewardVideoHelper.onAdLoadCallback {

    /**
     * Also sent as the analytics event name in initData.
     */
    private String TAG = GifsActivity.class.getSimpleName();
    /**
     * Log tag shared by every rewarded ad callback.
     */
    private String TAG_ADS = "Ads_Ads";

    private ImageView ivBack;
    private RecyclerView rvGifList;
    private GifAdapter gifAdapter;
    private SPHelper spHelper;
    private ProgressDialog pDialog;
    private DBAdsHelper dbAdsHelper;
    /**
     * The most recently opened unlock dialog. isLoaded updates it, and each locked tap replaces
     * it.
     */
    private Dialog dialog;
    private RewardedAd rewardedAd;
    /**
     * Set by isLoaded and reset to false when a shown ad closes, before the next one is requested.
     */
    private boolean isRewardVideoLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gifs);

        // rewardedAd stays null when no ads are needed; the reload checks below are skipped while
        // it is null.
        if (AdsUtil.isNeedToAdShow(mContext))
            rewardedAd = RewardVideoHelper.getInstance().load(mContext, this::isLoaded);


    }

    @Override
    public void initUI() {

    }

    @Override
    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        rvGifList = findViewById(R.id.rv_gif);

        // Three columns; the item decoration is given the same column count.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rvGifList.setLayoutManager(manager);
        rvGifList.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        rvGifList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Load callback from RewardVideoHelper. A failed load is not retried here; the next locked
     * sticker tap requests a new ad. An open unlock dialog gets its progress bar hidden and its
     * reward button enabled when the ad loaded.
     */
    @Override
    public void isLoaded(boolean isLoaded) {
        this.isRewardVideoLoaded = isLoaded;
        if (dialog != null) {
            dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ConstraintLayout constraintLayout = dialog.findViewById(R.id.cl_reward_video);
            // For example, a failed load leaves the button disabled at half opacity, and a
            // successful load makes it fully opaque and clickable. The progress bar is hidden in
            // both cases.
            constraintLayout.setClickable(isLoaded);
            constraintLayout.setEnabled(isLoaded);
            constraintLayout.setAlpha(isLoaded ? 1f : 0.5f);
        }
    }

    /**
     * Builds the grid for the category in the "id" extra (default 0). A "position" extra other
     * than -1 scrolls there and opens the unlock dialog at once for the sticker passed as JSON in
     * the "gif" extra.
     */
    @Override
    public void initData() {
        Log.i("Event_Log",TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        spHelper = new SPHelper(mContext);
        dbAdsHelper = new DBAdsHelper(mContext);


        int id = getIntent().getIntExtra("id", 0);
        Log.i(TAG, "initData: " + id);
        setupGIF(id);

        int position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            rvGifList.scrollToPosition(position);
            String gifStr = getIntent().getStringExtra("gif");
            Gson gson = new Gson();
            ModelAllGifs.Data.GetStickers selGif = gson.fromJson(gifStr, ModelAllGifs.Data.GetStickers.class);
            // true from onSelection means the user chose the subscription; false means the user
            // chose the reward video.
            dialog = DialogHelper.popupAdsDialog(mContext, rewardedAd, selGif.getImage(), null, null, new DialogHelper.onSelectionListener() {
                @Override
                public void onSelection(boolean isClicked) {
                    if (isClicked) {
                        mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                    } else {
                        // Requests another ad if none is ready yet. The ad is shown below only if
                        // the current rewardedAd already reports loaded.
                        if (!isRewardVideoLoaded && rewardedAd != null) {
                            rewardedAd = RewardVideoHelper.getInstance().load(mContext, GifsActivity.this::isLoaded);
                        }
                        if (rewardedAd.isLoaded()) {
                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdOpened() {
                                    // Ad opened.
                                    Log.i(TAG_ADS, "onRewardedAdOpened");
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                    // Ad closed.
                                    Log.i(TAG_ADS, "onRewardedAdClosed");
                                    isRewardVideoLoaded = false;
                                    // A rewarded ad is shown only once, so a fresh one is
                                    // requested for the next unlock.
                                    rewardedAd = RewardVideoHelper.getInstance().load(mContext, GifsActivity.this::isLoaded);
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    // User earned reward.
                                    Log.i(TAG_ADS, "onUserEarnedReward");
                                    // Category and sticker ids are stored as strings. The item at
                                    // the scrolled-to position is then redrawn.
                                    DBAdsHelper.Data data = new DBAdsHelper.Data();
                                    data.setCatId("" + selGif.getCategory_id());
                                    data.setGifId("" + selGif.getId());
                                    dbAdsHelper.insert(data);
                                    if (gifAdapter != null)
                                        gifAdapter.notifyItemChanged(position);
                                }

                                @Override
                                public void onRewardedAdFailedToShow(int errorCode) {
                                    // Ad failed to display
                                    Log.e(TAG_ADS, "onRewardedAdFailedToShow:" + errorCode);
                                }
                            };
                            rewardedAd.show(mContext, adCallback);
                        }
                    }
                }

                @Override
                public void onClosed() {

                }
            });
        }
    }

    /**
     * Shows nothing when the category has no stickers or is not found. gifAdapter then stays null,
     * which onBackPressed allows for. The folder is the gif storage path plus the category id, for
     * example ".../GifStorage/7" for category 7.
     */
    private void setupGIF(int categoryId) {

        List<ModelAllGifs.Data.GetStickers> gifList = getStickers(categoryId);
        String gifPath = StorageHelper.getGifStorage(mContext) + File.separator + categoryId;
        FileHelper.loadFiles(gifPath);
        if (gifList != null && !gifList.isEmpty()) {
            gifAdapter = new GifAdapter(mContext, gifList, new GifAdapter.RVClickListener() {
                @Override
                public void onItemClick(String gifPath, ModelAllGifs.Data.GetStickers data, boolean isLocked, GifAdapter.MyViewHolder holder) {

                    // For example, a sticker named "smile" with id 12 in category 3 logs clickGIF
                    // + "smile_12_3".
                    String eventLog = FirebaseEventUtils.clickGIF + data.getName() + "_" + data.getId() + "_" + data.getCategory_id();
                    Log.i("Event_Click",eventLog);
                    FirebaseEventUtils.AddEvent(mContext,eventLog);
                    if (isLocked) {
                        // An ad that is already loaded can still be shown offline, so only the
                        // case with no network and no ready ad stops here.
                        if (!AppHelper.isOnline(mContext) && !isRewardVideoLoaded) {
                            Toast.makeText(mContext, "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!isRewardVideoLoaded && rewardedAd != null) {
                            rewardedAd = RewardVideoHelper.getInstance().load(mContext, GifsActivity.this::isLoaded);
                        }
                        // The dialog previews the tapped sticker from its local gifPath.
                        dialog = DialogHelper.popupAdsDialog(mContext, rewardedAd, gifPath, null, null, new DialogHelper.onSelectionListener() {
                            @Override
                            public void onSelection(boolean isClicked) {
                                if (isClicked) {
                                    mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                                } else {
                                    if (rewardedAd.isLoaded()) {
                                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                                            @Override
                                            public void onRewardedAdOpened() {
                                                // Ad opened.
                                                Log.i(TAG_ADS, "onRewardedAdOpened");
                                            }

                                            @Override
                                            public void onRewardedAdClosed() {
                                                // Ad closed.
                                                Log.i(TAG_ADS, "onRewardedAdClosed");
                                                isRewardVideoLoaded = false;
                                                rewardedAd = RewardVideoHelper.getInstance().load(mContext, GifsActivity.this::isLoaded);
                                                // Shares only if onUserEarnedReward has already
                                                // marked this holder purchased.
                                                if (holder.isPurchased) {
                                                    ShareHelper.share(mContext, gifPath);
                                                }
                                            }

                                            @Override
                                            public void onUserEarnedReward(RewardItem reward) {
                                                // User earned reward.
                                                Log.i(TAG_ADS, "onUserEarnedReward");
                                                DBAdsHelper.Data adsData = new DBAdsHelper.Data();
                                                adsData.setCatId("" + data.getCategory_id());
                                                adsData.setGifId("" + data.getId());
                                                dbAdsHelper.insert(adsData);
                                                // Updates the tapped holder directly, hiding the
                                                // premium badge without rebinding the list.
                                                holder.isPurchased = true;
                                                holder.ivPremium.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onRewardedAdFailedToShow(int errorCode) {
                                                // Ad failed to display
                                                Log.e(TAG_ADS, "onRewardedAdFailedToShow:" + errorCode);
                                            }
                                        };
                                        rewardedAd.show(mContext, adCallback);
                                    }
                                }
                            }

                            @Override
                            public void onClosed() {

                            }
                        });
                    } else {
                        Log.i("11222", "gifPath: " + gifPath);
                        File file = new File(gifPath);
                        // If the file is not on disk yet, the tap only logs.
                        if (file.exists()) {
                            Log.i("11222", "gifPath: exist");
                            ShareHelper.share(mContext, gifPath);

                        } else {
                            Log.i("11222", "gifPath: not exist");
                        }
                    }
                }
            });
            rvGifList.setAdapter(gifAdapter);
        }
    }

    /**
     * Scans the cached response for the first category whose id matches and returns its sticker
     * list, or null when no category matches. For example, categoryId 7 returns the stickers of
     * the entry with id 7.
     */
    public List<ModelAllGifs.Data.GetStickers> getStickers(int categoryId) {
        List<ModelAllGifs.Data> gifs = spHelper.getResponse().getData();
        for (int i = 0; i < gifs.size(); i++) {
            int id = gifs.get(i).getId();
            if (id == categoryId) {
                return gifs.get(i).getGet_stickers();
            }
        }
        return null;
    }

    @Override
    public void initActions() {
        // The back arrow goes through onBackPressed, so it also cancels downloads.
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected Activity getContext() {
        return this;
    }

    /**
     * Cancels each download task that is still pending or running, interrupting it if it has
     * started, so none keeps going after the screen closes. Null entries and finished tasks are
     * skipped.
     */
    @Override
    public void onBackPressed() {
        //cancel pending gif download tasks
        if (gifAdapter != null) {
            ArrayList<DownloadFileFromURL> downloadTaskList = gifAdapter.getDownloadTaskList();
            for (int i = 0; i < downloadTaskList.size(); i++) {
                DownloadFileFromURL asyncTask = downloadTaskList.get(i);
                if (asyncTask != null && (asyncTask.getStatus() == AsyncTask.Status.RUNNING || asyncTask.getStatus() == AsyncTask.Status.PENDING)) {
                    asyncTask.cancel(true);
                    Log.i(TAG, "setUpGif: ");
                }
            }
        }

        super.onBackPressed();
    }
}
