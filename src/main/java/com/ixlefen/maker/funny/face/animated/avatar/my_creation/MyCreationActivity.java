/*
 * Shows the user's saved creations in a three-column grid with two tabs, all files and favourites,
 * and lets them open one in a preview screen or clear the current tab. LoadFileTask reads the file
 * list from a folder on external storage and the favourite list from FavouriteHelper on a
 * background thread, then setSelection points the adapter at the list for selectedTab. The
 * delete-all button opens a confirmation dialog that runs DeleteFileTask, which reloads
 * afterwards; returning from the preview also reloads. When ads apply, a thumbnail tap first shows
 * a loaded interstitial and opens the preview only after it closes.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.CreationHelper;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.FavouriteHelper;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UiHelper;
import com.google.android.gms.ads.InterstitialAd;
import com.syvitix.ads.admob.BannerHelper;
import com.syvitix.ads.admob.InterstitialAdHelper;
import com.syvitix.ads.admob.NativeAdvanceHelper;
import com.syvitix.ads.admob.utils.AdsUtil;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends BaseActivity implements View.OnClickListener, InterstitialAdHelper.onAdmobAdListener {
    /**
     * Request code for the preview screen; onActivityResult reloads both lists for this code
     * whatever the result code is.
     */
    private static final int REQUEST_PREVIEW = 101;
    private TextView tvNoEmoji;
    private View viewFav, viewAll;
    private ImageView ivAllDelete, ivCreation, ivBackMyPhotos;
    private RelativeLayout relativeCreation;
    private ProgressBar progressBar;

    private RecyclerView rvThumbs;
    private LinearLayout linearNoEmoji;


    private CreationAdapter adapter;
    /**
     * Both lists are replaced wholesale by the background tasks, so the adapter only sees new data
     * when setSelection hands it the current list.
     */
    private ArrayList<String> allFiles = new ArrayList<>();
    private ArrayList<String> favFiles = new ArrayList<>();
    private InterstitialAd interstitial;

    /**
     * 0 is the all-files tab, 1 the favourites tab; setSelection, DeleteFileTask, the dialog text
     * and redirectPreview all branch on it.
     */
    private int selectedTab = 0;
    private FavouriteHelper favHelper;
    /**
     * Counts from the last finished load. The -1 start value differs from any real size, so the
     * first load always triggers setSelection, and the delete button's size > 0 check does nothing
     * until a load has finished.
     */
    private int sizeOfFavFiles = -1, sizeOfAllFiles = -1;
    /**
     * Time of the last accepted back or delete tap, used for a one-second debounce in onClick.
     */
    private long mLastClickTime = 0;
    private String TAG = MyCreationActivity.class.getSimpleName();
    /**
     * Adapter position of the last tapped thumbnail, kept so redirectPreview can still run later
     * from onAdmobClosed after an interstitial.
     */
    private int savePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_creation);
        // When ads do not apply, interstitial stays null; the click listener checks isNeedToAdShow
        // first, so its && stops before calling isLoaded on null.
        if (AdsUtil.isNeedToAdShow(mContext)) {
            interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
            NativeAdvanceHelper.loadAdSmall(mContext, (FrameLayout) findViewById(R.id.ad_view));
        }
    }

    @Override
    public void initViews() {
        ivBackMyPhotos = findViewById(R.id.iv_back_my_photos);
        ivAllDelete = findViewById(R.id.iv_all_delete);

        relativeCreation = findViewById(R.id.relative_creation);
        ivCreation = findViewById(R.id.iv_creation);

        viewAll = findViewById(R.id.view_all);
        viewFav = findViewById(R.id.view_fav);

        rvThumbs = findViewById(R.id.rv_thumbs);
        linearNoEmoji = findViewById(R.id.linear_no_emoji);
        tvNoEmoji = findViewById(R.id.tv_no_emoji);
        progressBar = findViewById(R.id.progressBar);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvThumbs.setLayoutManager(layoutManager);
        // The span count 3 here must match the grid's three columns so the 5dp spacing is worked
        // out per column correctly.
        rvThumbs.addItemDecoration(new GridSpacingItemDecoration(3, CreationHelper.dpToPx(mContext, 5), true));
        rvThumbs.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initUI() {
        UiHelper.setHeightWidth(mContext, relativeCreation, 1000, 165);
        UiHelper.setHeightWidth(mContext, ivCreation, 1000, 165);
        //Font Family Bauhaus Bold
        Typeface bauhausStdBold = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-bold.otf");
        tvNoEmoji.setTypeface(bauhausStdBold);
    }

    /**
     * Loads both lists off the main thread and updates the UI on the main thread only when a count
     * changed.
     */
    public class LoadFileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Builds the path <external storage>/<app name>/MyCreationActivity, the folder whose
            // files form the all-files tab.
            String path = Environment.getExternalStorageDirectory() + File.separator + mContext.getString(R.string.app_name) + File.separator + "MyCreationActivity";
            allFiles = CreationHelper.loadFiles(path);
            favFiles = favHelper.getAllFav();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // Only the counts are compared; for example, the first load with 0 files compares -1
            // to 0, so setSelection runs and shows the empty message.
            if (sizeOfAllFiles != allFiles.size() || sizeOfFavFiles != favFiles.size()) {
                sizeOfAllFiles = allFiles.size();
                sizeOfFavFiles = favFiles.size();

                setSelection();
            }
            Log.i("AAAAA", "onPostExecute: All:" + allFiles.size());
            Log.i("AAAAA", "onPostExecute: Fav:" + favFiles.size());
        }
    }

    /**
     * On the all tab, each file is deleted from disk and every favourite is also cleared; on the
     * favourites tab, only the favourite records are cleared and the files stay.
     */
    public class DeleteFileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (selectedTab == 0) { //All FIle
                for (int i = 0; i < allFiles.size(); i++) {
                    CreationHelper.delete(mContext, allFiles.get(i));
                }
                // clear() empties the list object the adapter may still hold, and a fresh list
                // then replaces the field for the reload.
                allFiles.clear();
                allFiles = new ArrayList<>();

                favFiles.clear();
                favFiles = new ArrayList<>();

                favHelper.deleteAllFav();
            } else { //Fav Tab
                favFiles.clear();
                favFiles = new ArrayList<>();
                favHelper.deleteAllFav();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // The grid is hidden before reloading; because deletion only starts when the count was
            // above 0, the reload's count changes and setSelection redraws the tab.
            rvThumbs.setVisibility(View.GONE);
            new LoadFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Log.i("AAAAA", "onPostExecute: All:" + allFiles.size());
            Log.i("AAAAA", "onPostExecute: Fav:" + favFiles.size());
        }
    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        ivCreation.setSelected(true);

        favHelper = new FavouriteHelper(mContext);

        // Saves the tapped position, then either shows a loaded interstitial, whose close callback
        // opens the preview, or opens the preview directly.
        adapter = new CreationAdapter(mContext, new CreationAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                savePosition = position;
                if (AdsUtil.isNeedToAdShow(mContext) && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    redirectPreview();
                }
            }
        });
        // The adapter starts with the still-empty list; LoadFileTask later replaces allFiles, so
        // the first data reaches the adapter through setSelection.
        adapter.setFiles(allFiles);
        rvThumbs.setAdapter(adapter);

        // ivCreation and rvThumbs must already be assigned by initViews before this runs.
        new LoadFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        initPremium();
    }

    private void initPremium() {
        ConstraintLayout clPremium = findViewById(R.id.cl_premium);
        ImageView ivAppIcon = findViewById(R.id.iv_app_icon);
        Button btnUpgrade = findViewById(R.id.btn_upgrade);
        TextView tvPremium = findViewById(R.id.tv_go_premium);
        TextView tvHint = findViewById(R.id.tv_hint);
        Typeface bauhausStdBold = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-bold.otf");
        Typeface bauhausStdMedium = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-Medium.otf");

        tvPremium.setTypeface(bauhausStdBold);
        btnUpgrade.setTypeface(bauhausStdBold);
        tvHint.setTypeface(bauhausStdMedium);

        // After an upgrade on the subscription screen, onResume hides this banner and the ad slot
        // when the user comes back.
        btnUpgrade.setOnClickListener(view -> startActivity(new Intent(mContext, NewSubscriptionActivity.class)));
    }

    /**
     * Shows either the grid with the chosen tab's list or the empty message, and sets the delete
     * icon's selected state to whether there is anything to clear.
     */
    private void setSelection() {
        switch (selectedTab) {
            case 0:
                ivCreation.setSelected(true);
                if (allFiles.isEmpty()) {
                    linearNoEmoji.setVisibility(View.VISIBLE);
                    tvNoEmoji.setText("Emoji not created yet");
                    rvThumbs.setVisibility(View.GONE);
                    ivAllDelete.setSelected(false);
                } else {
                    adapter.setFiles(allFiles);
                    adapter.notifyDataSetChanged();
                    linearNoEmoji.setVisibility(View.GONE);
                    rvThumbs.setVisibility(View.VISIBLE);
                    ivAllDelete.setSelected(true);
                }
                break;
            case 1:
                ivCreation.setSelected(false);
                if (favFiles.isEmpty()) {
                    rvThumbs.setVisibility(View.GONE);
                    linearNoEmoji.setVisibility(View.VISIBLE);
                    tvNoEmoji.setText("Emoji not favourite yet");
                    ivAllDelete.setSelected(false);
                } else {
                    rvThumbs.setVisibility(View.VISIBLE);
                    adapter.setFiles(favFiles);
                    adapter.notifyDataSetChanged();
                    linearNoEmoji.setVisibility(View.GONE);
                    ivAllDelete.setSelected(true);
                }
                break;
        }
    }

    @Override
    public void initActions() {
        ivBackMyPhotos.setOnClickListener(this);
        viewAll.setOnClickListener(this);
        viewFav.setOnClickListener(this);
        ivAllDelete.setOnClickListener(this);
    }

    public void ConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure want to delete all emoji?");
        // On the favourites tab, this message replaces the delete text, since clearing there only
        // removes favourites.
        if (selectedTab == 1) {
            builder.setMessage("Are you sure you want to unfavorite all emoji?");
        }

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // execute() runs on AsyncTask's serial executor, while the loads use the thread
                // pool.
                new DeleteFileTask().execute();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onPause() {
        BannerHelper.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BannerHelper.onResume();
        // Checked on every resume, so returning from NewSubscriptionActivity after an upgrade hides
        // the ad slot and the premium banner.
        if (!AdsUtil.isNeedToAdShow(mContext)) {
            findViewById(R.id.ad_view).setVisibility(View.GONE);
            findViewById(R.id.cl_premium).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        BannerHelper.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            new LoadFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab switches are handled before the debounce check, so they are never throttled; a tab
        // tap still updates mLastClickTime when it passes the check.
        switch (view.getId()) {
            case R.id.view_all: {
                selectedTab = 0;
                setSelection();
                break;
            }
            case R.id.view_fav: {
                selectedTab = 1;
                setSelection();
                break;
            }
        }

        // Back and delete-all taps within 1000 ms of the last accepted tap are ignored, so a
        // double tap cannot open two dialogs.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.iv_back_my_photos: {
                onBackPressed();
                break;
            }
            case R.id.iv_all_delete: {
                // Uses the count from the last finished load, so a load still running leaves the
                // old count in place.
                int size = selectedTab == 0 ? sizeOfAllFiles : sizeOfFavFiles;
                if (size > 0) {
                    ConfirmationDialog();
                }
                break;
            }
        }
    }

    private void redirectPreview() {
        // Passes the tapped path and position, the adapter's whole current list and whether the
        // favourites tab is open, and waits for a result so the lists reload on return.
        String imagePath = adapter.getPath(savePosition);
        Intent intent = new Intent(mContext, EmojiPreviewActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("position", savePosition);
        intent.putExtra("images", adapter.creationList);
        intent.putExtra("isFromFav", selectedTab == 1);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected Activity getContext() {
        return MyCreationActivity.this;
    }

    /**
     * The preview opens only after the interstitial is closed, using the position saved at tap
     * time.
     */
    @Override
    public void onAdmobClosed() {
        redirectPreview();
    }

    @Override
    public void onAdmobLoad() {

    }

    @Override
    public void onAdmobFaild() {
        // A failed interstitial is requested again right away, so a later tap may find a loaded
        // ad.
        interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
    }
}
