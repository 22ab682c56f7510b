/*
 * Lets the user put a photo from the picker or camera behind a chosen mask frame, then cuts the
 * framed square into a PNG and hands its path back to the caller. initData pairs each asset under
 * mask/border with the shape file at the same index under mask/shape. A tap in the horizontal list
 * shows that border over the photo and records the matching shape in selectedMask. The done button
 * runs MaskImageTask, which captures square_image, applies the shape and saves the file off the
 * main thread. If an interstitial is loaded it is shown first and the path waits in maskPath until
 * onAdmobClosed; otherwise the result returns at once, and results from MaskedImageActivity are
 * passed straight through.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.OnSingleClickListener;
import com.appcenter.utils.Permission;
import com.example.jdrodi.widgets.SquareLayout;
import com.bumptech.glide.Glide;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.MaskAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.AssetsHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.BitmapHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.CameraHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.MaskHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UiHelper;
import com.ixlefen.maker.funny.face.animated.avatar.widget.EmojiView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvitix.ads.admob.InterstitialAdHelper;
import com.syvitix.ads.admob.utils.AdsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaskingActivity extends BaseActivity implements InterstitialAdHelper.onAdmobAdListener {

    /**
     * Request codes that let onActivityResult tell which launched screen is answering.
     */
    private static final int REQUEST_GALLERY = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_MASK = 103;
    /**
     * Shape asset paths; entry i is the cut-out used together with entry i of the border list, so
     * both lists must keep the same order.
     */
    private ArrayList<String> mMaskCategpry = new ArrayList<>();
    /**
     * Border images shown in the list and over the photo; adapter positions index this list and
     * the shape list alike.
     */
    private ArrayList<String> mMaskBorderCategpry = new ArrayList<>();
    private RecyclerView rvMask;
    private RelativeLayout relativeGallery;
    private ImageView ivDone;
    private ImageView ivGallery, ivCamera, ivMask, iv_masked_image, ivCreation;
    private EmojiView ivImage;
    private RelativeLayout relativeToolbar;
    private ImageView ivBack;
    private LinearLayout linearBottom;
    /**
     * Shape for the current position, read by MaskImageTask when saving; setSelection fills it,
     * and initData calls setSelection(0) so it is set before any save.
     */
    private String selectedMask = null;
    private SquareLayout square_image, square_container;
    /**
     * Saved file path held while the interstitial is on screen, so onAdmobClosed can return it
     * after the ad.
     */
    private String maskPath = null;
    /**
     * Running or finished save task. Nothing in this class sets it back to null, so only the first
     * tap on done with a photo present starts a save.
     */
    private MaskImageTask maskImage = null;
    /**
     * Loaded only when AdsUtil says ads are needed; onAdmobFaild replaces it with a fresh load.
     */
    private InterstitialAd interstitial;
    /**
     * Set when the camera is launched and read when its result arrives, kept across a recreation
     * while the camera is in front. A failure turning it into a file is caught there.
     */
    private Uri captureUri;
    private String TAG = MaskingActivity.class.getSimpleName();
    private RelativeLayout relative_hint;
    private TextView tv_hint;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Restores the camera output uri, so a camera result that arrives after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null)
            captureUri = savedInstanceState.getParcelable("captureUri");
        setContentView(R.layout.activity_masking);

        if (AdsUtil.isNeedToAdShow(mContext)) {
            interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
        }
    }

    @Override
    public void initViews() {
        ivImage = findViewById(R.id.iv_image);
        ivMask = findViewById(R.id.iv_mask);
        iv_masked_image = findViewById(R.id.iv_masked_image);
        relativeToolbar = findViewById(R.id.relative_toolbar);
        ivBack = findViewById(R.id.iv_back);
        ivDone = findViewById(R.id.iv_done);
        relativeGallery = findViewById(R.id.relative_gallery);
        ivGallery = findViewById(R.id.iv_gallery);
        ivCamera = findViewById(R.id.iv_camera);
        ivCreation = findViewById(R.id.iv_creation);
        linearBottom = findViewById(R.id.linear_bottom);
        rvMask = findViewById(R.id.rv_mask);
        square_image = findViewById(R.id.square_image);
        square_container = findViewById(R.id.square_container);
        relative_hint = findViewById(R.id.relative_hint);
        tv_hint = findViewById(R.id.tv_hint);
        progressBar = findViewById(R.id.progressBar);

        // The list's own size does not depend on its items, and it scrolls horizontally as a
        // single row of frames.
        rvMask.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MaskingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvMask.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initUI() {
        // All five views get the same 1080 by 1080 sizing through UiHelper, so photo, border and
        // masked layers overlap exactly when square_image is captured.
        UiHelper.setHeightWidth(mContext, square_container, 1080, 1080);
        UiHelper.setHeightWidth(mContext, square_image, 1080, 1080);
        UiHelper.setHeightWidth(mContext, ivImage, 1080, 1080);
        UiHelper.setHeightWidth(mContext, ivMask, 1080, 1080);
        UiHelper.setHeightWidth(mContext, iv_masked_image, 1080, 1080);
        tv_hint.setTypeface(Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-bold.otf"));
    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        // The two folders are read separately and matched only by index; setSelection(0) then
        // needs at least one file in each.
        mMaskCategpry = AssetsHelper.listOfFiles(mContext, "mask/shape");
        mMaskBorderCategpry = AssetsHelper.listOfFiles(mContext, "mask/border");
        setSelection(0);
        MaskAdapter adapter = new MaskAdapter(mContext, mMaskBorderCategpry, new MaskAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                // Choosing a frame returns to the editable photo layer and hides the masked
                // preview layer.
                ivImage.setVisibility(View.VISIBLE);
                iv_masked_image.setVisibility(View.GONE);


                String border = mMaskBorderCategpry.get(position);
                // Takes the text between the last slash and the first dot, so an entry like
                // border/heart.png gives heart for the event name.
                String // get file name from file path
                        maskName = border.substring(border.lastIndexOf("/") + 1, border.indexOf("."));
                Log.i("Event_Click", FirebaseEventUtils.clickMaskId + maskName);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickMaskId + maskName);

                setSelection(position);
            }
        });
        rvMask.setAdapter(adapter);
    }

    /**
     * Loads the border at this position into the overlay and records the shape at the same
     * position, keeping what is shown and what is cut out in step.
     */
    private void setSelection(int position) {
        Glide.with(mContext).load(AssetsHelper.getFilePath(mMaskBorderCategpry.get(position))).into(ivMask);
        selectedMask = mMaskCategpry.get(position);
    }

    /**
     * Clicks are wired per view in initActions, so the shared handler has nothing to do.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initActions() {

        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        ivDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i("Event_Click", FirebaseEventUtils.clickMaskSave);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickMaskSave);
                // A null drawable means no photo has been loaded yet, so there is nothing to mask.
                if (ivImage.getDrawable() == null) {
                    Toast.makeText(mContext, "Please add image for masking..", Toast.LENGTH_SHORT).show();
                } else {
                    if (maskImage == null) {
                        maskImage = new MaskImageTask();
                        maskImage.execute();

                    }
                }
            }
        });


        ivGallery.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkReadWritePermission();
            }
        });
        ivCamera.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkCameraPermission();
            }
        });
        ivCreation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Started for a result so that an image chosen in MaskedImageActivity can be
                // forwarded to this screen's caller in onActivityResult.
                startActivityForResult(new Intent(mContext, MaskedImageActivity.class), REQUEST_MASK);

            }
        });
    }

    /**
     * Requests camera and storage access together and opens the camera only when all are granted;
     * CameraHelper returns the uri the photo will be written to, kept in captureUri for the
     * result. A permanent denial shows the alert from Permission, any other denial a toast.
     */
    private void checkCameraPermission() {
        Dexter.withActivity(mContext)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            captureUri = CameraHelper.captureImage(mContext, REQUEST_CAMERA);
                        } else {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Permission.showPermissionsAlert(mContext);
                            } else {
                                Toast.makeText(mContext, "Permission Failed...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without an explanation lets the system prompt appear again
                        // after an earlier denial.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Same pattern for the gallery: read and write storage must both be granted before
     * GalleryActivity starts.
     */
    private void checkReadWritePermission() {
        Dexter.withActivity(mContext)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            spec.SelectionSpec.getCleanInstance();
                            startActivityForResult(new Intent(mContext, GalleryActivity.class), REQUEST_GALLERY);
                        } else {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Permission.showPermissionsAlert(mContext);
                            } else {
                                Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written out so the value survives the activity being destroyed while the camera app is
        // in front; onCreate reads it back.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            // The picker's result 101 carries the chosen photo's file path.
            if (resultCode == 101 && data != null) {
                // Only the first selected path is used.
                File file = new File(data.getStringArrayListExtra("extra_result_selection_path").get(0));
                addImage(file);
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    // The photo is read from the location handed to the camera, not from data,
                    // which this branch never looks at.
                    File file = new File(captureUri.getPath());
                    addImage(file);
                } catch (Exception e) {
                    Toast.makeText(mContext, getString(R.string.something_went_wrong) + " Please try again...", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_MASK) {
            if (resultCode == RESULT_OK) {
                // The uri from MaskedImageActivity is forwarded unchanged and this screen closes,
                // so the caller gets it just as it would a freshly masked image.
                final Uri rawImageuri = data.getData();

                Intent intent = new Intent();
                intent.setData(rawImageuri);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the hint, shows the border and photo layers and loads the file into the photo view.
     * Glide loads asynchronously, so reset() runs before the new picture is drawn.
     */
    private void addImage(File file) {
        relative_hint.setVisibility(View.GONE);
        ivMask.setVisibility(View.VISIBLE);
        ivImage.setVisibility(View.VISIBLE);
        iv_masked_image.setVisibility(View.GONE);
        Glide.with(mContext).load(file).into(ivImage);

        ivImage.reset();
    }

    @Override
    public void onAdmobLoad() {

    }

    @Override
    public void onAdmobClosed() {
        // Sends the path saved by MaskImageTask only after the ad is dismissed, in the same form
        // as the no-ad branch of onPostExecute.
        Intent intent = new Intent();
        intent.setData(Uri.parse(new File(maskPath).getPath()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAdmobFaild() {
        // A new load starts after a failure; until it succeeds isLoaded() is false and
        // onPostExecute returns the result without an ad.
        interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
    }

    @Override
    protected Activity getContext() {
        return this;
    }

    /**
     * Captures and saves the masked image off the main thread, showing the progress bar meanwhile,
     * and returns the saved file's path to onPostExecute.
     */
    public class MaskImageTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... voids) {

            // Output goes to the app-named folder on external storage, then its Masked subfolder;
            // each mkdir creates one level, so the parent is made first.
            String outDirectory = Environment.getExternalStorageDirectory() + File.separator + mContext.getString(R.string.app_name);
            File file = new File(outDirectory);
            if (!file.exists()) {
                new File(outDirectory).mkdir();
            }
            String maskedDirectory = outDirectory + File.separator + "Masked";
            File maskedFolder = new File(maskedDirectory);
            if (!maskedFolder.exists()) {
                new File(maskedDirectory).mkdir();
            }


            // The current time in milliseconds keeps successive saves from overwriting each other,
            // giving names like mask_ followed by the millisecond count and .png.
            String fileName = "mask_" + System.currentTimeMillis() + ".png";

            // Captures what square_image shows, then passes it to MaskHelper.getMaskBitmap with
            // the shape bitmap scaled and center-cropped to the capture's dimensions, so the two
            // line up; the output is what gets saved.
            Bitmap iconBitmap = BitmapHelper.getBitmap(square_image);
            iconBitmap = MaskHelper.getMaskBitmap(iconBitmap, BitmapHelper.scaleCenterCropBitmap(AssetsHelper.getBitmap(mContext, selectedMask), iconBitmap.getHeight(), iconBitmap.getWidth()));
            BitmapHelper.save(mContext, iconBitmap, maskedDirectory, fileName);

            // The path is rebuilt from the same directory and name passed to save.
            return maskedDirectory + File.separator + fileName;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // With ads on and an interstitial ready, the path is parked in maskPath and the result
            // goes out from onAdmobClosed; otherwise it goes out now.
            if (AdsUtil.isNeedToAdShow(mContext) && interstitial.isLoaded()) {
                maskPath = result;
                interstitial.show();
            } else {
                Intent intent = new Intent();
                // Parsing a bare file path gives a uri with no scheme whose path is the saved
                // file's path.
                intent.setData(Uri.parse(new File(result).getPath()));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
