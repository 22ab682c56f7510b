/*
 * Shows a two-column grid of keyboard themes and lets the user download and unpack one.
 * onViewCreated sets up the views and then initData, which fills kbThemes from bundled keyboards
 * plus themes from the server or, when offline, from the last saved response. Each data path ends
 * in initTheme, which may insert null ad slots into the list and then binds a KBThemesAdapter. A
 * tap on an online theme either downloads it at once or, when its holder is premium, opens a
 * dialog offering a subscription or a rewarded video whose reward unlocks and downloads the theme.
 * The ad helper reports rewarded-video load results through isLoaded, which tracks readiness and
 * updates the open dialog's reward button.
 */
package com.ixlefen.maker.funny.face.animated.avatar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.syvitix.ads.admob.RewardVideoHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the ad helper's load callback, so each rewarded-video load result arrives in
 * isLoaded.
 */
public class KeyboardFragment extends Fragment implements RewardVideoHelper.onAdLoadCallback {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView rvThemes;
    private ProgressBar progressBar;
    /**
     * Backing list handed to the adapter; addAdsInList changes it in place, so after initTheme it
     * may hold null entries at ad positions.
     */
    private ArrayList<KeyboardTheme.Themes> kbThemes = new ArrayList<>();
    KBThemesAdapter adapter;
    private SPHelper spHelper;
    final String TAG = KeyboardFragment.class.getSimpleName();
    /**
     * Set once in initData and read both by the span lookup and by addAdsInList, so the grid and
     * the list agree on which positions are full-width ad slots.
     */
    private boolean isNeedToSpan;

    Activity mContext;
    /**
     * Keeps only one download running; downloadAndSetKeyboard refuses new requests while this
     * task's status is RUNNING.
     */
    private DownloadFileFromURL downloadTask;
    private DBAdsHelper dbAdsHelper;
    private String TAG_ADS = "Ads_Ads";
    private RewardedAd rewardedAd;
    private String mParam1;
    private String mParam2;
    /**
     * Last premium popup shown; isLoaded updates its reward button whenever it is non-null.
     */
    private Dialog dialog = null;
    /**
     * Set only by isLoaded and cleared when an ad closes; premium taps use it to decide whether
     * connectivity is required and whether to request a new ad.
     */
    private boolean isRewardVideoLoaded = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KeyboardFragment.
     */
    public static KeyboardFragment newInstance(String param1, String param2) {
        KeyboardFragment fragment = new KeyboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_keyboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be assigned before the helpers and callbacks below use it.
        mContext = getActivity();
        spHelper = new SPHelper(mContext);

        // initViews must run before initData, because initData shows progressBar and initTheme
        // attaches the adapter to rvThemes.
        initViews(view);
        initData();

        // When ads are not needed, rewardedAd stays null; otherwise the load result arrives later
        // through isLoaded.
        if (AdsUtil.isNeedToAdShow(mContext))
            rewardedAd = RewardVideoHelper.getInstance().load(getActivity(), KeyboardFragment.this::isLoaded);
    }

    private void initData() {
        dbAdsHelper = new DBAdsHelper(mContext);
        isNeedToSpan = AppHelper.isOnline(mContext) && AdsUtil.isNeedToAdShow(mContext);

        progressBar.setVisibility(View.VISIBLE);
        // Offline keyboards always come first. Themes from the server or the saved response are
        // appended after them. A recreated view starts from an empty list.
        kbThemes.clear();
        kbThemes.addAll(KbUtils.getOfflineKeyboards(mContext));

        if (AppHelper.isOnline(mContext)) {
            Log.i(TAG, "DATA_setupaCategoryData online");
            // The request is asynchronous, so initData returns before the callbacks run; success
            // and failure both end in initTheme, so the bundled keyboards appear even when the
            // call fails.
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<KeyboardTheme> callKb = apiService.getKeyboardTheame();
            callKb.enqueue(new Callback<KeyboardTheme>() {
                @Override
                public void onResponse(Call<KeyboardTheme> call, Response<KeyboardTheme> response) {
                    int statusCode = response.code();
                    Log.i(TAG, "onResponse: " + response);
                    Log.i(TAG, "onResponse: " + statusCode);
                    // Only a 200 response is saved and appended; the saved copy is what the
                    // offline branch reads on a later start.
                    if (statusCode == 200) {
                        spHelper.saveKBResponse(response.body());
                        kbThemes.addAll(response.body().getData());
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
            // The offline branch finishes synchronously, so the spinner is hidden straight away.
            progressBar.setVisibility(View.GONE);

            KeyboardTheme spHelperKBResponse = spHelper.getKBResponse();
            if (spHelperKBResponse != null) {
                Log.i("KB_THEEEE", "DATA_NOT_NULL");

                kbThemes.addAll(spHelperKBResponse.getData());
            } else
                Log.i("KB_THEEEE", "DATA_NOT");
            initTheme();
        }
    }

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        rvThemes = view.findViewById(R.id.rv_themes);

        setRvLayoutManager();
    }

    private void setRvLayoutManager() {
        // Two columns: getSpanSize returns 2 for full-width items. For example, with isNeedToSpan
        // true and isFromSeries(4) true, position 4 fills both columns; that is where addAdsInList
        // puts a null ad slot.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isNeedToSpan && AdsUtil.isFromSeries(position) ? 2 : 1;
            }
        });

        rvThemes.setLayoutManager(manager);
        rvThemes.setItemAnimator(new DefaultItemAnimator());
    }

    public void initTheme() {
        progressBar.setVisibility(View.GONE);

        // addAdsInList changes kbThemes in place and returns the same list, so the adapter and the
        // field share one list.
        adapter = new KBThemesAdapter(mContext, isNeedToSpan, true, addAdsInList(kbThemes), new KBThemesAdapter.RVClickListener() {
            @Override
            public void onItemClick(KeyboardTheme.Themes theme, KBThemesAdapter.MyViewHolder viewholder) {
                // Taps on themes whose isIs_online flag is false do nothing.
                if (!theme.isIs_online()) return;

                if (viewholder.isPremium) {
                    // Offline with no loaded ad, the reward path cannot work, so a toast replaces
                    // the dialog.
                    if (!AppHelper.isOnline(mContext) && !isRewardVideoLoaded) {
                        Toast.makeText(mContext, "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Requests a fresh ad when the current one is not ready; no request is made
                    // here when rewardedAd is null.
                    if (!isRewardVideoLoaded && rewardedAd != null) {
                        rewardedAd = RewardVideoHelper.getInstance().load(getActivity(), KeyboardFragment.this::isLoaded);
                    }

                    // The dialog is stored so that a later isLoaded call can enable or dim its
                    // reward button.
                    dialog = DialogHelper.popupAdsDialogKeyboard(mContext, rewardedAd, theme.getKb_thumb(), new DialogHelper.onSelectionListener() {
                        @Override
                        public void onSelection(boolean isSubscribe) {
                            if (isSubscribe) {
                                mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                            } else {
                                // The ad is shown only if it has loaded; otherwise choosing the
                                // reward option has no effect.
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
                                            // A shown ad is spent, so the flag is cleared and a
                                            // new ad is requested for the next premium tap.
                                            isRewardVideoLoaded = false;
                                            rewardedAd = RewardVideoHelper.getInstance().load(getActivity(), KeyboardFragment.this::isLoaded);
                                        }

                                        @Override
                                        public void onUserEarnedReward(RewardItem reward) {
                                            // User earned reward.
                                            Log.i(TAG_ADS, "onUserEarnedReward");
                                            // Records the theme id as unlocked, then updates the
                                            // holder in place so the premium badge disappears
                                            // without a rebind before the download starts.
                                            dbAdsHelper.insertKB(theme.getId() + "");

                                            viewholder.isPurchased = true;
                                            viewholder.isPremium = false;
                                            viewholder.ivPremium.setVisibility(View.GONE);

                                            downloadAndSetKeyboard(theme, viewholder);
                                        }

                                        @Override
                                        public void onRewardedAdFailedToShow(int errorCode) {
                                            // Ad failed to display
                                            Log.e(TAG_ADS, "onRewardedAdFailedToShow:" + errorCode);
                                        }
                                    };

                                    rewardedAd.show(getActivity(), adCallback);
                                }
                            }
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                } else {
                    downloadAndSetKeyboard(theme, viewholder);
                }
            }
        });
        rvThemes.setAdapter(adapter);
    }

    private void downloadAndSetKeyboard(final KeyboardTheme.Themes keyboardTheme, final KBThemesAdapter.MyViewHolder viewholder) {
        // A second request while a download is running only shows a toast.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(mContext, "Please wait..", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only spaces are percent-encoded; for example "blue theme.zip" becomes
        // "blue%20theme.zip".
        final String zipUrl = keyboardTheme.getZip().replaceAll(" ", "%20");
        final int themeId = keyboardTheme.getId();
        // For theme id 42 the archive is saved as "42.zip" and unpacked into a folder "42" under
        // the theme path; an older zip is deleted first so the download writes a fresh file.
        final String zipDownloadPath = StorageHelper.getThemePath(mContext, themeId + ".zip");
        File file = new File(zipDownloadPath);
        if (file.exists()) file.delete();
        final String downloadedZipPath = StorageHelper.getThemePath(mContext, "" + themeId);
        Log.i(TAG, "onBindViewHolder: zipPath:" + zipUrl);
        Log.i(TAG, "onBindViewHolder: zipDownloadPath:" + zipDownloadPath);
        Log.i(TAG, "onBindViewHolder: downloadedZipPath:" + downloadedZipPath);

        // Without a holder there is no per-item spinner, so the download task is asked to show its
        // own dialog.
        boolean showDialog = (viewholder == null);

        downloadTask = new DownloadFileFromURL(mContext, showDialog, isSuccess -> {
            if (isSuccess) {
                Log.i(TAG, "onBindViewHolder: onSuccess:");
                // Unzipping starts only after a successful download and runs on the thread pool,
                // like the download.
                UnZipTask unZipTask = new UnZipTask(mContext, zipDownloadPath, downloadedZipPath, new UnZipTask.UnzipListener() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        Log.i(TAG, "onBindViewHolder: onSuccess:" + isSuccess);
                        if (viewholder != null)
                            viewholder.progressBar.setVisibility(View.GONE);

                        if (isSuccess) {
                            SPHelper spHelper = new SPHelper(mContext);
                            // Saves the theme through SPHelper, then rebinds every row so the list
                            // reflects the newly installed theme.
                            spHelper.saveKBTheme(keyboardTheme);
                            adapter.notifyDataSetChanged();
                        } else
                            Toast.makeText(mContext, "Downloading failed...", Toast.LENGTH_SHORT).show();
                    }
                });
                unZipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (viewholder != null)
                    viewholder.progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Downloading failed...", Toast.LENGTH_SHORT).show();
            }
        });
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them; it receives the source URL and the destination path.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zipUrl, zipDownloadPath);

        if (viewholder == null)
            return;

        // The row spinner is shown once the task has started; both download outcomes and the unzip
        // callback hide it.
        viewholder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts null placeholders in place at each index i where isFromSeries(i) is true. The loop
     * re-reads list.size() after each insertion, so an insert at i shifts that theme to i+1 and
     * later indices are tested against the grown list. Placeholders therefore land at the same
     * positions that getSpanSize makes full-width.
     */
    private ArrayList<KeyboardTheme.Themes> addAdsInList(ArrayList<KeyboardTheme.Themes> list) {
        if (isNeedToSpan) {
            for (int i = 0; i < list.size(); i++) {
                if (AdsUtil.isFromSeries(i)) {
                    Log.i("ADS_COUNT", "NULL_POSITION: " + i + "==" + "null");
                    list.add(i, null);
                } else
                    Log.i("ADS_COUNT", "NULL_POSITION: " + i + "==" + "content");
            }
        }
        return list;
    }

    @Override
    public void isLoaded(boolean isLoaded) {
        // A failed load is not retried here; the next premium tap requests a new ad.
        isRewardVideoLoaded = isLoaded;
        // The dialog's spinner is hidden whatever the result; the reward button is clickable and
        // fully opaque only when an ad loaded, otherwise it is disabled and dimmed to half alpha.
        if (dialog != null) {
            dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ConstraintLayout cl_reward_video = dialog.findViewById(R.id.cl_reward_video);
            cl_reward_video.setClickable(isLoaded);
            cl_reward_video.setEnabled(isLoaded);
            cl_reward_video.setAlpha(isLoaded ? 1.0f : 0.5f);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return, so any state that changed while the fragment was paused is
        // redrawn.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
