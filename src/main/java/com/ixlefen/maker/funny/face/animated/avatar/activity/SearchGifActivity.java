/*
 * Lets the user pick a tag from a cached tag list, filtering that list as they type, then shows
 * every sticker whose name contains the tag in a three-column grid. A tap on a locked sticker
 * opens a dialog that leads either to the subscription screen or to a rewarded ad. An earned
 * reward is stored in DBAdsHelper and unlocks that grid cell. Unlocked stickers are shared
 * straight away if the file is already on disk, and otherwise they are downloaded first once
 * storage permission is granted. The tag list and the sticker grid take turns being visible,
 * driven by the search box's focus, tag taps and the back button.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.DownloadFileFromURL;
import com.appcenter.utils.Permission;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.TagAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.ShareHelper;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;
import com.ixlefen.maker.funny.face.animated.avatar.utils.KeyboardHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvitix.ads.admob.RewardVideoHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchGifActivity extends BaseActivity {
    private TextView tvNoTag;
    private TextView tvTagNotFound;
    private ConstraintLayout clSearch;
    private ImageView ivSearchGif;
    private RecyclerView rvSearchTag;
    private RecyclerView rvGifSearch;
    private EditText etSearch;
    private ImageView ivBack;
    private ProgressDialog dialog;
    /**
     * Used both as the log tag and as the event name sent to FirebaseEventUtils in initData.
     */
    private final String TAG = SearchGifActivity.class.getSimpleName();
    private static final String TAG_ADS = "EMOJI_PREMIUM";
    private SPHelper spHelper;
    /**
     * Progress dialog for a download. It is replaced on every showDialog call and closed by
     * dismissDialog.
     */
    private ProgressDialog pDialog;
    /**
     * Stays null when there is no cached response or it has no tags, and afterTextChanged checks
     * for that before filtering.
     */
    private TagAdapter adapter;
    private DBAdsHelper dbAdsHelper;
    /**
     * Only loaded when AdsUtil says ads should show, so it stays null otherwise. After each ad
     * closes it is replaced by a fresh load.
     */
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_gif);
        // The rewarded ad is loaded here, ahead of time, so it can be shown as soon as a locked
        // sticker is tapped.
        if (AdsUtil.isNeedToAdShow(mContext)) {
            rewardedAd = RewardVideoHelper.getInstance().load(mContext, null);
        }

    }

    @Override
    protected Activity getContext() {
        return this;
    }

    @Override
    public void initViews() {
        tvNoTag = findViewById(R.id.tv_no_tag);
        tvTagNotFound = findViewById(R.id.tv_tag_not_found);
        clSearch = findViewById(R.id.cl_search);
        ivSearchGif = findViewById(R.id.iv_search_gif);
        rvSearchTag = findViewById(R.id.rv_search_tag);
        rvGifSearch = findViewById(R.id.rv_gif_search);
        etSearch = findViewById(R.id.et_search);
        ivBack = findViewById(R.id.iv_back);
        // A one-column grid, so the tags stack as a vertical list.
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(mContext, 1);
        rvSearchTag.setLayoutManager(mLayoutManager1);
        rvSearchTag.addItemDecoration(new GridSpacingItemDecoration(1, 5, true));
        rvSearchTag.setItemAnimator(new DefaultItemAnimator());

        // The sticker results use a three-column grid with its own spacing decoration.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        rvGifSearch.setLayoutManager(mLayoutManager);
        rvGifSearch.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        rvGifSearch.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        spHelper = new SPHelper(mContext);
        dbAdsHelper = new DBAdsHelper(mContext);
        initDialog();
        // A null cached response means there is nothing to search, so only the no-tag message is
        // shown and the adapter is never created.
        ModelAllGifs modelAllGifs = spHelper.getResponse();

        if (modelAllGifs == null) {
            tvNoTag.setVisibility(View.VISIBLE);
        } else {
            // getData2 supplies the tag strings. A null list shows the not-found text instead of
            // the tag list.
            List<String> tags = modelAllGifs.getData2();
            if (tags != null) {
                adapter = new TagAdapter(getApplicationContext(), tags, new TagAdapter.ClickListener() {
                    @Override
                    public void onItemClick(int position, String searchTag) {
                        // setText fires the text watcher, which requests focus and so makes the
                        // focus listener show the tag list again. clearFocus and the visibility
                        // changes must therefore come after it, or the grid would end up hidden.
                        etSearch.setText(searchTag);
                        KeyboardHelper.hideKeyboard(mContext);
                        etSearch.clearFocus();
                        rvSearchTag.setVisibility(View.GONE);
                        // Each tap builds a new GifAdapter from a fresh search, replacing whatever
                        // results were shown before.
                        List<ModelAllGifs.Data.GetStickers> list = searchStickers(searchTag);
                        GifAdapter gifAdapter = new GifAdapter(mContext, list, new GifAdapter.RVClickListener() {
                            @Override
                            public void onItemClick(String gifPath, ModelAllGifs.Data.GetStickers data, boolean isLocked, GifAdapter.MyViewHolder holder) {
                                // A locked sticker goes through the ads dialog. Choosing premium
                                // opens the subscription screen, and the other choice plays the
                                // rewarded ad only if it has finished loading; otherwise nothing
                                // happens.
                                if (isLocked) {
                                    DialogHelper.popupAdsDialog(mContext, rewardedAd, gifPath, null, null, new DialogHelper.onSelectionListener() {
                                        @Override
                                        public void onClosed() {
                                        }

                                        @Override
                                        public void onSelection(boolean isPremium) {
                                            if (isPremium) {
                                                mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                                            } else {
                                                if (rewardedAd.isLoaded()) {
                                                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                                                        @Override
                                                        public void onRewardedAdOpened() {
                                                            Log.i(TAG_ADS, "onRewardedAdOpened");
                                                        }

                                                        @Override
                                                        public void onRewardedAdClosed() {
                                                            Log.i(TAG_ADS, "onRewardedAdClosed");
                                                            // The ad that was just shown is replaced so that the
                                                            // next locked sticker has one ready.
                                                            rewardedAd = RewardVideoHelper.getInstance().load(mContext, null);
                                                            // Sharing happens only if onUserEarnedReward set
                                                            // isPurchased before the close. Closing the ad early
                                                            // shares nothing.
                                                            if (holder.isPurchased) {
                                                                ShareHelper.share(mContext, gifPath);
                                                            }
                                                        }

                                                        @Override
                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                            Log.i(TAG_ADS, "onUserEarnedReward");
                                                            // The unlock is recorded as category id and gif id,
                                                            // both turned into strings, for example ids 4 and 17
                                                            // become "4" and "17".
                                                            DBAdsHelper.Data adsData = new DBAdsHelper.Data();
                                                            adsData.setCatId(data.getCategory_id() + "");
                                                            adsData.setGifId(data.getId() + "");
                                                            dbAdsHelper.insert(adsData);
                                                            // Marking the holder and hiding its premium badge
                                                            // unlocks that cell at once, without rebuilding the
                                                            // adapter.
                                                            holder.isPurchased = true;
                                                            holder.ivPremium.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onRewardedAdFailedToShow(int errorCode) {
                                                            Log.e(TAG_ADS, "onRewardedAdFailedToShow:" + errorCode);
                                                        }
                                                    };
                                                    rewardedAd.show(mContext, adCallback);
                                                }
                                            }
                                        }
                                    });

                                } else {
                                    File imageFile = new File(gifPath);
                                    // An unlocked sticker whose file is already at gifPath is
                                    // shared directly. Otherwise it is downloaded from
                                    // data.getImage() to gifPath first.
                                    if (imageFile.exists()) {
                                        Log.i("11222", "gifPath: exist");
                                        ShareHelper.share(mContext, gifPath);
                                    } else {
                                        checkReadWritePermission(data.getImage(), gifPath);
                                    }
                                }

                            }
                        });
                        rvGifSearch.setAdapter(gifAdapter);
                        rvGifSearch.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void itemChanged(int position) {
                    }
                });
                // The tag adapter reports whether its filtered list is empty, and that result
                // toggles the not-found text.
                adapter.setonEmptyListener(new TagAdapter.onEmptyListener() {
                    @Override
                    public void isEmpty(boolean isEmpty) {
                        if (isEmpty) {
                            tvTagNotFound.setVisibility(View.VISIBLE);
                        } else {
                            tvTagNotFound.setVisibility(View.GONE);
                        }
                    }
                });
                rvSearchTag.setAdapter(adapter);
            } else {
                tvTagNotFound.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initDialog() {
        // Builds a non-cancelable "Please wait..." dialog but does not show it.
        dialog = new ProgressDialog(mContext);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
    }

    /**
     * Needs both storage permissions before downloading link to gifPath. A permanent denial
     * shows the settings alert, and any other refusal only shows a toast.
     */
    private void checkReadWritePermission(final String link, final String gifPath) {

        Dexter.withActivity(mContext).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new
                MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // The progress dialog is shown before the download starts. The
                            // callback dismisses it whether or not the download succeeded, and
                            // shares only on success.
                            showDialog();
                            DownloadFileFromURL downloader = new DownloadFileFromURL(mContext, false,
                                    isDownloaded -> {
                                        if (isDownloaded) {
                                            Log.i("11222", "gifPath: downloaded successfully");
                                            ShareHelper.share(mContext, gifPath);
                                        }
                                        dismissDialog();
                                    });
                            // link and gifPath are the two task arguments, in that order.
                            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, gifPath);
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            Permission.showPermissionsAlert(mContext);
                        } else {
                            Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away without showing any rationale UI.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    private void dismissDialog() {
        // Guards against a call before showDialog has ever created the dialog.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Each call creates a new dialog and overwrites pDialog, so dismissDialog only closes the
     * latest one.
     */
    private void showDialog() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setTitle("Downloading Gif");
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void initActions() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Focusing the search box always returns from the sticker grid to the tag list.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rvGifSearch.setVisibility(View.GONE);
                rvSearchTag.setVisibility(View.VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including programmatic setText calls, requests focus, which
                // runs the focus listener above.
                etSearch.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (adapter != null) {
                    // Filters the tags on every edit. The adapter is null when no tags were
                    // loaded, and then typing does nothing.
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    // Collects the stickers of all categories whose name contains the given tag.
    private List<ModelAllGifs.Data.GetStickers> searchStickers(String searchTag) {
        Log.i("SEARCHHHHH", "search Tag: " + searchTag);
        List<ModelAllGifs.Data.GetStickers> searchList = new ArrayList<>();
        // Reads the cached response again on each search rather than keeping the one loaded in
        // initData.
        List<ModelAllGifs.Data> data = spHelper.getResponse().getData();
        for (int categoryIndex = 0; categoryIndex < data.size(); categoryIndex++) {
            List<ModelAllGifs.Data.GetStickers> stickers = data.get(categoryIndex).getGet_stickers();
            for (int stickerIndex = 0; stickerIndex < stickers.size(); stickerIndex++) {
                if (stickers.get(stickerIndex).getName().contains(searchTag)) {
                    Log.i("SEARCHHHHH", "Mathc Tag: " + stickers.get(stickerIndex).getName());
                    Log.i("SEARCHHHHH", "PATH: " + stickers.get(stickerIndex).getImage());
                    searchList.add(stickers.get(stickerIndex));
                }
            }
        }
        return searchList;
    }

    @Override
    public void onBackPressed() {
        // While the sticker grid is showing, back clears the search and returns to the tag list.
        // Only when the tag list is showing does back leave the screen.
        if (rvGifSearch.getVisibility() == View.VISIBLE) {
            // Clearing the text re-runs the tag filter with an empty string and requests focus, so
            // clearFocus has to follow it.
            etSearch.setText("");
            etSearch.clearFocus();
            rvGifSearch.setVisibility(View.GONE);
            rvSearchTag.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
