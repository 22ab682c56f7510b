/*
 * Builds and shows the app's modal dialogs: a pack-delete confirmation, an exit prompt that can
 * hold a native ad, a two-choice unlock popup (premium or rewarded video) with a preview image,
 * and a prompt to open the keyboard setup screen. Every method is static and must run on the UI
 * thread with a live Context. Results go back through the two nested listener interfaces, or
 * through finishAffinity and startActivity. The popup methods return their Dialog so the caller
 * can dismiss or update it later.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.EnableKeyboardActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.syvitix.ads.admob.NativeAdvanceHelper;
import com.syvitix.ads.admob.utils.AdsUtil;

public class DialogHelper {

    /**
     * Shows a Delete/Cancel alert. Delete calls listener.onDelete() before it dismisses the
     * dialog, so the callback runs while the dialog is still on screen.
     */
    public static void ConfirmationDialog(Context mContext, final onDeleteClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure want to delete this pack?");
        builder.setPositiveButton("Delete", (dialog, which) -> {
            listener.onDelete();
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog mAlert = builder.create();
        mAlert.show();
        // AlertDialog builds its message and button views only when it is shown, so these lookups
        // have to come after show(); run before it, they would return null and the setTypeface
        // calls would throw.
        TextView message = mAlert.getWindow().findViewById(android.R.id.message);
        Button btnDelete = mAlert.getWindow().findViewById(android.R.id.button1);
        Button btnCancel = mAlert.getWindow().findViewById(android.R.id.button2);
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/" + "BauhausStd-Medium.otf");
        message.setTypeface(face);
        btnDelete.setTypeface(face);
        btnCancel.setTypeface(face);
    }

    /**
     * Shows the exit prompt. The dialog cannot be cancelled, so the back key and outside taps do
     * not close it; only the two buttons do.
     */
    public static void exitDialog(final Activity activity) {
        Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.exit_dialog);
        mDialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show, without the default
        // dialog frame around it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnnoExit = mDialog.findViewById(R.id.btn_no);
        Button btnExit = mDialog.findViewById(R.id.btn_yes);

        // The native ad goes into fl_nativeAd only when AdsUtil allows ads; otherwise that
        // container keeps whatever the layout gives it.
        if (AdsUtil.isNeedToAdShow(activity)){
            FrameLayout fl_nativeAd = mDialog.findViewById(R.id.fl_nativeAd);
            NativeAdvanceHelper.loadAdLarge(activity, fl_nativeAd , false);
        }

        btnnoExit.setOnClickListener(v -> mDialog.dismiss());

        btnExit.setOnClickListener(v -> {
            mDialog.dismiss();
            // finishAffinity closes this activity and every activity below it in the task that has
            // the same affinity, which exits the app's visible stack.
            activity.finishAffinity();
        });
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width is 90% of the system display width, e.g. 1080 px gives 972 px; height wraps the
        // content.
        window.setLayout((int) (DisplayMetricsHandler.getScreenWidth() * 0.90), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Builds the unlock popup. The premium option reports onSelection(true) and the rewarded-video
     * option reports onSelection(false). Both dismiss the dialog first, so the listener may open
     * another screen without the popup left on top of it.
     */
    public static Dialog popupAdsDialog(Context mContext, RewardedAd rewardedAd, String iconPath, Drawable imgDrawable, Drawable partDrawable, final onSelectionListener listener) {
        Typeface typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-bold.otf");
        Typeface typefaceMedium = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf");

        Dialog dialog = new Dialog(mContext);
        // requestFeature has to come before setContentView; Android throws if a window feature is
        // requested after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_package);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Same 90% rule as exitDialog, but it uses this context's display metrics rather than the
        // system ones.
        dialog.getWindow().setLayout((int) (width * .9), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        //Elements initialization
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        TextView tvPreviewTitle = dialog.findViewById(R.id.tv_preview_title);
        ImageView ivPreview = dialog.findViewById(R.id.iv_preview);
        ImageView ivPart = dialog.findViewById(R.id.iv_part);
        ConstraintLayout clRewardVideo = dialog.findViewById(R.id.cl_reward_video);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView tvRewardVideo = dialog.findViewById(R.id.tv_reward_video);
        TextView tvRewardVideoHint = dialog.findViewById(R.id.tv_reward_video_hint);
        ConstraintLayout clPremium = dialog.findViewById(R.id.cl_premium);
        TextView tvPremium = dialog.findViewById(R.id.tv_premium);
        TextView tvPremiumHint = dialog.findViewById(R.id.tv_premium_hint);


        // With no rewarded ad ready, the video option is greyed to half opacity and cannot be
        // tapped, and the spinner is shown. Nothing here switches it back on, so a caller that
        // later loads the ad has to use the returned Dialog to reach these views.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            clRewardVideo.setClickable(false);
            clRewardVideo.setEnabled(false);
            clRewardVideo.setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);

        }

        // A null imgDrawable means there is only the icon path to preview. INVISIBLE hides the
        // overlay view but keeps its space, so the layout does not shift.
        if (imgDrawable == null) {
            ivPart.setVisibility(View.INVISIBLE);
            // Disk and memory caching are both off, so each time the popup opens the preview is
            // loaded again rather than taken from an older cached copy.
            Glide.with(mContext)
                    .load(iconPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.thumb_gif)
                    .into(ivPreview);
        } else {
            ivPart.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(imgDrawable)
                    .placeholder(R.drawable.thumb_gif)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivPreview);

            // The part overlay is optional. When partDrawable is null, ivPart stays visible but
            // shows whatever the layout gave it.
            if (partDrawable != null) {
                Glide.with(mContext)
                        .load(partDrawable)
                        .placeholder(R.drawable.thumb_gif)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ivPart);
            }
        }

        // Close calls onClosed before dismiss; the two options do the reverse.
        ivClose.setOnClickListener(view -> {
            listener.onClosed();
            dialog.dismiss();
        });

        clPremium.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSelection(true);
        });

        clRewardVideo.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSelection(false);
        });

        tvPreviewTitle.setTypeface(typefaceBold);
        tvRewardVideo.setTypeface(typefaceMedium);
        tvRewardVideoHint.setTypeface(typefaceMedium);
        tvPremium.setTypeface(typefaceMedium);
        tvPremiumHint.setTypeface(typefaceMedium);


        dialog.show();

        return dialog;
    }

    /**
     * Same popup and layout as popupAdsDialog, but the reward texts are rewritten for a keyboard,
     * and the preview always comes from iconPath with the overlay hidden.
     */
    public static Dialog popupAdsDialogKeyboard(Context mContext, RewardedAd rewardedAd, String iconPath, final onSelectionListener listener) {
        Typeface typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-bold.otf");
        Typeface typefaceMedium = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf");

        Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_package);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout((int) (width * .9), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        //Elements initialization
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        TextView tvPreviewTitle = dialog.findViewById(R.id.tv_preview_title);
        ImageView ivPreview = dialog.findViewById(R.id.iv_preview);
        ImageView ivPart = dialog.findViewById(R.id.iv_part);
        ConstraintLayout clRewardVideo = dialog.findViewById(R.id.cl_reward_video);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView tvRewardVideo = dialog.findViewById(R.id.tv_reward_video);
        TextView tvRewardVideoHint = dialog.findViewById(R.id.tv_reward_video_hint);
        ConstraintLayout clPremium = dialog.findViewById(R.id.cl_premium);
        TextView tvPremium = dialog.findViewById(R.id.tv_premium);
        TextView tvPremiumHint = dialog.findViewById(R.id.tv_premium_hint);

        tvRewardVideo.setText("Get the Keyboard free");
        tvRewardVideoHint.setText("Watch video and get keyboard free");

        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            clRewardVideo.setClickable(false);
            clRewardVideo.setEnabled(false);
            clRewardVideo.setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);

        }
        ivPart.setVisibility(View.INVISIBLE);
        Glide.with(mContext)
                .load(iconPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.thumb_gif)
                .into(ivPreview);

        ivClose.setOnClickListener(view -> {
            listener.onClosed();
            dialog.dismiss();
        });

        clPremium.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSelection(true);
        });

        clRewardVideo.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSelection(false);
        });

        tvPreviewTitle.setTypeface(typefaceBold);
        tvRewardVideo.setTypeface(typefaceMedium);
        tvRewardVideoHint.setTypeface(typefaceMedium);
        tvPremium.setTypeface(typefaceMedium);
        tvPremiumHint.setTypeface(typefaceMedium);
        dialog.show();

        return dialog;
    }

    /**
     * mContext must be an Activity; anything else throws ClassCastException on the cast. The
     * dialog cannot be cancelled, so only the yes and no images close it.
     */
    public static void EnableKeyboardPopup(Context mContext) {
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        // It is inflated with no parent because AlertDialog attaches the view itself through
        // setView.
        View dl = layoutInflater.inflate(R.layout.layout_enable_keyboard, null);
        TextView tvHint = dl.findViewById(R.id.tv_hint);
        ImageView ivKeyboard = dl.findViewById(R.id.iv_keyboard);
        ImageView ivYes = dl.findViewById(R.id.iv_yes);
        ImageView ivNo = dl.findViewById(R.id.iv_no);
        Typeface typeface1 = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/" + "BauhausStd-bold.otf");
        tvHint.setTypeface(typeface1);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dl);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It opens EnableKeyboardActivity first and then dismisses the prompt.
                mContext.startActivity(EnableKeyboardActivity.createIntent((Activity) mContext, null));
                dialog.dismiss();
            }
        });

        ivNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Callbacks from the unlock popups. isPurchase is true for the premium option and false for
     * the rewarded-video option.
     */
    public interface onSelectionListener {
        void onClosed();
        void onSelection(boolean isPurchase);
    }

    public interface onDeleteClickListener {
        void onDelete();
    }

}
