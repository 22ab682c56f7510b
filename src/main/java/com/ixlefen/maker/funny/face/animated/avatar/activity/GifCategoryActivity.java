/*
 * Loads a catalogue of gif categories and shows them as a horizontal category strip above a
 * three-column gif grid, with a search panel that finds stickers by tag. Online, a request is
 * made, CheckTask checks the files already on disk, and initGifData compares the saved "version"
 * and each category's stored zip version against the response. It then downloads and unzips only
 * the stale category zips and calls setupCategory once the last one reports back. Offline, the
 * response cached in SPHelper drives the same path without downloads. The static
 * CURRENT_SELECTION, the unzip counters and the cached response are shared state that all of these
 * steps read and write. Tapping a locked gif offers a subscription or a rewarded ad, and tapping
 * an unlocked gif shares it.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appcenter.BaseActivity;
import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.ixlefen.maker.funny.face.animated.avatar.EmojiMakerActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifCategoryKBAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.TagAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.RequestAPI;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.ShareHelper;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;
import com.ixlefen.maker.funny.face.animated.avatar.utils.KeyboardHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UnZipTask;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.syvitix.ads.admob.RewardVideoHelper;
import com.syvitix.ads.admob.utils.AdsPrefs;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class GifCategoryActivity extends BaseActivity {
    static final String TAG = GifCategoryActivity.class.getSimpleName();
    /**
     * Static; setupCategory sets it back to the first category it opens. It is -1 while the search
     * panel is open, so no category is highlighted and a tap on any category reloads it.
     */
    private static int CURRENT_SELECTION = 0;
    /**
     * The category that was highlighted before the search panel opened; closing search with the
     * icon or the back key puts it back as the selection.
     */
    private static int PREVIOUS_SELECTION = 0;
    DatabaseHelper dbHelper;
    /**
     * In one initGifData pass, totalUnzip counts the categories queued for download and
     * unzipCounter counts those that have reported back (failed download or finished unzip). Setup
     * runs only when the two are equal; for example, with 3 categories of which 2 are stale,
     * totalUnzip is 2 and setup waits for the second report.
     */
    int unzipCounter = 0, totalUnzip = 0;
    SPHelper spHelper;
    private TextView tv_empty, tvNoTag, tv_tag_not_found;
    private RecyclerView rvGifCategory, rvGifList, rvGifSearch, rvSearchTag;
    private LinearLayout llNoConnection, linear_bottom;
    private ViewPager viewpager;
    private GifAdapter gifAdapter, searchGifAdapter;
    private ProgressDialog pDialog;
    private ImageView ivBack, ivEmoji, ivPremium, ivSearch, ivSearchGif;
    private EditText etSearch;
    private RelativeLayout relativeContainer, relativeSearch;
    private GifCategoryKBAdapter adapterGifCategory;
    /**
     * Becomes true once a category's gif grid is shown. While it is false, a connectivity
     * broadcast that finds the device offline replaces the screen with the no-connection view.
     */
    private boolean isDataLoaded = false;
    private RewardedAd rewardedAd;
    private DBAdsHelper dbAdsHelper;
    private ConstraintLayout clSearch;
    /**
     * Registered while the catalogue request is pending, and again when the user is sent to Wi-Fi
     * settings. setupCategory and onDestroy unregister it. It only acts if the window is shown,
     * the device is offline and no grid has loaded yet.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (getWindow().getDecorView().getRootView().isShown()
                        && !AppHelper.isOnline(mContext) && !isDataLoaded) {
                    if (!AppHelper.isOnline(mContext)) {
                        Log.i(TAG, "onReceive: offline");
                    } else {
                        Log.i(TAG, "onReceive: data not loaded");
                    }
                    dismissDialog();
                    showNoInternet();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Filters the search tags. It is rebuilt on every setUpGif call and stays null until the first
     * category opens, which is why the text watcher checks it.
     */
    private TagAdapter adapter = null;
    private String TAG_ADS = "EMOJI_PREMIUM";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Goes through the wrapper, which swallows the exception thrown when the receiver is not
        // registered at that point.
        unregisterReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_category);

        // The rewarded ad is preloaded only when ads are needed; otherwise rewardedAd stays null
        // until an ad closes and a new one is loaded.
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
        // Find view by Id
        ivBack = findViewById(R.id.iv_back);
        ivEmoji = findViewById(R.id.iv_emoji);
        ivPremium = findViewById(R.id.iv_premium);
        viewpager = findViewById(R.id.viewpager);
        llNoConnection = findViewById(R.id.ll_no_connection);
        linear_bottom = findViewById(R.id.linear_bottom);
        relativeContainer = findViewById(R.id.relative_container);
        tv_tag_not_found = findViewById(R.id.tv_tag_not_found);
        relativeSearch = findViewById(R.id.relative_search);
        tvNoTag = findViewById(R.id.tv_no_tag);
        clSearch = findViewById(R.id.cl_search);
        etSearch = findViewById(R.id.et_search);
        ivSearchGif = findViewById(R.id.iv_search_gif);
        ivSearch = findViewById(R.id.iv_search);
        rvGifSearch = findViewById(R.id.rv_gif_search);
        rvSearchTag = findViewById(R.id.rv_search_tag);

        // The search icon stays disabled until setupCategory enables it, so the search panel
        // cannot open before categories and the cached response exist.
        ivSearch.setEnabled(false);
        ivSearch.setClickable(false);

        // The bottom bar stays hidden until categories are set up or showInternet runs.
        linear_bottom.setVisibility(View.GONE);

        //setup data recycler view - search tag
        GridLayoutManager glm = new GridLayoutManager(mContext, 1);
        // Search tags are listed in a single column.
        rvSearchTag.setLayoutManager(glm);
        rvSearchTag.addItemDecoration(new GridSpacingItemDecoration(1, 5, true));
        rvSearchTag.setItemAnimator(new DefaultItemAnimator());

        // Search results use the same three-column grid as the category gifs.
        glm = new GridLayoutManager(mContext, 3);
        rvGifSearch.setLayoutManager(glm);
        rvGifSearch.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        rvGifSearch.setItemAnimator(new DefaultItemAnimator());

        //setup data recycler view - category
        rvGifCategory = findViewById(R.id.rv_gif_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GifCategoryActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvGifCategory.setLayoutManager(linearLayoutManager);
        rvGifCategory.setItemAnimator(new DefaultItemAnimator());


        // ViewPager treats a limit below 1 as 1, so one page on each side is still kept.
        viewpager.setOffscreenPageLimit(0);
        tv_empty = findViewById(R.id.tv_empty);
        rvGifList = findViewById(R.id.rv_gif);

        //setup recycler view - gifs
        glm = new GridLayoutManager(mContext, 3);
        rvGifList.setLayoutManager(glm);
        rvGifList.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        rvGifList.setItemAnimator(new DefaultItemAnimator());

        initPremium();
    }

    /**
     * Applies the two asset fonts to the premium banner and sends the upgrade button to the
     * subscription screen. The banner is hidden in onResume once ads are removed.
     */
    private void initPremium() {
        ConstraintLayout clPremium = findViewById(R.id.cl_premium);
        ImageView ivAppIcon = findViewById(R.id.iv_app_icon);
        Button btnUpgrade = findViewById(R.id.btn_upgrade);
        TextView tvGoPremium = findViewById(R.id.tv_go_premium);
        TextView tvHint = findViewById(R.id.tv_hint);
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-bold.otf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-Medium.otf");
        tvGoPremium.setTypeface(boldFont);
        btnUpgrade.setTypeface(boldFont);
        tvHint.setTypeface(regularFont);

        btnUpgrade.setOnClickListener(v -> {
            Intent i = new Intent(mContext, NewSubscriptionActivity.class);
            startActivity(i);
        });

    }

    @Override
    public void initUI() {
        // The keyboard is hidden when the screen is built, so the search field does not open it.
        KeyboardHelper.hideKeyboard(mContext);
    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        // Resetting this lets the connectivity receiver show the no-connection view again until a
        // grid loads.
        isDataLoaded = false;
        dbAdsHelper = new DBAdsHelper(mContext);
        dbHelper = new DatabaseHelper(mContext);
        spHelper = new SPHelper(mContext);
        setupCategoryData();
    }

    /**
     * Online, this shows the progress dialog and requests the data, and the response passes
     * through CheckTask before initGifData; a failed request or an answer without a body shows
     * the no-connection view. Offline, it uses the cached response if one was saved, and otherwise
     * shows the no-connection view.
     */
    private void setupCategoryData() {
        //set data
        llNoConnection.setVisibility(View.GONE);
        viewpager.setVisibility(View.VISIBLE);

        if (AppHelper.isOnline(getApplicationContext())) {
            Log.i(TAG, "DATA_setupaCategoryData online");
            showDialog();
            // The receiver covers the time the request is in flight; setupCategory unregisters it
            // when data arrives.
            registerReceiver();
            showInternet();
            RequestAPI.getInstance().request(new RequestAPI.ResponseListener() {
                @Override
                public void onSuccess(Response<ModelAllGifs> response) {
                    // A response with no body is handled exactly like a failed request.
                    if (response.body() != null) {
                        new CheckTask(response).execute();
                    } else {
                        onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    dismissDialog();
                    showNoInternet();
                }
            });
        } else {
            // The cached path skips CheckTask and goes straight to initGifData. If the saved
            // version does not match the cached one, for example -2 after a failed file check,
            // initGifData finds the device offline and shows the no-connection view.
            if (spHelper.get("response", null) != null) {
                Log.i(TAG, "DATA_setupaCategoryData offline: if");
                initGifData(spHelper.getResponse());
            } else {
                Log.i(TAG, "DATA_setupaCategoryData offline: else");
                dismissDialog();
                showNoInternet();
            }
        }
    }

    @Override
    public void initActions() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted category in step with the selected page.
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(position);
                    adapterGifCategory.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ivEmoji.setOnClickListener(v -> {
            Intent i = EmojiMakerActivity.getIntent(mContext, false);
            startActivity(i);
        });

        ivPremium.setOnClickListener(view -> {
            Intent i = new Intent(mContext, NewSubscriptionActivity.class);
            startActivity(i);
        });

        // Tapping the no-connection view retries the load if the device is back online. Otherwise
        // it opens Wi-Fi settings and listens for connectivity changes.
        llNoConnection.setOnClickListener(v -> {
            if (AppHelper.isOnline(getApplicationContext())) {
                setupCategoryData();
            } else {
                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivityForResult(i, 1);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkChangeReceiver, intentFilter);
            }
        });

        // Opening search saves the current category and sets the selection to -1 so nothing is
        // highlighted. Closing it restores the saved category.
        ivSearch.setOnClickListener(v -> {
            if (relativeSearch.getVisibility() == View.VISIBLE) {
                hideSearch();
                if (adapterGifCategory != null) {
                    CURRENT_SELECTION = PREVIOUS_SELECTION;
                    adapterGifCategory.setSELECTED(CURRENT_SELECTION);
                    adapterGifCategory.notifyDataSetChanged();
                }
            } else {
                PREVIOUS_SELECTION = CURRENT_SELECTION;
                CURRENT_SELECTION = -1;
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(CURRENT_SELECTION);
                    adapterGifCategory.notifyDataSetChanged();
                }
                viewSearch();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requesting focus on every change fires the focus listener, which brings the tag
                // list back and hides old results while the user types.
                etSearch.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each finished edit refilters the tag list; hideSearch's setText("") also passes
                // through here with an empty string.
                if (adapter != null) adapter.getFilter().filter(s.toString());
            }
        });

        // Only gaining focus is handled. Results become visible again only when a tag is tapped.
        etSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                rvGifSearch.setVisibility(View.GONE);
                rvSearchTag.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Swaps the category container for the search panel and marks the icon selected, which the
     * open/close check relies on through the panel's visibility.
     */
    private void viewSearch() {
        ivSearch.setSelected(true);
        relativeSearch.setVisibility(View.VISIBLE);
        relativeContainer.setVisibility(View.GONE);
    }

    /**
     * Clearing the text resets the tag filter through the TextWatcher before the panel is hidden
     * and the soft keyboard is set to stay hidden.
     */
    private void hideSearch() {
        etSearch.setText("");
        ivSearch.setSelected(false);
        relativeSearch.setVisibility(View.GONE);
        relativeContainer.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Decides between reusing local data and refreshing it. A saved version equal to the
     * response's (and not -1) goes straight to setupCategory. A mismatch while offline shows the
     * no-connection view. A mismatch while online saves the response, fetches category icons, and
     * queues the stale category zips.
     */
    private void initGifData(ModelAllGifs response) {
        unzipCounter = 0;
        totalUnzip = 0;
        // "version" is -1 when it was never saved, -2 after CheckTask found missing files, and
        // otherwise the version of the last response whose downloads all reported back.
        int previousVersion = spHelper.get("version", -1);
        int Version = response.getVersion();
        Log.i(TAG, "Previous Version: " + previousVersion);

        /**
         * update details
         * version
         * categories
         * category image
         */
        if ((previousVersion != -1 && previousVersion == response.getVersion())) {
            Log.i(TAG, "DATA_initGifData offline");
            setupCategory(response.getData());
        } else {
            if (!isOnline()) {
                Log.i(TAG, "DATA_initGifData Offline - 1");
                showNoInternet();
            } else {
                Log.i(TAG, "DATA_initGifData online");
                // Save Data
                spHelper.saveResponse(response);

                Log.i(TAG, "Version: " + Version);

                List<ModelAllGifs.Data> data = response.getData();

                // Icon downloads run independently and are not counted in totalUnzip, so
                // categories may be set up before their icons finish.
                downloadCategoryImages(data);

                for (int i = 0; i < data.size(); i++) {

                    int ID = data.get(i).getId();
                    int ZIP_VERSION = data.get(i).getVersion();
                    String url = data.get(i).getZip();

                    // A category missing from the database keeps -1 here, so any zip version other
                    // than -1 marks it stale. For example, a new category with zip version 3
                    // compares -1 against 3 and is downloaded.
                    int CATEGORY_VERSION = -1;

                    /** Check exist category **/
                    Log.i(TAG, "Category ID: " + ID);
                    if (dbHelper.isExists("" + ID)) {
                        Log.i(TAG, "Category: Exist");
                        // The database stores the version as text, so it is parsed before being
                        // compared.
                        CATEGORY_VERSION = Integer.parseInt(dbHelper.getVersion("" + ID));
                    } else {
                        Log.i(TAG, "Category: Not Exist");
                    }

                    if (CATEGORY_VERSION != ZIP_VERSION) {
                        // update Category
                        totalUnzip++;
                        String filepath;
                        Log.i(TAG, "Category not updated");
                        Log.i(TAG, "Category Previous Version: " + CATEGORY_VERSION);
                        Log.i(TAG, "Category Version: " + ZIP_VERSION);
                        // The zip is saved as "<ID>.zip" in gif storage and extracted (444) into a
                        // folder named by the ID, which is the folder CheckTask later inspects.
                        filepath = StorageHelper.getGifStoragePathName(mContext, "" + ID + ".zip");
                        Log.i(TAG, "Category download path: " + filepath);
                        Log.i(TAG, "Category " + ID + " downloading started....");

                        // A failed download still counts as finished, so setup is not blocked. It
                        // adds no database row, so the category compares as -1 and is queued again
                        // on the next refresh. The version is still saved, but on the next online
                        // start CheckTask finds the folder missing and resets it to -2.
                        new DownloadFileFromURL(mContext, false, success -> {
                            if (success) {
                                Log.i(TAG, "Category " + ID + " downloaded");
                                String extractPath = StorageHelper.getGifStoragePathName(mContext, "" + ID);

                                new UnZipTask(mContext, filepath, extractPath, new UnZipTask.UnzipListener() {
                                    @Override
                                    public void onSuccess(boolean success) {
                                        // The counter advances whether or not the unzip succeeded.
                                        unzipCounter++;
                                        if (success) {
                                            Log.i(TAG, "Category " + ID + " unziped");
                                            Log.i(TAG, "Category " + ID + " Unziped Path:" + extractPath);

                                            // The category's row is written only after a
                                            // successful unzip, so the next pass treats it as up
                                            // to date; the code logs a return value of -1 as a
                                            // failed insert.
                                            DatabaseHelper.Data data = new DatabaseHelper.Data();
                                            data.set_CID("" + ID);
                                            data.set_VERSION("" + ZIP_VERSION);
                                            long value = dbHelper.insert(data);

                                            if (value == -1)
                                                Log.i(TAG, "Category " + ID + "failed insertion");
                                            Log.i(TAG, "Category " + ID + "inserted:" + value);
                                            Log.i(TAG, "Category Version: " + dbHelper.getVersion("" + ID));
                                        }
                                        // The last task to report triggers setup and records the
                                        // version; with totalUnzip 2, the second report makes
                                        // unzipCounter 2 and ends the wait.
                                        if (unzipCounter == totalUnzip) {
                                            setupCategory(response.getData());
                                            spHelper.save("version", Version);
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                unzipCounter++;
                                if (unzipCounter == totalUnzip) {
                                    setupCategory(response.getData());
                                    spHelper.save("version", Version);
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, filepath);
                        Log.i(TAG, "--------------------");
                    } else {
                        Log.i(TAG, "Category " + ID + " up to date");
                    }
                }
                // Every category is up to date: no zip reports back, so the categories are set up
                // here.
                if (totalUnzip == 0) {
                    setupCategory(response.getData());
                    spHelper.save("version", Version);
                }
            }
        }
    }

    /**
     * Each category has an "on" and an "off" icon, and each is downloaded only when its file is
     * missing. The storage path comes from the icon URL, so a changed URL fetches a new file.
     * These tasks use execute(), so they run one after another on AsyncTask's serial executor.
     */
    private void downloadCategoryImages(List<ModelAllGifs.Data> data) {
        for (int i = 0; i < data.size(); i++) {
            int ID = data.get(i).getId();
            String IMG_ON_URL = data.get(i).getImg_on();
            String IMG_OFF_URL = data.get(i).getImg_off();

            String ON_FILEPATH = StorageHelper.getCategoryStoragePathName(mContext, IMG_ON_URL);
            String OFF_FILEPATH = StorageHelper.getCategoryStoragePathName(mContext, IMG_OFF_URL);

            File file = new File(ON_FILEPATH);
            if (!(file.exists())) {
                new DownloadFileFromURL(mContext, false, s -> {
                    Log.i(TAG, "Category ID : " + ID + " on img downloaded");
                }).execute(IMG_ON_URL, ON_FILEPATH);
            } else {
                Log.i(TAG, "Category ID : " + ID + " on img exist");
            }

            file = new File(OFF_FILEPATH);
            if (!(file.exists())) {
                new DownloadFileFromURL(mContext, false, s -> {
                    Log.i(TAG, "Category ID : " + ID + " off img downloaded");
                }).execute(IMG_OFF_URL, OFF_FILEPATH);
            } else {
                Log.i(TAG, "Category ID : " + ID + " off img exist");
            }
        }
    }

    /**
     * Builds the category strip, resets the selection to the first category and opens it, then
     * ends the loading state and enables search. With an empty list no category opens and the
     * no-connection view is shown.
     */
    public void setupCategory(List<ModelAllGifs.Data> models) {
        Log.i(TAG, "DATA_setupCategory");
        adapterGifCategory = new GifCategoryKBAdapter(mContext, false, models, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
                // Since setUpGif hides the search panel, tapping a category while searching also
                // closes it.
                if (CURRENT_SELECTION != position) {
                    CURRENT_SELECTION = position;
                    setUpGif(models.get(position).getId());
                }
            }

            @Override
            public void isLoaded() {

            }

        });

        rvGifCategory.setAdapter(adapterGifCategory);
        // The assignment resets the static selection, which otherwise keeps its value from an
        // earlier instance of the screen.
        adapterGifCategory.setSELECTED(CURRENT_SELECTION = 0);
        if (!models.isEmpty()) {
            setUpGif(models.get(0).getId());
        }

        // Data has arrived, so the connectivity receiver and the progress dialog are no longer
        // needed.
        unregisterReceiver();
        dismissDialog();

        linear_bottom.setVisibility(View.VISIBLE);
        ivSearch.setEnabled(true);
        ivSearch.setClickable(true);

        // showNoInternet hides the bottom bar again, undoing the visibility just set above for the
        // empty case.
        if (models.isEmpty()) {
            Log.i(TAG, "DATA_setupCategory Empty");
            showNoInternet();
        }
    }

    /**
     * Switches the grid to one category. Download tasks still pending or running in the previous
     * adapter are cancelled first so they do not keep fetching gifs for a category no longer
     * shown. The tag search adapter is then rebuilt from the stored response.
     */
    private void setUpGif(int categoryID) {

        if (gifAdapter != null) {
            ArrayList<DownloadFileFromURL> downloadFilesList = gifAdapter.getDownloadTaskList();

            for (int i = 0; i < downloadFilesList.size(); i++) {
                DownloadFileFromURL task = downloadFilesList.get(i);
                if (task != null)
                    if (task.getStatus() == android.os.AsyncTask.Status.RUNNING || task.getStatus() == android.os.AsyncTask.Status.PENDING) {
                        task.cancel(true);
                        Log.i(TAG, "setUpGif: ");
                    }
            }
        }

        // initilized when open category setup gifs
        hideSearch();
        spHelper = new SPHelper(mContext);
        // Null when the ID is not in the stored response. Null or empty shows the empty text
        // together with the no-connection view.
        List<ModelAllGifs.Data.GetStickers> stickers = getStickers(categoryID);
        if (stickers != null && !stickers.isEmpty()) {
            gifAdapter = new GifAdapter(mContext, stickers, new GifAdapter.RVClickListener() {
                @Override
                public void onItemClick(String path, ModelAllGifs.Data.GetStickers data, boolean isLocked, GifAdapter.MyViewHolder viewHolder) {
                    if (isLocked) {
                        // For a locked gif, accepting the dialog opens the subscription screen.
                        // Declining shows the rewarded ad, but only if one has loaded.
                        DialogHelper.popupAdsDialog(mContext, rewardedAd, path, null, null, new DialogHelper.onSelectionListener() {
                            @Override
                            public void onSelection(boolean isTermsAccept) {
                                if (isTermsAccept) {
                                    mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                                } else {
                                    if (rewardedAd.isLoaded()) {
                                        // The reward callback runs before the close callback: it
                                        // records the unlock and marks the holder purchased, so
                                        // the close callback then shares the gif. If the ad is
                                        // closed before a reward is earned, nothing is shared.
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
                                                // A rewarded ad is shown once, so a fresh one is
                                                // loaded whenever an ad closes.
                                                rewardedAd = RewardVideoHelper.getInstance().load(mContext, null);
                                                if (viewHolder.isPurchased) {
                                                    // Code execute after dialog closed

                                                    ShareHelper.share(mContext, path);
                                                }
                                            }

                                            @Override
                                            public void onUserEarnedReward(RewardItem rewardItem) {
                                                // User earned reward
                                                Log.i(TAG_ADS, "onUserEarnedReward");
                                                // The unlock is stored by category ID and gif ID,
                                                // and the lock badge on this item is hidden at once.
                                                DBAdsHelper.Data ads = new DBAdsHelper.Data();
                                                ads.setCatId("" + data.getCategory_id());
                                                ads.setGifId("" + data.getId());
                                                dbAdsHelper.insert(ads);
                                                viewHolder.isPurchased = true;
                                                viewHolder.ivPremium.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onRewardedAdFailedToShow(int codeError) {
                                                // Ad failed to show.
                                                Log.e(TAG_ADS, "onRewardedAdFailedToShow:" + codeError);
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
                        // application to share gifs
                        Log.i("11222", "gifPath: " + path);
                        // Unlocked gifs are shared directly from their path.
                        ShareHelper.share(mContext, path);
                    }
                }
            });
            rvGifList.setAdapter(gifAdapter);
            showInternet();
            tv_empty.setVisibility(View.GONE);
            // From here on, connectivity broadcasts no longer replace the grid.
            isDataLoaded = true;
        } else {
            showNoInternet();
            tv_empty.setVisibility(View.VISIBLE);
            rvGifList.setVisibility(View.GONE);
        }

        // set Up search view
        List<String> tags = spHelper.getResponse().getData2();
        adapter = new TagAdapter(getApplicationContext(), tags, new TagAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, String searchTag) {

                // setText fires the TextWatcher, which requests focus and brings the tag list
                // back. Focus is then cleared and the tag list hidden, and results are shown last,
                // so this order keeps the results on screen.
                etSearch.setText(searchTag);
                KeyboardHelper.hideKeyboard(GifCategoryActivity.this);
                etSearch.clearFocus();
                rvSearchTag.setVisibility(View.GONE);
                // Matches stickers from every category, not just the open one.
                List<ModelAllGifs.Data.GetStickers> stickers = searchStickers(searchTag);

                // Results get the same lock, reward and share handling as the category grid.
                searchGifAdapter = new GifAdapter(mContext, stickers, new GifAdapter.RVClickListener() {
                    @Override
                    public void onItemClick(String path, ModelAllGifs.Data.GetStickers data, boolean isLocked, GifAdapter.MyViewHolder viewHolder) {
                        if (isLocked) {
                            DialogHelper.popupAdsDialog(mContext, rewardedAd, path, null, null, new DialogHelper.onSelectionListener() {
                                @Override
                                public void onSelection(boolean isTermsAccept) {
                                    if (isTermsAccept) {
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
                                                    rewardedAd = RewardVideoHelper.getInstance().load(mContext, null);
                                                    if (viewHolder.isPurchased) {
                                                        // Code execute after dialog closed

                                                        ShareHelper.share(mContext, path);
                                                    }
                                                }

                                                @Override
                                                public void onUserEarnedReward(RewardItem rewardItem) {
                                                    // User earned reward
                                                    Log.i(TAG_ADS, "onUserEarnedReward");
                                                    DBAdsHelper.Data ads = new DBAdsHelper.Data();
                                                    ads.setCatId("" + data.getCategory_id());
                                                    ads.setGifId("" + data.getId());
                                                    dbAdsHelper.insert(ads);
                                                    viewHolder.isPurchased = true;
                                                    viewHolder.ivPremium.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onRewardedAdFailedToShow(int codeError) {
                                                    // Ad failed to show.
                                                    Log.e(TAG_ADS, "onRewardedAdFailedToShow:" + codeError);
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
                            // application to share gifs
                            Log.i("11222", "gifPath: " + path);
                            ShareHelper.share(mContext, path);
                        }
                    }
                });

                rvGifSearch.setAdapter(searchGifAdapter);
                rvGifSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void itemChanged(int position) {

            }
        });

        // Shows the "not found" text whenever the tag filter reports an empty result.
        adapter.setonEmptyListener(new TagAdapter.onEmptyListener() {
            @Override
            public void isEmpty(boolean status) {
                tv_tag_not_found.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });

        rvSearchTag.setAdapter(adapter);
    }

    /**
     * Scans the stored response linearly and returns the first category with a matching ID, or
     * null when none matches.
     */
    public List<ModelAllGifs.Data.GetStickers> getStickers(int ID) {
        List<ModelAllGifs.Data> data = spHelper.getResponse().getData();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == ID) {
                return data.get(i).getGet_stickers();
            }
        }
        return null;
    }

    /**
     * Does nothing when no dialog was ever created, as on the offline start.
     */
    private void dismissDialog() {

        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog that cannot be cancelled; only dismissDialog closes it.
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
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When ads are removed, both the premium icon and the banner are hidden; the banner is not
        // shown again in the other branch.
        if (AdsPrefs.getBoolean(mContext, "is_ads_removed")) {
            ivPremium.setVisibility(View.GONE);
            findViewById(R.id.cl_premium).setVisibility(View.GONE);
        } else {
            ivPremium.setVisibility(View.VISIBLE);
        }
        // This relies on spHelper having been created in initData. It covers returning from
        // settings still offline with nothing cached.
        if (spHelper.get("response", null) == null && !isOnline()) {
            Log.i(TAG, "DATA_setupaCategoryData offline: else");
            dismissDialog();
            showNoInternet();
        }
    }

    /**
     * Hides the pager, the gif grid and the bottom bar, and shows the tap-to-retry view.
     */
    private void showNoInternet() {
        viewpager.setVisibility(View.GONE);
        llNoConnection.setVisibility(View.VISIBLE);
        rvGifList.setVisibility(View.GONE);
        linear_bottom.setVisibility(View.GONE);
    }

    /**
     * The reverse of showNoInternet, used when a request starts and when a grid loads.
     */
    private void showInternet() {
        viewpager.setVisibility(View.VISIBLE);
        llNoConnection.setVisibility(View.GONE);
        rvGifList.setVisibility(View.VISIBLE);
        linear_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Exceptions are swallowed, so a failed registration leaves the screen without the receiver
     * and without an error.
     */
    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; swallowing
     * it lets setupCategory and onDestroy call this unconditionally.
     */
    private void unregisterReceiver() {
        try {
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Uses a case-sensitive substring match on sticker names across all categories: "cat" matches
     * "catdance" but not "Cat", and an empty tag matches every sticker. It returns an empty list,
     * not null, when nothing matches.
     */
    private List<ModelAllGifs.Data.GetStickers> searchStickers(String searchTag) {
        Log.i("SEARCHHHHH", "search Tag: " + searchTag);
        List<ModelAllGifs.Data.GetStickers> searchList = new ArrayList<>();

        List<ModelAllGifs.Data> data = spHelper.getResponse().getData();
        for (int i = 0; i < data.size(); i++) {

            List<ModelAllGifs.Data.GetStickers> stickers = data.get(i).getGet_stickers();
            for (int j = 0; j < stickers.size(); j++) {

                String stickerName = stickers.get(j).getName();
                if (stickerName.contains(searchTag)) {
                    Log.i("SEARCHHHHH", "Mathc Tag: " + stickers.get(j).getName());
                    Log.i("SEARCHHHHH", "PATH: " + stickers.get(j).getImage());
                    searchList.add(stickers.get(j));
                }
            }
        }

        return searchList;
    }

    /**
     * Back closes the search panel and restores the earlier category. Only when search is closed
     * does it open the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (relativeSearch.getVisibility() == View.VISIBLE) {
            hideSearch();
            if (adapterGifCategory != null) {
                CURRENT_SELECTION = PREVIOUS_SELECTION;
                adapterGifCategory.setSELECTED(CURRENT_SELECTION);
                adapterGifCategory.notifyDataSetChanged();
            }
        } else {
            DialogHelper.exitDialog(mContext);
        }
    }

    /**
     * Checks, off the main thread, that the files behind a saved version still exist. A missing
     * category folder, or a missing sticker file inside it, deletes that category's row so
     * initGifData queues it again. The saved version is then forced to -2 so the full refresh path
     * runs. For example, with version 5 saved and response version 5, a missing file in category 3
     * leads to a download of category 3 only.
     */
    public class CheckTask extends AsyncTask<Void, Void, Void> {
        private Response<ModelAllGifs> response;
        private boolean isUpdate = false;

        private CheckTask(Response<ModelAllGifs> response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // if a local version is saved, check that every category directory and sticker file exists
            if (-1 != spHelper.get("version", -1)) {
                List<ModelAllGifs.Data> data = response.body().getData();
                for (int i = 0; i < data.size(); i++) {
                    int ID = data.get(i).getId();
                    String path = StorageHelper.getGifStoragePathName(mContext, "" + ID);// directory path
                    Log.i(TAG, "Category download path: " + path);
                    File file = new File(path);// directory Path
                    if (file.exists()) {
                        // check every image path in directory path
                        List<ModelAllGifs.Data.GetStickers> stickers = data.get(i).getGet_stickers();
                        for (int j = 0; j < stickers.size(); j++) {
                            String fileName = stickers.get(j).getImage();
                            // Only the last path segment of the sticker's image value is used,
                            // joined to the category folder.
                            String fullPath = path + File.separator + new File(fileName).getName();
                            file = new File(fullPath);// stickers path
                            if (!file.exists()) {
                                isUpdate = true;
                                // Delete entry from db
                                if (dbHelper.isExists("" + ID)) {
                                    dbHelper.delete(ID);
                                }
                            }
                            Log.i(TAG, "Path: " + fullPath);
                        }
                    } else {
                        isUpdate = true;
                        // Delete entry from db
                        if (dbHelper.isExists("" + ID)) {
                            dbHelper.delete(ID);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // -2 fails the equality check in initGifData for any response version other than -2,
            // which forces the download path.
            if (isUpdate) spHelper.save("version", -2);
            // The body is known to be non-null, because onSuccess only starts this task after
            // checking it.
            initGifData(response.body());
        }
    }
}
