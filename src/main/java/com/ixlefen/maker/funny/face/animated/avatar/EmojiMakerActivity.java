/*
 * Runs a face-avatar editor that stacks thirteen image layers (face, eyes, nose, beard, cap,
 * eyebrow, hair, hand, lips, mustache, goggles, ear, sticker) inside one container and saves the
 * result as a PNG. LoadEmojiTask lists the asset paths for each category off the main thread. Its
 * onPostExecute wires the category row, opens the first category's item grid through selSelection
 * and starts a RandomEmojiTask that fills every layer from one numbered set. SELECTED_CATEGORY is
 * one index into the category list, emojis_parts and parts, and selectedImageView is the layer
 * that delete, flip and reorder act on. Grid items past RANDOM_EMOJI can be locked behind a
 * rewarded ad or a subscription. SaveTask renders the container to a file, then a rating dialog,
 * an interstitial or the next screen follows.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.AppHelper;
import com.appcenter.utils.FileHelper;
import com.appcenter.utils.Permission;
import com.appcenter.utils.RateDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.activity.EnableKeyboardActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.MaskedImageActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.MaskingActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.SettingsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.EmojiAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.EmojiCategoryAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.MyCreationActivity;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.AssetsHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.BitmapHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SVGHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.widget.EmojiView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvitix.ads.admob.InterstitialAdHelper;
import com.syvitix.ads.admob.RewardVideoHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the interstitial helper (onAdmobLoad, onAdmobClosed, onAdmobFaild)
 * and for rewarded-ad load results (isLoaded). It also receives every button click through
 * onClick, which initActions registers.
 */
public class EmojiMakerActivity extends BaseActivity implements InterstitialAdHelper.onAdmobAdListener, RewardVideoHelper.onAdLoadCallback {

    /**
     * Serves both as the log tag and, in initData, as the analytics event name recorded when the
     * screen opens.
     */
    private static String TAG = EmojiMakerActivity.class.getSimpleName();
    /**
     * A single request code is used for both launches (iv_add and iv_mask), so onActivityResult
     * handles their results the same way.
     */
    private static final int REQUEST_MASK = 101;
    /**
     * Index of the face category. It is 0 in the category list, in emojis_parts (folder 00_Faces)
     * and in parts (ivFace), and all three must keep that order.
     */
    private final int SELECTED_FACE = 0;
    /**
     * SELECTED_RANDOM is the number of the next random set. It is formatted to two digits for the
     * file name (7 becomes "07.svg") and cycles from 0 to RANDOM_EMOJI. SELECTED_CATEGORY is the
     * index of the category currently open in the grid.
     */
    private int SELECTED_RANDOM = 0,SELECTED_CATEGORY = 0;
    /**
     * Stays null when AdsUtil says no ads are needed, because onCreate loads it only in that case.
     */
    private InterstitialAd interstitial;
    private ImageView ivBack,ivReset,ivRandom,ivAdd,ivDone,ivFlip,ivUp,ivDown,ivDelete,ivMask,ivMycreation,ivSettings;
    private TextView tvCategory;
    private RelativeLayout squareEmoji,relativeName;
    private EmojiAdapter emojiAdapter;
    private EmojiView selectedImageView;
    /**
     * The editable layers. Each one is added to parts in the same order as the asset folders 00 to
     * 12, so a category index also picks out its layer.
     */
    private EmojiView ivFace,ivEyes,ivNose,ivBeard,ivCap,ivEyebrow,ivHair,ivHand,ivLips,ivMustache,ivGoogle,ivEar,ivSticker;
    /**
     * Asset paths of the category icons, listed from category/Category/Unselect. Each file name,
     * minus its extension, becomes the label passed to selSelection.
     */
    private ArrayList<String> category = new ArrayList<>();
    /**
     * Holds the asset paths of the open category. It is refilled in place on each selSelection
     * call. The rewarded-ad callback reads it by the tapped position to reload the full image.
     */
    private ArrayList<String> selectedCategory = new ArrayList<>();
    /**
     * The thirteen layers indexed by category. selSelection, addEmoji, reset and
     * RandomEmojiTask.onPreExecute all walk this list.
     */
    private ArrayList<EmojiView> parts = new ArrayList<>();
    private DatabaseHelper dbHelper;
    private Handler handler;
    /**
     * Has two roles. It is the highest grid position that is always free (positions 0 to 20; 21
     * and up may be locked), and it is the last random set number, so RANDOM_EMOJI + 1 = 21 sets
     * are cycled.
     */
    private static final int RANDOM_EMOJI = 20;
    private RecyclerView rvCategory,rvParts;
    /**
     * Non-null from the time a save is started until its onPostExecute runs.
     * checkReadWritePermission starts a save only when this is null, so repeated Done taps do not
     * queue two saves.
     */
    private SaveTask saveTask;
    /**
     * The current face image. It is handed to each new EmojiAdapter and updated when a face is
     * picked, unlocked or randomized, so the grid previews can use the face that is on screen.
     */
    private Drawable faceDrawable;
    private LinearLayout linearBottom;
    private RandomEmojiTask randomEmojiTask;
    /**
     * One list of asset paths per category, filled by LoadEmojiTask in folder order 00 to 12. It
     * must be filled before selSelection indexes it.
     */
    private ArrayList<ArrayList<String>> emojis_parts = new ArrayList<>();
    /**
     * Holds the saved file's path while the interstitial is on screen, so onAdmobClosed can open
     * the next screen with it.
     */
    private String emojiPath = null;
    /**
     * Once posted to handler, it keeps running every 2000 ms, because it reposts itself before it
     * refreshes the delete button's visibility.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this,2000);
            checkDeleteVisibility();
        }
    };
    /**
     * Time of the last click that passed the 2000 ms debounce in onClick. It is measured on the
     * elapsedRealtime clock.
     */
    private long mLastClickTime = 0;
    /**
     * Read from the launch intent. When it is false and a save has already been granted, back goes
     * to HomeActivity instead of simply finishing.
     */
    private Boolean isFromHome = false;

    /**
     * Builds the launch intent. The "isFromHome" extra is read back in initData and decides where
     * the back button leads.
     */
    public static Intent getIntent(Context context, boolean isFromHome) {
        Intent intent = new Intent(context, EmojiMakerActivity.class);
        intent.putExtra("isFromHome",isFromHome);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_emoji_maker);
        // Interstitial and rewarded ads are requested only when ads should be shown. Otherwise
        // both fields stay null, and the locked-item and post-save ad branches check AdsUtil
        // before they touch them.
        if(AdsUtil.isNeedToAdShow(mContext)){
            interstitial = InterstitialAdHelper.getInstance().load(mContext,this);
            rewardedAd = RewardVideoHelper.getInstance().load(mContext,null);
        }

    }

    @Override
    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivReset = findViewById(R.id.iv_reset);
        ivRandom = findViewById(R.id.iv_random);
        ivAdd = findViewById(R.id.iv_add);
        ivFace = findViewById(R.id.iv_face);
        ivEyes = findViewById(R.id.iv_eyes);
        ivNose = findViewById(R.id.iv_nose);
        ivBeard = findViewById(R.id.iv_beard);
        ivCap = findViewById(R.id.iv_cap);
        ivEyebrow = findViewById(R.id.iv_eyebrow);
        ivHair = findViewById(R.id.iv_hair);
        ivHand = findViewById(R.id.iv_hand);
        ivLips = findViewById(R.id.iv_lips);
        ivMustache = findViewById(R.id.iv_mustache);
        ivGoogle = findViewById(R.id.iv_google);
        ivEar = findViewById(R.id.iv_ear);
        ivSticker = findViewById(R.id.iv_sticker);
        ivDone = findViewById(R.id.iv_done);
        ivFlip = findViewById(R.id.iv_flip);
        ivUp = findViewById(R.id.iv_up);
        ivDown = findViewById(R.id.iv_down);
        relativeName = findViewById(R.id.relative_name);
        tvCategory = findViewById(R.id.tv_category);
        ivDelete = findViewById(R.id.iv_delete);
        squareEmoji = findViewById(R.id.square_emoji);
        ivMask = findViewById(R.id.iv_mask);
        ivMycreation = findViewById(R.id.iv_mycreation);
        ivSettings = findViewById(R.id.iv_settings);
        linearBottom = findViewById(R.id.linear_bottom);

        // Category icons scroll in one horizontal row, and every item in the row has a fixed size.
        rvCategory = findViewById(R.id.rv_category);
        rvCategory.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCategory.setLayoutManager(llm);

        // The order of these adds must match the asset folder order and the category index,
        // because parts.get(SELECTED_CATEGORY) is taken as the layer for the open category.
        parts.add(ivFace);
        parts.add(ivEyes);
        parts.add(ivNose);
        parts.add(ivBeard);
        parts.add(ivCap);
        parts.add(ivEyebrow);
        parts.add(ivHair);
        parts.add(ivHand);
        parts.add(ivLips);
        parts.add(ivMustache);
        parts.add(ivGoogle);
        parts.add(ivEar);
        parts.add(ivSticker);


        // The face layer draws in software. SVG assets arrive as PictureDrawable, which
        // hardware-accelerated canvases on older Android versions do not draw.
        ivFace.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        rvParts = findViewById(R.id.rv_parts);
        // The item grid has 7 columns. The decoration uses zero spacing with edges included.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        rvParts.setLayoutManager(layoutManager);
        int spacingInPixels = 0;
        rvParts.addItemDecoration(new GridSpacingItemDecoration(7, spacingInPixels, true));
        rvParts.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initUI() {
        // Applies the bundled font to the category label only.
        tvCategory.setTypeface(Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-Medium.otf"));

    }

    @Override
    public void initData() {

        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext,TAG);

        // Records which locked items the user unlocked with a rewarded ad. The reward callback in
        // selSelection writes to it.
        dbAdsHelper = new DBAdsHelper(mContext);

        isFromHome = getIntent().getBooleanExtra("isFromHome",false);
        // Handler on the main thread, used by the self-reposting refresh runnable.
        handler = new Handler();

        dbHelper = new DatabaseHelper(mContext);

        // Asset listing and the first SVG decode run on the thread pool, so the main thread is not
        // blocked while a progress dialog shows.
        new LoadEmojiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Rebuilds the item grid for SELECTED_CATEGORY, so callers must set that index first. name is
     * the folder-style label, and its first three characters are dropped for display: "01_Eye" is
     * shown as "Eye". It also decides which layer is selected and enabled, and whether delete is
     * shown.
     */
    private void selSelection(String name) {
        Log.i(TAG, "selSelection: "+name);
        tvCategory.setText(name.substring(3));
        boolean isFace = SELECTED_CATEGORY == SELECTED_FACE;
        // Refilled in place rather than replaced, so the new adapter and the reward callback both
        // read this same list instance.
        selectedCategory.clear();
        selectedCategory.addAll(emojis_parts.get(SELECTED_CATEGORY));
        // The old adapter's pending work is cancelled and the adapter dropped before a new one is
        // attached, so loads for the previous category do not continue into a grid that is no
        // longer shown.
        if (emojiAdapter != null) {
            emojiAdapter.cancelAllTask();
            emojiAdapter = null;
        }
        // Tapping a grid item either applies it to the current layer at once or, if it is locked,
        // opens the unlock dialog.
        emojiAdapter = new EmojiAdapter(mContext, name, selectedCategory, isFace, faceDrawable, new EmojiAdapter.ClickListener() {
            @Override
            public void onClick(int position,Drawable drawable,EmojiAdapter.MyViewHolder holder) {

                // An item is locked only if all three hold: position above 20, ads enabled, and
                // the holder not marked purchased. Position 20 is free; position 21 is locked
                // until unlocked.
                if(position > RANDOM_EMOJI &&
                        AdsUtil.isNeedToAdShow(mContext) && (!holder.isPurchased)){
                    // With no connection and no rewarded ad already loaded, the dialog could not
                    // offer a video, so a toast is shown and the tap ends.
                    if(!AppHelper.isOnline(mContext) && !isRewardVideoLoaded){
                        Toast.makeText(mContext, "Please check your internet connection...",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Requests a fresh rewarded ad if none is loaded. Its isLoaded callback later
                    // updates the flag and the dialog's reward button.
                    if(!isRewardVideoLoaded && rewardedAd != null){
                        rewardedAd = RewardVideoHelper.getInstance().load(mContext, EmojiMakerActivity.this::isLoaded);
                    }
                    // Kept in the dialog field so isLoaded can enable or dim the reward button
                    // once loading ends.
                    dialog = DialogHelper.popupAdsDialog(mContext, rewardedAd, null, emojiAdapter.face, drawable, new DialogHelper.onSelectionListener() {
                        @Override
                        public void onSelection(boolean isPurchase) {
                            // isPurchase true opens the subscription screen. false means the user
                            // chose the video, which is shown only if an ad is loaded at that
                            // moment.
                            if(isPurchase) {
                                mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                            }else {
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
                                            // A rewarded ad can be shown once, so the flag is
                                            // cleared and the next ad is requested as soon as this
                                            // one closes.
                                            isRewardVideoLoaded = false;
                                            rewardedAd = RewardVideoHelper.getInstance().load(mContext, EmojiMakerActivity.this::isLoaded);

                                        }

                                        @Override
                                        public void onUserEarnedReward(RewardItem reward) {
                                            // User earned reward.
                                            Log.i(TAG_ADS, "onUserEarnedReward");
                                            // Stores the unlock keyed by the adapter's category id
                                            // and the grid position as a string.
                                            DBAdsHelper.Data data = new DBAdsHelper.Data();
                                            data.setCatId(emojiAdapter.catId);
                                            data.setGifId(String.valueOf(position));
                                            dbAdsHelper.insert(data);
                                            // Updates the tapped cell right away so the premium
                                            // badge goes and a second tap applies the item without
                                            // an ad.
                                            holder.isPurchased = true;
                                            holder.ivPremium.setVisibility(View.GONE);
                                            // The full image is decoded again from the asset path
                                            // at this position, instead of using the preview
                                            // drawable passed to the click. For the face category
                                            // it also becomes faceDrawable.
                                            PictureDrawable pictureDrawable = SVGHelper.getAssetsDrawable(mContext, selectedCategory.get(position));
                                            if (SELECTED_CATEGORY == SELECTED_FACE) {
                                                faceDrawable = pictureDrawable;
                                            }
                                            addEmoji(pictureDrawable);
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

                }else {
                    // Free or already-unlocked item: applied directly. A face pick also updates
                    // faceDrawable.
                    if (SELECTED_CATEGORY == SELECTED_FACE) faceDrawable = drawable;
                    addEmoji(drawable);
                }

            }
        });
        // Only the selected category's layer stays enabled for touch, and the face layer is
        // disabled even when selected. selectedImageView is set here, and delete shows when that
        // layer has an image.
        for (int i = 0; i < parts.size(); i++) {
            if (i == SELECTED_CATEGORY) {
                selectedImageView = parts.get(i);
                if (selectedImageView.getDrawable() == null)
                    ivDelete.setVisibility(View.GONE);
                else
                    ivDelete.setVisibility(View.VISIBLE);
                boolean isFaceSld = i == SELECTED_FACE;
                if (isFaceSld)
                    parts.get(i).setEnabled(false);
                else
                    parts.get(i).setEnabled(true);
                continue;
            }else parts.get(i).setEnabled(false);

        }
        // The face can never be deleted, so the button is hidden for it whatever the loop decided.
        if (SELECTED_CATEGORY == SELECTED_FACE){
            ivDelete.setVisibility(View.GONE);
        }
        rvParts.setAdapter(emojiAdapter);
    }

    /**
     * Loads drawable into the layer of the open category. The loop runs its body only at i ==
     * SELECTED_CATEGORY, so exactly one Glide load starts. Returning false from both listener
     * methods lets Glide continue its normal success or failure handling. Either way delete is
     * shown unless the layer is the face.
     */
    private void addEmoji(Drawable drawable) {
        for(int i=0; i<parts.size(); i++) {
            if (i == SELECTED_CATEGORY) {
               Glide.with(mContext).load(drawable).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (SELECTED_CATEGORY != SELECTED_FACE)
                            ivDelete.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (SELECTED_CATEGORY != SELECTED_FACE)
                            ivDelete.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(parts.get(SELECTED_CATEGORY));
            }
        }
    }

    @Override
    public void initActions() {
        // Every control routes to onClick below.
        ivBack.setOnClickListener(this);
        ivReset.setOnClickListener(this);
        ivRandom.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        ivFlip.setOnClickListener(this);
        ivUp.setOnClickListener(this);
        ivDown.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivMask.setOnClickListener(this);
        ivMycreation.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
    }

    /**
     * Runs two switches. Reset, random, up, down and flip are handled before the debounce, so they
     * respond to every tap. The debounce then drops the rest of the method when under 2000 ms has
     * passed since the last accepted click, and stores the new time otherwise. A random tap at
     * t=10000 therefore blocks a Done tap at t=11500 (1500 < 2000), while a Done tap at t=12100
     * goes through.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_reset:
                reset();
                break;
            case R.id.iv_random:
                Log.i("Event_Click", FirebaseEventUtils.clickRandomEmoji);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickRandomEmoji);
                // Only one random task runs at a time. cancel(true) interrupts the running one,
                // and its onCancelled closes its progress dialog before the new task opens
                // another.
                if (randomEmojiTask != null && randomEmojiTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // My AsyncTask is currently doing work in doInBackground().
                    randomEmojiTask.cancel(true);
                }
                randomEmojiTask = new RandomEmojiTask();
                randomEmojiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.iv_up:
                // Moves the selected layer one step up in the container's draw order; iv_down
                // moves it one step down.
                new FrontDownTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.iv_down:
                new FrontDownTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.iv_flip:
                flipImage();
                break;

            default:
                break;
        }

        // elapsedRealtime counts from boot and is not changed by wall-clock adjustments, so the
        // 2000 ms window cannot go negative or jump.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - mLastClickTime < 2000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()){
            case R.id.iv_add:
                // iv_add and iv_mask share REQUEST_MASK, so an OK result from either screen
                // replaces the face layer.
                startActivityForResult(new Intent(mContext, MaskingActivity.class), REQUEST_MASK);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // Clears only the selected layer's image and transform state. Delete is shown for
                // the face only through checkDeleteVisibility, which does not exclude it.
                selectedImageView.setImageDrawable(null);
                selectedImageView.reset();
                ivDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_done:
                Log.i(TAG, "iv_done: a="+ SharedPrefs.getInt(mContext, "SAVE_COUNT"));
                Log.i("Event_Click", FirebaseEventUtils.clickEmojiSave);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickEmojiSave);
                // The save counter is incremented before the face check, so a tap that is refused
                // for a missing face still counts.
                SharedPrefs.save(mContext, "SAVE_COUNT", SharedPrefs.getInt(mContext, "SAVE_COUNT") + 1);
                Log.i(TAG, "iv_done: b="+ SharedPrefs.getInt(mContext, "SAVE_COUNT"));
                // A save needs a face. Other layers may be empty.
                if (ivFace.getDrawable() == null) {
                    Toast.makeText(mContext, "Face not found, Kindly add face of emoji..", Toast.LENGTH_SHORT).show();
                } else {
                    checkReadWritePermission();
                }

                break;
            case R.id.iv_mask:
                startActivityForResult(new Intent(mContext, MaskedImageActivity.class), REQUEST_MASK);
                break;
            case R.id.iv_mycreation:
                startActivity(MyCreationActivity.class);
                break;
            case R.id.iv_settings:
                startActivity(SettingsActivity.class);
                break;
        }
    }

    /**
     * Dexter asks for both storage permissions together. When all are granted, IS_FIRST_TIME is
     * set to true, which changes back-button behaviour, and a save starts if none is pending. A
     * permanent denial shows the settings alert; any other denial only shows a toast. On a
     * rationale prompt the request simply continues without extra explanation.
     */
    private void checkReadWritePermission() {
        Dexter.withActivity(mContext)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if(!SharedPrefs.getBoolean(mContext, "IS_FIRST_TIME"))
                        SharedPrefs.save(mContext, "IS_FIRST_TIME", true);

                    if (saveTask == null) {
                        saveTask = new SaveTask();
                        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    Permission.showPermissionsAlert(mContext);
                }else Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Toggles a mirror of the selected layer around its vertical axis. A rotation of 0 becomes
     * 180, and any other value becomes 0.
     */
    private void flipImage() {
        if (selectedImageView.getRotationY() == 0)
            selectedImageView.setRotationY(180);
        else selectedImageView.setRotationY(0);
    }

    //Random button click event
    public class RandomEmojiTask extends AsyncTask<Void, Void, Void> {


        /**
         * Blocking dialog shown from onPreExecute until the set is applied or the task is
         * cancelled.
         */
        private ProgressDialog dialog;

        /**
         * Decoded in doInBackground and applied on the main thread in onPostExecute. A null entry
         * means that part gets no image in this set.
         */
        Drawable fDrawable = null,eyeDrawable = null,noseDrawable = null,
                beardDrawable = null,capDrawable = null,eyebrowDrawable = null,
                hairDrawable = null,handDrawable = null,lipsDrawable = null,
                mustacheDrawable = null,goggleDrawable = null,earDrawable = null,
                stickerDrawable = null;

        public RandomEmojiTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(mContext);
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();

            // Every layer, the face included, gets reset before the new set loads, so earlier
            // moves do not carry over.
            for (int i = 0; i < parts.size(); i++) {
                parts.get(i).reset();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {


                                // Each folder contributes the file with the same two-digit number.
                                // With SELECTED_RANDOM = 7 the face path is
                                // "category/00_Faces/07.svg", and the eye path is
                                // "category/01_Eye/07.svg".
                                fDrawable = SVGHelper.getAssetsDrawable(mContext, "category/00_Faces/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                eyeDrawable = SVGHelper.getAssetsDrawable(mContext, "category/01_Eye/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                noseDrawable = SVGHelper.getAssetsDrawable(mContext, "category/02_Nose/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                beardDrawable = SVGHelper.getAssetsDrawable(mContext, "category/03_Beard/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                capDrawable = SVGHelper.getAssetsDrawable(mContext, "category/04_Cap/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                eyebrowDrawable = SVGHelper.getAssetsDrawable(mContext, "category/05_Eyebrow/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                hairDrawable = SVGHelper.getAssetsDrawable(mContext, "category/06_Hair/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                handDrawable = SVGHelper.getAssetsDrawable(mContext, "category/07_Hand/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                lipsDrawable = SVGHelper.getAssetsDrawable(mContext, "category/08_Lips/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                mustacheDrawable = SVGHelper.getAssetsDrawable(mContext, "category/09_Mustache/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                goggleDrawable = SVGHelper.getAssetsDrawable(mContext, "category/10_Goggles/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                earDrawable = SVGHelper.getAssetsDrawable(mContext, "category/11_Ear/"+String.format("%02d",SELECTED_RANDOM) + ".svg");
                                stickerDrawable = SVGHelper.getAssetsDrawable(mContext, "category/12_Sticker/"+String.format("%02d",SELECTED_RANDOM) + ".svg");


            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
            System.gc();
            Glide.get(mContext).clearMemory();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // CurrentlyRunning is false once the activity has passed onStop. The result is
                // then dropped (only the wait dialog is closed), and the set counter does not advance.
                if (!CurrentlyRunning) {
                    dialog.dismiss();
                    return;
                }

                // The stacking order is restored to the fixed order before the new images go in,
                // undoing earlier up/down moves.
                resetPosition();
                // Advances to the next set, wrapping after RANDOM_EMOJI. From 20 it becomes 21,
                // which is above 20, so it resets to 0.
                SELECTED_RANDOM++;
                if (SELECTED_RANDOM > RANDOM_EMOJI)
                    SELECTED_RANDOM = 0;

                // A new face also becomes faceDrawable and is handed to the adapter.
                // notifyDataSetChanged then redraws the grid so its previews use this face. With
                // no face file the face layer is cleared.
                if (fDrawable!= null) {
                    faceDrawable = fDrawable;
                    emojiAdapter.setface(faceDrawable);
                    Glide.with(mContext).load(faceDrawable).listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            checkDeleteVisibility();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            checkDeleteVisibility();
                            return false;
                        }
                    }).into(ivFace);
                    emojiAdapter.notifyDataSetChanged();
                    }else
                    ivFace.setImageDrawable(null);

                //////////eyes
                ivEyes.setIsDrawable(eyeDrawable == null);
               // Every remaining layer follows the same pattern. setIsDrawable gets whether the
               // part is null; then the image is loaded through Glide with a listener that
               // refreshes the delete button on success or failure, or the layer is cleared when
               // the part is null.
               if (eyeDrawable != null) {
                 Glide.with(mContext).load(eyeDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivEyes);
                }else
                    ivEyes.setImageDrawable(null);


                ////////////nose
                ivNose.setIsDrawable(noseDrawable == null);
                if (noseDrawable != null){
                Glide.with(mContext).load(noseDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivNose);
                }else
                    ivNose.setImageDrawable(null);


                ////////////beard
                ivBeard.setIsDrawable(beardDrawable == null);
                if (beardDrawable != null){
                Glide.with(mContext).load(beardDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivBeard);
                }else
                    ivBeard.setImageDrawable(null);


                ////////////eyebrow
                ivEyebrow.setIsDrawable(eyebrowDrawable == null);
               if (eyebrowDrawable != null) {
                Glide.with(mContext).load(eyebrowDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivEyebrow);
                }else
                   ivEyebrow.setImageDrawable(null);


                ////////////hair
                ivHair.setIsDrawable(hairDrawable == null);
              if (hairDrawable != null) {
                Glide.with(mContext).load(hairDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivHair);
                }else
                 ivHair.setImageDrawable(null);


                ////////////lips
                ivLips.setIsDrawable(lipsDrawable == null);
                if (lipsDrawable != null){
                Glide.with(mContext).load(lipsDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivLips);
                }else
                    ivLips.setImageDrawable(null);


                ////////////mustache
                ivMustache.setIsDrawable(mustacheDrawable == null);
               if (mustacheDrawable != null) {
                Glide.with(mContext).load(mustacheDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivMustache);
                }else
                    ivMustache.setImageDrawable(null);


                ////////////hand
                ivHand.setIsDrawable(handDrawable == null);
                if (handDrawable != null){
                Glide.with(mContext).load(handDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivHand);
                }else
                    ivHand.setImageDrawable(null);


                ////////////cap
                ivCap.setIsDrawable(capDrawable == null);
               if (capDrawable != null) {
                Glide.with(mContext).load(capDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivCap);
                }else
                    ivCap.setImageDrawable(null);


                ////////////google
                ivGoogle.setIsDrawable(goggleDrawable == null);
                if (goggleDrawable != null){
                Glide.with(mContext).load(goggleDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivGoogle);
                }else
                ivGoogle.setImageDrawable(null);


                ////////////ear
                ivEar.setIsDrawable(earDrawable == null);
                if (earDrawable != null){
                Glide.with(mContext).load(earDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivEar);
                }else
                    ivEar.setImageDrawable(null);


                ////////////sticker
                ivSticker.setIsDrawable(stickerDrawable == null);
               if (stickerDrawable != null) {
                Glide.with(mContext).load(stickerDrawable).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        checkDeleteVisibility();
                        return false;
                    }
                }).into(ivSticker);
                }else
                    ivSticker.setImageDrawable(null);


                // The dialog closes once all loads are queued, and Glide's in-memory cache is
                // emptied after the new set.
                dialog.dismiss();
                System.gc();
                Glide.get(mContext).clearMemory();

                // Syncs the delete button with the selected layer right away, before any Glide
                // callback arrives.
                checkDeleteVisibility();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Moves the selected layer one position up or down among the container's children; children
     * added later draw over earlier ones. doInBackground only captures selectedImageView, and the
     * view changes happen in onPostExecute on the main thread.
     */
    public class FrontDownTask extends AsyncTask<Void, Void, Void> {

        int index;
        EmojiView emojiView;
        boolean isBringToFront = true;

        public FrontDownTask(boolean isFront) {
            isBringToFront = isFront;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            emojiView = selectedImageView;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // After removal the container has one child fewer. With 13 children, moving up the top
            // layer at index 12 gives 13, which is above 12, so it goes back to 12. Moving up
            // index 5 re-inserts at 6. Moving down index 0 stays at 0, and index 3 goes to 2.
            index = squareEmoji.indexOfChild(emojiView);
            squareEmoji.removeViewAt(index);
            if (isBringToFront) {
                index = index + 1;
                if (index > squareEmoji.getChildCount()){
                    index = index -1;
                }
            } else {
                index = index - 1;
                if (index < 0)
                    index = 0;
            }
            // A failed insert is logged with the index instead of being thrown.
            try {
                squareEmoji.addView(emojiView, index);
            }catch (IndexOutOfBoundsException e){
                Log.d("INDEXXXXX", "onPostExecute: catch "+index);
            }

            Log.d("INDEXXXXX", "onPostExecute: "+index);
        }
    }

    /**
     * Saves the composed avatar as a PNG and then decides what to show next. Only one instance
     * runs at a time, tracked through saveTask.
     */
    public class SaveTask extends AsyncTask<Void, Void, String> {

        private Bitmap b;

        public SaveTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The saved image is a bitmap of the whole layer container, drawn here on the main
            // thread.
            b = BitmapHelper.getBitmap(squareEmoji);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Files go under external storage in a folder named after the app, inside a
            // MyCreationActivity subfolder. mkdir creates one level, so the parent folder is
            // created first.
            String path = Environment.getExternalStorageDirectory() + File.separator + mContext.getString(R.string.app_name);
            File folder = new File(path);
            if (!folder.exists())
                new File(path).mkdir();

            String myCreation = File.separator + "MyCreationActivity";
            File creationFolder = new File(path + myCreation);
            if (!creationFolder.exists())
                new File(path + myCreation).mkdir();

            // The millisecond timestamp makes the file name unique per save, for example app name
            // + "_" + millis + ".png".
            String fileName = mContext.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".png";

            // Returns whatever BitmapHelper.save gives back. onCancelled and onPostExecute use
            // that string as the file path.
            return BitmapHelper.save(mContext, b, path + myCreation, fileName);
        }

        @Override
        protected void onCancelled(String path) {
            // A save cancelled by back: the file it wrote, if it got that far, is deleted.
            if (path != null)
                FileHelper.delete(path);
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            saveTask = null;

            if (getWindow().getDecorView().getRootView().isShown()) {
                Log.i(TAG, "onPostExecute: "+SharedPrefs.getInt(mContext, "SAVE_COUNT"));
                if(!SharedPrefs.getBoolean(mContext,"ISAPP_RATED",false))
                    RateDialog.ratingDialog(mContext, new RateDialog.onRateListener() {
                        @Override
                        public void onRate(int star) {
                            startActivity(EnableKeyboardActivity.createIntent(mContext, path));
                            if (star == 1){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        RateDialog.rate_app(mContext);
                                    }
                                }, 1500);
                            }

                        }
                    });
                else{
                    if(AdsUtil.isNeedToAdShow(mContext) && (interstitial.isLoaded())){
                        emojiPath = path;
                        interstitial.show();
                    }
                    else{
                        startActivity(EnableKeyboardActivity.createIntent(mContext, path));
                    }
                }

            }
        }
    }

    @Override
    public void onAdmobLoad() {

    }

    /**
     * After an interstitial closes, the next one is requested and the screen stored in emojiPath
     * opens. This keeps a save from ending on the ad.
     */
    @Override
    public void onAdmobClosed() {
        interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
        startActivity(EnableKeyboardActivity.createIntent(mContext, emojiPath));
    }

    @Override
    public void onAdmobFaild() {
        interstitial = InterstitialAdHelper.getInstance().load(mContext, this);

    }

    /**
     * Clears every layer except the face, both image and transform, and hides delete. The face is
     * skipped by its index.
     */
    private void reset() {

        ivDelete.setVisibility(View.GONE);
        for (int i = 0; i < parts.size(); i++) {
            if (i== SELECTED_FACE)
                continue;
            parts.get(i).reset();
            parts.get(i).setImageDrawable(null);
        }
    }

    /**
     * Shows delete only when the selected layer holds something, as EmojiView.isNull reports.
     */
    private void checkDeleteVisibility() {
        Log.i("TAG", "checkDeleteVisibility: "+SELECTED_CATEGORY);
        if (selectedImageView.isNull())
            ivDelete.setVisibility(View.GONE);
        else
            ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MASK){
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                Glide.with(mContext).load("file://" + uri).into(ivFace);
            }else if (resultCode != RESULT_CANCELED){
                Toast.makeText(mContext, "Something went wrong..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prepares the editor. doInBackground lists every category's asset paths and decodes the first
     * face. onPostExecute, on the main thread, builds the category row, opens category 0, shows
     * the face, clears the other layers and starts a random set.
     */
    public class LoadEmojiTask extends AsyncTask<Void, Void, Void>{

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading Emoji...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Reassigned here on the background thread. The category adapter is built from it only
            // in onPostExecute, after this has finished.
            category = AssetsHelper.listOfFiles(mContext, "category/Category/Unselect");

            // The add order defines the category index, and it must match parts and the category
            // icon list.
            ArrayList<String> faces = AssetsHelper.listOfFiles(mContext, "category/00_Faces");           ////////faces
            emojis_parts.add(faces);
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/01_Eye"));                    ///////eyes
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/02_Nose"));                   //////nose
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/03_Beard"));                  /////beard
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/04_Cap"));                    //// cap
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/05_Eyebrow"));                 ////eyebrow
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/06_Hair"));                   /////hair
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/07_Hand"));                   ////hand
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/08_Lips"));                   ////lips
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/09_Mustache"));               ////mustache
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/10_Goggles"));                /////goggles
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/11_Ear"));                    ////ear
            emojis_parts.add(AssetsHelper.listOfFiles(mContext, "category/12_Sticker"));              ////stickers
            // The faces folder must contain at least one file, since get(0) on an empty list
            // throws.
            faceDrawable = SVGHelper.getAssetsDrawable(mContext, faces.get(0));

            // A selected layer is set before onPostExecute runs, so delete-visibility checks have
            // a view to inspect.
            selectedImageView = ivFace;


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Tapping the open category does nothing. Otherwise the index is updated first,
            // because selSelection reads it. The label is taken from the file name: an entry
            // ending in "/01_Eye.png" gives "01_Eye", which is logged with the category event
            // prefix and shown as "Eye".
            EmojiCategoryAdapter adapter = new EmojiCategoryAdapter(mContext, category, new EmojiCategoryAdapter.ClickListener() {
                @Override
                public void onClick(int position) {

                    if (SELECTED_CATEGORY != position) {
                        SELECTED_CATEGORY = position;
                        String cat = category.get(position);
                        cat = cat.substring(cat.lastIndexOf("/")+1, cat.indexOf("."));
                        String event = FirebaseEventUtils.clickEmojiCategory + cat;
                        Log.i("Event_Click", event);
                        FirebaseEventUtils.AddEvent(mContext, event);

                        selSelection(cat);

                    }
                }

                @Override
                public void onSelected() {
                }
            });
            rvCategory.setAdapter(adapter);



            // SELECTED_CATEGORY is still 0 here, so the first icon must be the face category for
            // the grid and the enabled layer to match.
            String defaultCategory = category.get(0);
            defaultCategory = defaultCategory.substring(defaultCategory.lastIndexOf("/")+1, defaultCategory.indexOf("."));
            selSelection(defaultCategory);
            // The face is set and the other layers cleared before the random task starts. That
            // task then replaces every layer, the face included, with set SELECTED_RANDOM.
            ivFace.setImageDrawable(faceDrawable);

            reset();

            new RandomEmojiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            dialog.dismiss();


        }
    }

    /**
     * Looks up each layer by id, removes every child of the container and re-adds only these
     * thirteen in the fixed order, face at the bottom and sticker on top. This undoes any
     * reordering done by FrontDownTask.
     */
    public void resetPosition() {
        EmojiView face = squareEmoji.findViewById(R.id.iv_face);
        EmojiView eyes = squareEmoji.findViewById(R.id.iv_eyes);
        EmojiView nose = squareEmoji.findViewById(R.id.iv_nose);
        EmojiView beard = squareEmoji.findViewById(R.id.iv_beard);
        EmojiView cap = squareEmoji.findViewById(R.id.iv_cap);
        EmojiView eyebrow = squareEmoji.findViewById(R.id.iv_eyebrow);
        EmojiView hair = squareEmoji.findViewById(R.id.iv_hair);
        EmojiView hand = squareEmoji.findViewById(R.id.iv_hand);
        EmojiView lips = squareEmoji.findViewById(R.id.iv_lips);
        EmojiView mustache = squareEmoji.findViewById(R.id.iv_mustache);
        EmojiView google = squareEmoji.findViewById(R.id.iv_google);
        EmojiView ear = squareEmoji.findViewById(R.id.iv_ear);
        EmojiView sticker = squareEmoji.findViewById(R.id.iv_sticker);

        squareEmoji.removeAllViews();

        squareEmoji.addView(face);
        squareEmoji.addView(eyes);
        squareEmoji.addView(nose);
        squareEmoji.addView(beard);
        squareEmoji.addView(cap);
        squareEmoji.addView(eyebrow);
        squareEmoji.addView(hair);
        squareEmoji.addView(hand);
        squareEmoji.addView(lips);
        squareEmoji.addView(mustache);
        squareEmoji.addView(google);
        squareEmoji.addView(ear);
        squareEmoji.addView(sticker);
    }


    /**
     * An unfinished save is cancelled first. If a save was ever granted (IS_FIRST_TIME true) and
     * the screen was not opened from home, it goes to a fresh HomeActivity task, finishes and
     * slides out. If no save was granted yet, an exit dialog is shown. Otherwise back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {

        if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            // My AsyncTask is currently doing work in doInBackground().
            saveTask.cancel(true);

            // Cancels an unfinished save; its onCancelled deletes the file it wrote.
        }

        if(SharedPrefs.getBoolean(mContext, "IS_FIRST_TIME") && (!isFromHome)){
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }else if(!SharedPrefs.getBoolean(mContext, "IS_FIRST_TIME")){
            DialogHelper.exitDialog(mContext);
        }else{
            super.onBackPressed();
        }

    }

    /**
     * Set by isLoaded and cleared when a rewarded ad closes. Together with the connection check it
     * decides whether the unlock dialog can be offered.
     */
    private boolean isRewardVideoLoaded = false;
    /**
     * Null when ads are off. Locked items are reachable only when ads are on, so the unlock path
     * runs only after onCreate has loaded this.
     */
    public RewardedAd rewardedAd;
    private String TAG_ADS = "EMOJI_PREMIUM";
    /**
     * Latest unlock dialog, updated by isLoaded when an ad finishes loading.
     */
    private Dialog dialog;
    private DBAdsHelper dbAdsHelper;

    @Override
    public void isLoaded(boolean isLoaded) {
        // A failed load is not retried here; the next locked-part tap requests a new ad.
        isRewardVideoLoaded = isLoaded;
        // If the unlock dialog is open, its loading state is removed and the reward button is made
        // usable when the ad loaded.
        if(dialog != null) {
            dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ConstraintLayout cl_rewardVideo = dialog.findViewById(R.id.cl_reward_video);
            cl_rewardVideo.setClickable(isLoaded);
            cl_rewardVideo.setEnabled(isLoaded);
            // A ready ad shows the reward button at full opacity; a failed one leaves it at half
            // opacity and unclickable.
            cl_rewardVideo.setAlpha(isLoaded ? 1.0f : 0.5f);
        }
    }

    /**
     * Static, so the flag belongs to the class rather than to one instance. It is true between
     * onStart and onStop.
     */
    static boolean CurrentlyRunning = false;

    @Override
    protected void onStop() {
        // Cleared before super.onStop so a RandomEmojiTask that finishes during or after stopping
        // skips its UI update.
        CurrentlyRunning = false;
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Set before super.onStart so random sets that finish from here on are applied.
        CurrentlyRunning = true;
        super.onStart();
    }

    /**
     * Returns this activity when a caller asks for the Activity context.
     */
    @Override
    protected Activity getContext() {
        return this;
    }
}
