/*
 * Shows a two-column grid of keyboard themes and lets the user download and apply one, with
 * premium themes unlocked by a rewarded video or by going to the subscription screen. initData
 * builds the theme list from the offline keyboards plus either a fresh server response, which is
 * cached in SPHelper, or the cached response when offline, and then calls initTheme to create the
 * adapter once the list is complete. A tap either opens the ad dialog or goes straight to
 * downloadAndSetKeyboard, which downloads a zip, unzips it and saves the theme. The rewardedAd,
 * isRewardVideoLoaded and dialog fields are shared by the isLoaded callback, the dialogs and the
 * reward callbacks.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.KBThemesAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiClient;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiInterface;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.KbUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UnZipTask;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.gson.Gson;
import com.syvitix.ads.admob.RewardVideoHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeyboardActivity extends BaseActivity implements RewardVideoHelper.onAdLoadCallback {

    final String TAG = KeyboardActivity.class.getSimpleName();
    /**
     * True only when the device is online and ads should show. It decides both whether null ad
     * slots are inserted into the list and whether those positions span both grid columns, so the
     * two stay in step.
     */
    private boolean isNeedToSpan;
    private ImageView ivBack;
    private ProgressBar progressBar;
    private RecyclerView rvThemes;
    /**
     * One list shared by every data source. Offline keyboards are added first, then server or
     * cached themes, then null ad slots, so adapter positions follow that order.
     */
    private ArrayList<KeyboardTheme.Themes> kbThemes = new ArrayList<>();
    KBThemesAdapter adapter;
    private SPHelper spHelper;
    private RewardedAd rewardedAd;
    /**
     * Kept so that a second tap can be refused while a download is still running.
     */
    private DownloadFileFromURL downloadTask;
    private String TAG_ADS = "Ads_Ads";
    private DBAdsHelper dbAdsHelper;
    /**
     * The most recently opened ad dialog. isLoaded updates its reward button, so it has to refer
     * to the dialog on screen.
     */
    private Dialog dialog = null;
    /**
     * Set by isLoaded and cleared when an ad closes. A premium tap only requests a new ad while
     * this is false.
     */
    private boolean isRewardVideoLoaded = false;

    @Override
    protected Activity getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_keyboard);
    }

    @Override
    public void initUI() {


    }

    @Override
    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        rvThemes = findViewById(R.id.rv_themes);
        progressBar = findViewById(R.id.progressBar);

        setRvLayoutManager();
    }

    private void setRvLayoutManager() {

        // Two columns. For example, with isNeedToSpan false every position returns 1, giving a
        // plain two-column grid. When it is true, positions for which AdsUtil.isFromSeries is true
        // take both columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isNeedToSpan && AdsUtil.isFromSeries(position) ? 2 : 1;
            }
        });

        rvThemes.setLayoutManager(layoutManager);
        rvThemes.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void initData() {

        // The ad is requested early so it has time to finish loading before a dialog needs it;
        // isLoaded reports the result.
        if (AdsUtil.isNeedToAdShow(mContext)) {
            rewardedAd = RewardVideoHelper.getInstance().load(mContext, this::isLoaded);
        }
        spHelper = new SPHelper(mContext);
        dbAdsHelper = new DBAdsHelper(mContext);

        // Computed before the list is built, because addAdsInList and the span lookup both read
        // it.
        isNeedToSpan = AppHelper.isOnline(mContext) && AdsUtil.isNeedToAdShow(mContext);

        progressBar.setVisibility(View.VISIBLE);
        // Offline keyboards come first in the list whatever the network state.
        kbThemes.addAll(KbUtils.getOfflineKeyboards(mContext));

        if (AppHelper.isOnline(mContext)) {
            Log.i(TAG, "DATA_" + "setupaCategoryData" + " online");
            // Both callbacks call initTheme, so the grid is built even when the request fails.
            // Only a 200 response adds server themes and refreshes the cache.
            ApiClient.getClient().create(ApiInterface.class).getKeyboardTheame().enqueue(new Callback<KeyboardTheme>() {
                @Override
                public void onResponse(Call<KeyboardTheme> call, Response<KeyboardTheme> response) {
                    int statusCode = response.code();
                    Log.i(TAG, "onResponse: " + response);
                    Log.i(TAG, "onResponse: " + statusCode);
                    switch (statusCode) {
                        case 200:
                            // Caching the body lets the offline branch below show the same themes
                            // later.
                            spHelper.saveKBResponse(response.body());
                            kbThemes.addAll(response.body().getData());
                            break;
                    }
                    initTheme();
                }

                @Override
                public void onFailure(Call<KeyboardTheme> call, Throwable t) {
                    Log.e(TAG, t.toString());
                    initTheme();
                }
            });
        } else {
            // When offline, the cached server response is appended if there is one, so previously
            // fetched themes still appear.
            progressBar.setVisibility(View.GONE);
            KeyboardTheme kbResponse = spHelper.getKBResponse();
            if (kbResponse != null) {
                Log.i("KB_THEEEE", "DATA_NOT_NULL");
                kbThemes.addAll(kbResponse.getData());
            } else {
                Log.i("KB_THEEEE", "DATA_NOT");
            }
            initTheme();
        }


        // A position extra other than -1 asks for one particular theme. The list is scrolled to
        // that position and its ad dialog opens at once, using the theme passed as JSON in the kb
        // extra.
        if (getIntent() != null) {
            int position = getIntent().getIntExtra("position", -1);
            if (position != -1) {
                rvThemes.scrollToPosition(position);

                String kbString = getIntent().getStringExtra("kb");
                KeyboardTheme.Themes kbTheme = new Gson().fromJson(kbString, KeyboardTheme.Themes.class);
                // Exceptions raised while opening the dialog, including one from a null kbTheme,
                // are only logged, so the activity stays open without the dialog.
                try {
                    dialog = DialogHelper.popupAdsDialogKeyboard(mContext, rewardedAd, kbTheme.getKb_thumb(), new DialogHelper.onSelectionListener() {
                        @Override
                        public void onSelection(boolean isFromSubscribe) {
                            if (isFromSubscribe) {
                                mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                            } else {

                                // The ad is shown only if it has finished loading; otherwise this
                                // choice does nothing.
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
                                            // After an ad closes, the flag is cleared and a new ad
                                            // is requested so the next premium theme has one
                                            // ready.
                                            isRewardVideoLoaded = false;
                                            rewardedAd = RewardVideoHelper.getInstance().load(mContext, KeyboardActivity.this::isLoaded);
                                        }

                                        @Override
                                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                                            // User earned reward.
                                            Log.i(TAG_ADS, "onUserEarnedReward");
                                            // Recording the theme id in DBAdsHelper unlocks the
                                            // theme. No holder exists here, so the download runs
                                            // silently.
                                            dbAdsHelper.insertKB("" + kbTheme.getId());
                                            adapter.notifyDataSetChanged();
                                            downloadAndSetKeyboard(kbTheme, null);
                                        }

                                        @Override
                                        public void onRewardedAdFailedToShow(int errorCode) {
                                            // Ad failed to display.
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

                } catch (Exception e) {
                    Log.e(TAG, "initData: " + e.toString());
                }
            }
        }
    }

    @Override
    public void initActions() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a new adapter over the full list, with null ad slots inserted, and attaches it to the
     * grid. Each initData path calls it once, after all its data has been added.
     */
    public void initTheme() {

        progressBar.setVisibility(View.GONE);
        adapter = new KBThemesAdapter(mContext, isNeedToSpan, true, addAdsInList(kbThemes), new KBThemesAdapter.RVClickListener() {
            @Override
            public void onItemClick(KeyboardTheme.Themes theme, KBThemesAdapter.MyViewHolder holder) {

                // Taps on themes not marked as online are ignored.
                if (!theme.isIs_online()) {
                    return;
                }

                if (holder.isPremium) {

                    // Offline with no ad loaded, the theme cannot be unlocked, so the user is
                    // asked to connect. Offline with an ad already loaded, the dialog still opens.
                    if (!AppHelper.isOnline(mContext) && !isRewardVideoLoaded) {
                        Toast.makeText(mContext, "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Another ad is requested only when none is ready and an earlier ad object
                    // exists. The dialog below receives the current rewardedAd in either case.
                    if (!isRewardVideoLoaded && rewardedAd != null) {
                        rewardedAd = RewardVideoHelper.getInstance().load(mContext, KeyboardActivity.this::isLoaded);
                    }

                    dialog = DialogHelper.popupAdsDialogKeyboard(mContext, rewardedAd, theme.getKb_thumb(), new DialogHelper.onSelectionListener() {
                        @Override
                        public void onSelection(boolean isFromSubscribe) {
                            if (isFromSubscribe) {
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
                                            rewardedAd = RewardVideoHelper.getInstance().load(mContext, KeyboardActivity.this::isLoaded);
                                        }

                                        @Override
                                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                                            // User earned reward.
                                            Log.i(TAG_ADS, "onUserEarnedReward");
                                            // Unlocks the theme and hides the premium badge on
                                            // this cell, then downloads the theme with visible
                                            // progress because a holder is passed.
                                            dbAdsHelper.insertKB("" + theme.getId());
                                            holder.isPurchased = true;
                                            holder.ivPremium.setVisibility(View.GONE);
                                            adapter.notifyDataSetChanged();
                                            downloadAndSetKeyboard(theme, holder);
                                        }

                                        @Override
                                        public void onRewardedAdFailedToShow(int errorCode) {
                                            // Ad failed to display.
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
                    // Taps on cells not flagged as premium download straight away, without the
                    // dialog.
                    downloadAndSetKeyboard(theme, holder);
                }

            }
        });
        rvThemes.setAdapter(adapter);
    }

    private void downloadAndSetKeyboard(KeyboardTheme.Themes theme, KBThemesAdapter.MyViewHolder holder) {
        // Only one download runs at a time; while the previous task is RUNNING, a tap just shows a
        // toast.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(mContext, "Please wait..", Toast.LENGTH_SHORT).show();
            return;
        }
        String zipPath = theme.getZip();

        // Spaces in the URL are encoded, so "my theme.zip" becomes "my%20theme.zip".
        zipPath = zipPath.replaceAll(" ", "%20");

        int themeId = theme.getId();
        String zipDownloadPath = StorageHelper.getThemePath(mContext, themeId + ".zip");
        File zipFile = new File(zipDownloadPath);
        // Any earlier zip for this id is deleted first, so the download writes a fresh file.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        String downloadedZipPath = StorageHelper.getThemePath(mContext, "" + themeId);
        Log.i(TAG, "onBindViewHolder: zipPath:" + zipPath);
        Log.i(TAG, "onBindViewHolder: zipDownloadPath:" + zipDownloadPath);
        Log.i(TAG, "onBindViewHolder: downloadedZipPath:" + downloadedZipPath);

        // A null holder means the call came from a reward callback with no grid cell, so no
        // spinner is touched and DownloadFileFromURL is told to run silently.
        boolean isSilent = holder == null;

        downloadTask = new DownloadFileFromURL(mContext, isSilent, success -> {
            if (success) {
                Log.i(TAG, "onBindViewHolder: onSuccess:" + "");

                // Unzipping starts only after a successful download, into the path StorageHelper
                // gives for the theme id. The theme is saved to SPHelper only if the unzip
                // succeeds.
                new UnZipTask(mContext, zipDownloadPath, downloadedZipPath, new UnZipTask.UnzipListener() {
                    @Override
                    public void onSuccess(boolean success) {
                        Log.i(TAG, "onBindViewHolder: onSuccess:" + success);

                        if (holder != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (success) {
                            new SPHelper(mContext).saveKBTheme(theme);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "Downloading failed...", Toast.LENGTH_SHORT).show();
                        }
                    }

                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (holder != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(mContext, "Downloading failed...", Toast.LENGTH_SHORT).show();

            }
        });
        // The task receives two parameters: the encoded URL and the path of the zip to write.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                zipPath, zipDownloadPath);
        // The cell's spinner is shown after the task starts, and each completion branch above
        // hides it again.
        if (holder != null) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts a null at each index for which AdsUtil.isFromSeries is true and shifts later themes
     * one place to the right. The loop reads records.size() on every pass, so indices keep being
     * checked across the grown list. The same list is changed in place and returned.
     */
    private ArrayList<KeyboardTheme.Themes> addAdsInList(ArrayList<KeyboardTheme.Themes> records) {
        if (isNeedToSpan) {
            for (int i = 0; i < records.size(); i++) {
                if (AdsUtil.isFromSeries(i)) {
                    Log.i("ADS_COUNT", "NULL_POSITION: " + i + "==" + "null");
                    records.add(i, null);
                } else {
                    Log.i("ADS_COUNT", "NULL_POSITION: " + i + "==" + "content");
                }
            }
        }
        return records;
    }

    /**
     * Called by RewardVideoHelper after a load attempt. A failed load is not retried here; the
     * next premium tap requests a new ad. It enables the reward button of any open dialog only
     * when the ad loaded.
     */
    @Override
    public void isLoaded(boolean isloaded) {
        isRewardVideoLoaded = isloaded;
        // With no dialog open, only the flag changes. The dialog's spinner is hidden whether or
        // not the load succeeded, and the reward row is dimmed to half alpha when it failed.
        if (dialog != null) {
            dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ConstraintLayout clRewardVideo = dialog.findViewById(R.id.cl_reward_video);
            clRewardVideo.setClickable(isloaded);
            clRewardVideo.setEnabled(isloaded);
            clRewardVideo.setAlpha(isloaded ? 1 : 0.5f);
        }
    }
}
