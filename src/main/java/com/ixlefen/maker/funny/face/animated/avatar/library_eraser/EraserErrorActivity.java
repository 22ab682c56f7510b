/*
 * An Android screen for editing a shared bitmap with four tools: magic, erase, repair and move,
 * each of which puts a HoverView into a matching mode. onCreate looks up the views and wires the
 * listeners. A one-shot global-layout listener then reads the container height, takes
 * Share.SELECTED_BITMAP, scales it to fit and builds the HoverView, and only after that runs
 * initData and setSelector, because both call into mHoverView. The SELECTED field and
 * HoverView.getMode decide which sliders are visible and whether a size is saved under
 * "eraser_size" or "repair_size". The crop button saves the view and finishes with RESULT_OK.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_eraser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;
import com.ixlefen.maker.funny.face.animated.avatar.library_gallery.common.Share;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DisplayMetricsHandler;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

public class EraserErrorActivity extends Activity implements View.OnClickListener {
    /**
     * Used by resetCircleSize as the first stored value for both "eraser_size" and "repair_size"
     * when either key is absent.
     */
    public static final int DEFAULT_ERASER_SIZE = 50;
    public static final int DEFAULT_STROKE_SIZE = 7;
    private static final String TAG = EraserErrorActivity.class.getSimpleName();
    /**
     * Set to the current instance in onCreate; the size slider's stop-tracking listener passes it
     * to SharedPrefs.save.
     */
    public static Activity activity;
    /**
     * Takes Share.SELECTED_BITMAP on the first layout pass, then is replaced by its scaled copy
     * before the HoverView is built from it.
     */
    public static Bitmap bitmap;
    public static Bitmap bitmap2;
    public static EraserErrorActivity ImageEditorActivity1;
    /**
     * Filled in setBitmapHeightAndWidth as 110 dp and 60 dp in pixels; at density 2.0 that is 220
     * and 120.
     */
    int actionBarHeight;
    int bottombarHeight;
    private ImageView btnFBack;
    private ImageView btnFCrop;
    private ImageView ivBgSelect;
    private ImageView ivErase;
    private ImageView ivEraser;
    private ImageView ivMagic;
    private ImageView ivOffset;
    private ImageView ivRedo;
    private ImageView ivRepair;
    private ImageView ivUndo;
    private ImageView ivZoom;
    private LinearLayout linearEraser;
    private LinearLayout linearOffset;
    double mDensity;
    HoverView mHoverView;
    private RelativeLayout mainLayout;
    ProgressDialog progressDialog;
    private SeekBar sb_eraser_size;
    private SeekBar sb_magic;
    private SeekBar sb_offset;
    /**
     * Screen width in pixels and the measured container height, used as the HoverView's layout
     * size, not the bitmap's size.
     */
    int viewHeight;
    int viewWidth;
    /**
     * Tool ids that setSelector switches on; each maps to one HoverView mode except that magic
     * also zeroes the erase offset.
     */
    private final int SELECTED_MAGIC = 1;
    private final int SELECTED_ERASER = 2;
    private final int SELECTED_REPAIRED = 3;
    private final int SELECTED_ZOOM = 4;
    /**
     * Holds one of the SELECTED_* values, which setSelector switches on. Starting at
     * SELECTED_MAGIC makes the first setSelector call open magic mode.
     */
    private int SELECTED = SELECTED_MAGIC;
    /**
     * Toggled by changeBackground; starting at true means the first tap sets bg_light_photo and
     * marks ivBgSelect selected.
     */
    boolean is_light_bg = true;
    /**
     * final_width is the scaled bitmap width; tl_height is mainLayout's measured height, captured
     * once in the layout listener.
     */
    int final_width = 0;
    int tl_height = 0;
    private boolean isFromPause = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e(TAG, "onCreate: ");
        activity = this;
        setContentView(R.layout.activity_eraser_error);
        ImageEditorActivity1 = this;

        // Views must be looked up before initAction touches them; initData waits for the HoverView.
        initViews();
        initAction();
    }

    /**
     * Clears all four tool selections and hides the magic slider and both size and offset rows, so
     * only the views for the current SELECTED value end up shown.
     */
    private void setSelector() {
        this.ivMagic.setSelected(false);
        this.ivErase.setSelected(false);
        this.ivRepair.setSelected(false);
        this.ivZoom.setSelected(false);
        this.sb_magic.setVisibility(View.GONE);
        this.linearEraser.setVisibility(View.GONE);
        this.linearOffset.setVisibility(View.GONE);
        switch (this.SELECTED) {
            case SELECTED_MAGIC:
                this.sb_magic.setVisibility(View.VISIBLE);
                this.ivMagic.setSelected(true);
                this.mHoverView.switchMode(HoverView.MAGIC_MODE);
                this.mHoverView.setEraseOffset(0);
                return;
            case SELECTED_ERASER:
                this.linearEraser.setVisibility(View.VISIBLE);
                this.linearOffset.setVisibility(View.VISIBLE);
                this.ivEraser.setImageResource(R.drawable.ic_edit_seek_eraser);
                this.ivErase.setSelected(true);
                resetCircleSize();
                // Erase and repair keep separate saved sizes, so switching tools restores the size
                // last used with that tool.
                this.mHoverView.setEraseOffset(SharedPrefs.getInt(getApplicationContext(), "eraser_size"));
                // onStop and the size slider test getMode() == HoverView.ERASE_MODE to mean
                // "eraser".
                this.mHoverView.switchMode(HoverView.ERASE_MODE);
                return;
            case SELECTED_REPAIRED:
                this.linearEraser.setVisibility(View.VISIBLE);
                this.linearOffset.setVisibility(View.VISIBLE);
                this.ivEraser.setImageResource(R.drawable.ic_edit_seek_repair);
                this.ivRepair.setSelected(true);
                resetCircleSize();
                this.mHoverView.setEraseOffset(SharedPrefs.getInt(getApplicationContext(), "repair_size"));
                this.mHoverView.switchMode(HoverView.UNERASE_MODE);
                return;
            case SELECTED_ZOOM:
                this.ivZoom.setSelected(true);
                this.mHoverView.switchMode(HoverView.MOVING_MODE);
                return;
            default:
                return;
        }
    }

    /**
     * Runs only from the posted setup, after mHoverView exists. resetCircleSize runs first so
     * "eraser_size" is stored before it is read; on a first run that gives 50, not the fallback 0.
     * Any exception is printed and the remaining steps are skipped.
     */
    private void initData() {
        try {
            resetCircleSize();
            this.sb_eraser_size.setProgress(SharedPrefs.getInt(getApplicationContext(), "eraser_size", 0));
            this.mHoverView.switchMode(HoverView.MAGIC_MODE);
            resetSeekBar();
            // The offset slider keeps its layout value unless onStop has saved one earlier.
            if (SharedPrefs.contain(this, "eraser_offset")) {
                this.sb_offset.setProgress(SharedPrefs.getInt(this, "eraser_offset"));
            }
            this.mHoverView.setCircleSpace(this.sb_offset.getProgress());
            // The secondary track, the background and the thumb are tinted white.
            changeSeekbarColor(this.sb_offset, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            changeSeekbarColor(this.sb_eraser_size, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs initViews to have run, since every listener is attached to a looked-up view; the tool
     * listeners assume mHoverView already exists when tapped.
     */
    private void initAction() {
        ivMagic.setOnClickListener(v -> {
            SELECTED = SELECTED_MAGIC;
            setSelector();
            mHoverView.switchMode(HoverView.MAGIC_MODE);
            resetSeekBar();
        });
        ivErase.setOnClickListener(v -> {
            SELECTED = SELECTED_ERASER;
            setSelector();
            // Called again here because getMode now reports the new mode, so resetCircleSize loads
            // the matching saved size into the size slider.
            resetCircleSize();
            mHoverView.setEraseOffset(SharedPrefs.getInt(getApplicationContext(), "eraser_size"));
        });
        ivRepair.setOnClickListener(v -> {
            SELECTED = SELECTED_REPAIRED;
            setSelector();
            resetCircleSize();
            mHoverView.setEraseOffset(SharedPrefs.getInt(getApplicationContext(), "repair_size"));
        });
        ivZoom.setOnClickListener(v -> {
            SELECTED = SELECTED_ZOOM;
            setSelector();
        });
        btnFCrop.setOnClickListener(v -> completeEdit());
        btnFBack.setOnClickListener(v -> onBackPressed());
        sb_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In magic and move modes the slider value is only kept on the slider; initData
                // and setBitmapHeightAndWidth push it to the HoverView later.
                if (mHoverView.getMode() == HoverView.ERASE_MODE || HoverView.UNERASE_MODE == mHoverView.getMode()) {
                    mHoverView.setCircleSpace(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_eraser_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each step is applied at once. Because setProgress also calls this, resetCircleSize
            // loading a saved size updates the HoverView as well.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mHoverView.setEraseOffset(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Saves only when the finger lifts, under the key for the current mode; in magic or
            // move mode nothing is stored.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mHoverView.getMode() == HoverView.ERASE_MODE) {
                    SharedPrefs.save(EraserErrorActivity.activity, "eraser_size", sb_eraser_size.getProgress());
                } else if (mHoverView.getMode() == HoverView.UNERASE_MODE) {
                    SharedPrefs.save(EraserErrorActivity.activity, "repair_size", sb_eraser_size.getProgress());
                }
            }
        });
        sb_magic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each change reruns magicEraseBitmap with the new threshold and then redraws, so the
            // effect follows the slider live.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    mHoverView.setMagicThreshold(seekBar.getProgress());
                    mHoverView.magicEraseBitmap();
                    mHoverView.invalidateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        // Registering on a dead observer would throw, so the listener and dialog are set up only
        // while it is alive.
        if (vto.isAlive()) {
            progressDialog = Share.createProgressDialog(activity);
            // setBitmapHeightAndWidth dismisses this dialog only if it is showing.
            progressDialog.setCancelable(false);
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Below JELLY_BEAN the body is skipped and the listener stays registered, so
                    // no HoverView is built on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed first so the bitmap setup runs once, although layout passes
                        // repeat.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Read here because the height is only known after measurement; onCreate
                        // would see 0.
                        tl_height = mainLayout.getMeasuredHeight();
                        try {
                            EraserErrorActivity.bitmap = Share.SELECTED_BITMAP;
                            setBitmapHeightAndWidth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initViews() {
        btnFCrop = findViewById(R.id.iv_more);
        btnFBack = findViewById(R.id.iv_back);
        sb_offset = findViewById(R.id.sb_offset);
        sb_magic = findViewById(R.id.magic_seekbar);
        sb_eraser_size = findViewById(R.id.sb_eraser_size);
        mainLayout = findViewById(R.id.freeCropLay);
        ivUndo = findViewById(R.id.iv_undo);
        ivRedo = findViewById(R.id.iv_redo);
        ivMagic = findViewById(R.id.iv_magic);
        ivErase = findViewById(R.id.iv_erase);
        ivRepair = findViewById(R.id.iv_repair);
        ivZoom = findViewById(R.id.iv_zoom);
        ivBgSelect = findViewById(R.id.iv_bg_select);
        linearOffset = findViewById(R.id.linear_offset);
        ivOffset = findViewById(R.id.iv_offset);
        linearEraser = findViewById(R.id.linear_eraser);
        ivEraser = findViewById(R.id.iv_eraser);
        // Undo and redo start disabled and dimmed to 0.3 because no edit exists yet;
        // updateUndoButton and updateRedoButton enable them later.
        ivRedo.setEnabled(false);
        ivRedo.setAlpha(0.3f);
        ivUndo.setEnabled(false);
        ivUndo.setAlpha(0.3f);
    }

    private void setBitmapHeightAndWidth() {
        mDensity = getResources().getDisplayMetrics().density;
        actionBarHeight = (int) (110.0d * mDensity);
        bottombarHeight = (int) (60.0d * mDensity);
        // Posted so the work runs after the current layout pass, using the tl_height just
        // captured.
        mainLayout.post(new Runnable() {
            public void run() {
                try {
                    // With no bitmap, no HoverView is created and initData and setSelector never
                    // run.
                    if (bitmap == null) {
                        return;
                    }
                    // Zero sizes are skipped because both sizes are divisors in the scaling below.
                    if (bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                        int temp_height;
                        viewWidth = getResources().getDisplayMetrics().widthPixels;
                        viewHeight = tl_height;
                        int currentNecessaryBgHeight = tl_height;
                        // Height the image would have if scaled to the screen width. Example: a
                        // 800x1200 bitmap on a 1080 px width gives 1620; with tl_height 1500 that
                        // exceeds the container, so temp_height becomes 1500.
                        int imageH = (DisplayMetricsHandler.getScreenWidth() * EraserErrorActivity.bitmap.getHeight()) / EraserErrorActivity.bitmap.getWidth();
                        if (imageH <= currentNecessaryBgHeight) {
                            temp_height = imageH;
                        } else {
                            temp_height = currentNecessaryBgHeight;
                        }
                        Share.h = temp_height;
                        // Width is derived back from the chosen height to keep the aspect ratio,
                        // rounded up; for the example, ceil(1500*800/1200) = 1000, so the bitmap
                        // becomes 1000x1500.
                        final_width = (int) Math.ceil((((float) temp_height) * ((float) EraserErrorActivity.bitmap.getWidth())) / ((float) EraserErrorActivity.bitmap.getHeight()));
                        bitmap = Bitmap.createScaledBitmap(bitmap, final_width, temp_height, true);
                        // The view is sized to the whole container while the bitmap keeps its own
                        // scaled size; CENTER_IN_PARENT centres the view in mainLayout.
                        mHoverView = new HoverView(EraserErrorActivity.this, bitmap, final_width, Share.h, viewWidth, viewHeight);
                        RelativeLayout.LayoutParams mViewParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                        mViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mHoverView.setLayoutParams(mViewParams);
                        mainLayout.addView(mHoverView);
                        mHoverView.setCircleSpace(20);
                        if (EraserErrorActivity.this.progressDialog != null && EraserErrorActivity.this.progressDialog.isShowing()) {
                            EraserErrorActivity.this.progressDialog.dismiss();
                        }
                        // Replaces the 20 set above with the slider's current value, once the
                        // dialog is gone.
                        mHoverView.setCircleSpace(sb_offset.getProgress());
                        Share.isFromHomeAgain = false;
                        Share.isFromHomeForChange = false;
                        // Restores the saved sizes and applies the SELECTED mode only now,
                        // because initData and setSelector need mHoverView.
                        initData();
                        setSelector();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires the progress drawable to be a LayerDrawable with progress, secondaryProgress and
     * background layers; otherwise the cast or a null layer throws. The thumb takes
     * secondaryProgressColor, and SRC_ATOP keeps each drawable's shape while replacing its colour.
     */
    public void changeSeekbarColor(SeekBar seekbar, int progressColor, int secondaryProgressColor, int backgroundColor) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable progressBarDrawable = (LayerDrawable) seekbar.getProgressDrawable();
        Drawable progressDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgressDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable backgroundDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thmbDrawable = seekbar.getThumb();
        progressDrawable.setColorFilter(progressColor, mode);
        secondaryProgressDrawable.setColorFilter(secondaryProgressColor, mode);
        backgroundDrawable.setColorFilter(backgroundColor, mode);
        thmbDrawable.setColorFilter(secondaryProgressColor, mode);
        progressBarDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        progressBarDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgressDrawable);
        progressBarDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
    }

    /**
     * Redoes one step in the HoverView, then refreshes both buttons, since a redo can make undo
     * available and use up the redo history.
     */
    public void onClickRedo(View view) {
        Log.e("TAG","onClickRedo");
        this.mHoverView.redo();
        updateUndoButton();
        updateRedoButton();
    }

    /**
     * Stores the size under the key for the current mode and always stores the offset, so initData
     * and resetCircleSize restore them next time. Any exception is printed and ignored.
     */
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "onStop");
        try {
            if (mHoverView.getMode() >= 0) {
                if (sb_eraser_size != null && mHoverView.getMode() == HoverView.ERASE_MODE) {
                    SharedPrefs.save(this, "eraser_size", sb_eraser_size.getProgress());

                } else if (sb_eraser_size != null && mHoverView.getMode() == HoverView.UNERASE_MODE) {
                    SharedPrefs.save(this, "repair_size", sb_eraser_size.getProgress());
                }
                if (sb_offset != null) {
                    SharedPrefs.save(this, "eraser_offset", sb_offset.getProgress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First seeds both keys with DEFAULT_ERASER_SIZE if absent. Then it loads the size slider only
     * in erase or unerase mode, so in magic or move mode the slider keeps its value.
     */
    public void resetCircleSize() {
        if (!SharedPrefs.contain(getApplicationContext(), "eraser_size")) {
            SharedPrefs.save(getApplicationContext(), "eraser_size", DEFAULT_ERASER_SIZE);
        }
        if (!SharedPrefs.contain(getApplicationContext(), "repair_size")) {
            SharedPrefs.save(getApplicationContext(), "repair_size", DEFAULT_ERASER_SIZE);
        }
        if (SharedPrefs.contain(this, "eraser_size") && mHoverView.getMode() == HoverView.ERASE_MODE) {
            this.sb_eraser_size.setProgress(SharedPrefs.getInt(this, "eraser_size"));
        } else if (SharedPrefs.contain(this, "repair_size") && mHoverView.getMode() == HoverView.UNERASE_MODE) {
            this.sb_eraser_size.setProgress(SharedPrefs.getInt(this, "repair_size"));
        }
        Log.e("resetCircleSize", "ERASER_SIZE --> " + SharedPrefs.getInt(getApplicationContext(), "eraser_size", 0));
        Log.e("resetCircleSize", "REPAIR_SIZE --> " + SharedPrefs.getInt(getApplicationContext(), "repair_size", 0));
    }

    /**
     * updateUndoButton repeats the same check right after, so a disabled undo button ends at alpha
     * 0.3 rather than the 0.5 set here.
     */
    public void onClickUndo(View view) {
        Log.e("TAG","onClickUndo");
        mHoverView.undo();
        if (mHoverView.checkUndoEnable()) {
            Log.e("TAG","if");
            ivUndo.setEnabled(true);
            ivUndo.setAlpha(1.0f);
        } else {
            Log.e("TAG","else");
            ivUndo.setEnabled(false);
            ivUndo.setAlpha(0.5f);
        }
        updateUndoButton();
        updateRedoButton();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View view) {

    }

    /**
     * Swaps between the two background drawables on mainLayout; the HoverView sits on top, so the
     * chosen background shows through erased areas.
     */
    public void changeBackground(View view) {
        try {
            if (is_light_bg) {
                Log.e("TAG","changeBackground if:==>");
                is_light_bg = false;
                mainLayout.setBackgroundResource(R.drawable.bg_light_photo);
                ivBgSelect.setSelected(true);
            } else {
                Log.e("TAG","changeBackground else:==>");
                is_light_bg = true;
                mainLayout.setBackgroundResource(R.drawable.bg_dark_photo);
                ivBgSelect.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled state and full opacity follow HoverView.checkUndoEnable; disabled buttons are dimmed
     * to 0.3.
     */
    public void updateUndoButton() {
        if (mHoverView.checkUndoEnable()) {
            Log.e("TAG","updateUndoButton if");
            ivUndo.setEnabled(true);
            ivUndo.setAlpha(1.0f);
        } else {
            Log.e("TAG","updateUndoButton else");
            ivUndo.setEnabled(false);
            ivUndo.setAlpha(0.3f);
        }
    }

    /**
     * Same rule as updateUndoButton, driven by HoverView.checkRedoEnable.
     */
    public void updateRedoButton() {
        if (mHoverView.checkRedoEnable()) {
            Log.e("TAG","updateRedoButton if");
            ivRedo.setEnabled(true);
            ivRedo.setAlpha(1.0f);
        } else {
            Log.e("TAG","updateRedoButton else");
            ivRedo.setEnabled(false);
            ivRedo.setAlpha(0.3f);
        }
    }

    /**
     * Returns the magic slider and threshold to 0. setProgress fires the slider listener only if
     * the value changes, and that listener then reruns magicEraseBitmap at threshold 0.
     */
    public void resetSeekBar() {
        sb_magic.setProgress(0);
        mHoverView.setMagicThreshold(0);
    }

    /**
     * mHoverView.save runs before finish so the edit is stored before the caller gets RESULT_OK;
     * the result Intent carries no extras.
     */
    public void completeEdit() {
        Log.e("completeEdit", "-------v--------");
        mHoverView.save();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

}
