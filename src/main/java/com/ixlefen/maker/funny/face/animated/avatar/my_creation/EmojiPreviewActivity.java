/*
 * Full-screen pager that previews saved emoji images one at a time. The caller passes the image
 * paths, a start position and whether it came from favourites. Paging and setCurrentItem both go
 * through displayMetaInfo, which updates the current path, the favourite state and the "n of m"
 * label. Every button then acts on that path: favourite toggling through FavouriteHelper, deletion
 * through CreationHelper, and sharing through ShareHelper. Clicks less than a second apart are
 * dropped. initData uses views found in initViews, so it has to run after it.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.appcenter.BaseActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.CreationHelper;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.FavouriteHelper;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.ShareHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;

import java.util.ArrayList;

/**
 * The type Emoji preview activity.
 */
public class EmojiPreviewActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = EmojiPreviewActivity.class.getSimpleName();

    private RelativeLayout relativeToolbar;
    private ImageView ivBack;
    private ImageView ivDelete;
    private RelativeLayout relativeFav;
    private ImageView ivFav;
    private ProgressBar progressBar;
    private LinearLayout linearShare;
    private ImageView ivFacebookShare;
    private ImageView ivInstagramShare;
    private ImageView ivEmailShare;
    private ImageView ivWhatsupShare;
    private ImageView ivShareImage;
    private ViewPager viewPager;
    private TextView lblCount;
    private PreviewPagerAdapter myViewPagerAdapter;

    /**
     * Section Variable Declaration
     */

    private long mLastClickTime = 0;
    private Activity mActivity;

    /**
     * Path of the page now shown; it is rewritten on every page change and read by each action.
     */
    private String path;
    private FavouriteHelper fvHelper;
    /**
     * Favourite state recorded when a page is shown. The click handler checks FavouriteHelper
     * again, not this field.
     */
    private boolean isFav;
    /**
     * When true, the delete button is hidden, and a confirmed delete removes only the favourite
     * record.
     */
    private boolean isFromFav = false;

    private int selectedPosition = 0;
    private ArrayList<String> images = new ArrayList<>();


    /**
     * Extra key used by createIntent.
     */
    public static final String IMAGE_PATH = "image_path";



    /**
     * Create Intent to start the EmojiPreviewActivity
     * @param activity : activity
     * @param path : image path
     * @return : intent
     */
    public static Intent createIntent(Activity activity, String path) {
        Intent intent = new Intent(activity, EmojiPreviewActivity.class);
        intent.putExtra(IMAGE_PATH, path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emoji_preview);
        // Hides the status bar for this window so the preview fills the screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mContext is an inherited field. initData, displayMetaInfo and the dialogs all use it, so
        // it has to be set before those run.
        mContext = EmojiPreviewActivity.this;
        mActivity = this;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initViews() {
        relativeToolbar = findViewById(R.id.relative_toolbar);
        ivBack = findViewById(R.id.iv_back);
        ivDelete = findViewById(R.id.iv_delete);
        relativeFav = findViewById(R.id.relative_fav);
        ivFav = findViewById(R.id.iv_fav);
        progressBar = findViewById(R.id.progressBar);
        linearShare = findViewById(R.id.linear_share);
        ivFacebookShare = findViewById(R.id.iv_facebook_share);
        ivInstagramShare = findViewById(R.id.iv_instagram_share);
        ivEmailShare = findViewById(R.id.iv_email_share);
        ivWhatsupShare = findViewById(R.id.iv_whatsup_share);
        ivShareImage = findViewById(R.id.iv_share_image);
        viewPager = findViewById(R.id.viewpager);
        lblCount = findViewById(R.id.lbl_count);
    }

    @Override
    public void initData() {
        Log.i("Event_Log",TAG);
        FirebaseEventUtils.AddEvent(mContext,TAG);
        fvHelper = new FavouriteHelper(mContext);
        // Each extra falls back to the field's current value, false or 0. The "images" extra has
        // no fallback: without it, images is null and displayMetaInfo fails on get.
        isFromFav = getIntent().getBooleanExtra("isFromFav",isFromFav);
        images = getIntent().getStringArrayListExtra("images");
        selectedPosition = getIntent().getIntExtra("position",selectedPosition);

        myViewPagerAdapter = new PreviewPagerAdapter(mContext,images);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // The start position must fall within the images list, otherwise displayMetaInfo throws
        // IndexOutOfBoundsException.
        setCurrentItem(selectedPosition);

        ivDelete.setVisibility(isFromFav?View.GONE:View.VISIBLE);
    }

    private void setCurrentItem(int position) {
        // No smooth scroll. ViewPager does not fire onPageSelected when the target equals its
        // current item, such as 0 on a fresh adapter, so the info is refreshed directly on the
        // next line.
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(position);
    }

    private void displayMetaInfo(int position) {
        Log.i(TAG, "displayMetaInfo: "+position);
        path = images.get(position);
        isFav = fvHelper.isPathExists(path);
        // Positions are zero-based, so position 0 in a list of 5 shows "1 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
        ivFav.setSelected(isFav);
    }
    

    @Override
    public void initActions() {
        ivBack.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        ivShareImage.setOnClickListener(this);
        ivFacebookShare.setOnClickListener(this);
        ivInstagramShare.setOnClickListener(this);
        ivWhatsupShare.setOnClickListener(this);
        ivEmailShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

    }


    @Override
    protected Activity getContext(){
        return this;
    }


    /**
     * Delete Confirmation dialog
     */
    public void ConfirmationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure want to delete this emoji?");
        builder.setPositiveButton("Yes",new AlertDialog.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Opened from favourites, only the favourite record is removed and the file stays.
                // Otherwise any favourite record is cleared first, then the file is deleted.
                if(isFromFav){
                    fvHelper.deleteFav(path);
                }else{
                    // Clears a favourite record only if one exists, so the file delete goes ahead
                    // whether or not the image was a favourite.
                    if(fvHelper.isPathExists(path))
                        fvHelper.deleteFav(path);
                    CreationHelper.delete(mContext,path);
                }

                // Guards the remove below; an empty list would have no current item to remove.
                if (!images.isEmpty()) {

                    int cPosition = viewPager.getCurrentItem();
                    // Removes by the pager's current index, which matches path because
                    // displayMetaInfo runs on every page change.
                    images.remove(cPosition);
                    // Detaching first makes the pager drop its pages built from the old list
                    // before a new adapter over the shortened list is attached.
                    viewPager.setAdapter(null);
                    myViewPagerAdapter = new PreviewPagerAdapter(mContext,images);
                    viewPager.setAdapter(myViewPagerAdapter);
                    myViewPagerAdapter.notifyDataSetChanged();
                    if (!images.isEmpty()) {
                        // Removing the last page moves back one. For example, deleting index 2 of
                        // 3 leaves size 2, and since 2 == 2 it shows index 1. Removing any other
                        // page keeps the same index, which now holds the next image.
                        cPosition = cPosition == images.size() ? (cPosition - 1) : cPosition;
                        setCurrentItem(cPosition);
                    } else {
                        // No images remain, so the activity leaves instead of showing an empty
                        // pager.
                        onBackPressed();
                    }

                }


            }
        }).setNegativeButton("No", new DismissClickListener(EmojiPreviewActivity.this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
    FavConfirmationDialog
     */
    public void FavConfirmationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure want to unfavourite it?");
        builder.setPositiveButton("Yes",new AlertDialog.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the favourite record is removed; the image stays in the pager.
                fvHelper.deleteFav(path);
                ivFav.setSelected(false);
            }
        }).setNegativeButton("No", new DismissClickListener(EmojiPreviewActivity.this));

        AlertDialog alert = builder.create();
        alert.show();

    }



    @Override
    public void onClick(View v) {
        // Drops any click less than 1000 ms after the last accepted one. For example, accepting a
        // click at 5000 ms ignores one at 5600 and accepts one at 6100. Ignored clicks do not
        // reset the timer.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.iv_back:
                    onBackPressed();
                break;
            case R.id.iv_delete:
                ConfirmationDialog();
                break;
            case R.id.iv_fav:
                // Un-favouriting asks for confirmation first, while favouriting happens at once
                // with no dialog.
                if(fvHelper.isPathExists(path)){
                    FavConfirmationDialog();
                }else{
                    fvHelper.insertPath(path);
                    ivFav.setSelected(true);
                }
                break;
            case R.id.iv_share_image:
                    // The plain share passes no target. The other branches name FACEBOOK,
                    // INSTAGRAM or WHATSAPP, or use shareMail for email.
                    ShareHelper.share(mActivity, path);
                break;
            case R.id.iv_facebook_share:
                    ShareHelper.share(mActivity, path,ShareHelper.FACEBOOK);
                break;
            case R.id.iv_instagram_share:
                    ShareHelper.share(mActivity, path, ShareHelper.INSTAGRAM);
                break;
            case R.id.iv_whatsup_share:
                    ShareHelper.share(mActivity, path, ShareHelper.WHATSAPP);
                break;
            case R.id.iv_email_share:
                    ShareHelper.shareMail(mActivity, path);
                break;


        }

    }

    /**
     * Only onPageSelected does anything: it updates path, favourite state and the count label for
     * each page the user settles on.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

}
