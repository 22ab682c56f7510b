package com.appcenter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.appcenter.model.AdModel;
import com.example.app.appcenter.MoreAppsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.io.File;
import java.util.Random;

/**
 * Network state, the app-center full-screen ad, and the more apps / share / rate actions.
 */
public class AppHelper {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Folder of the app-center's downloaded full-screen ad images (<package_name>.jpg). */
    public static String getFullAdsOutputPath(Context context) {
        return context.getExternalFilesDir("full_ads").getAbsolutePath();
    }

    /**
     * Shows one downloaded full-screen ad image over the screen; a tap on it opens that app's
     * store page, back closes it. Nothing shows before an image was downloaded.
     */
    public static void showFullScreenAd(Activity activity) {
        if (AppCenterShare.full_ad.isEmpty()) {
            for (AdModel ad : AppCenterShare.al_ad_data) {
                File file = new File(getFullAdsOutputPath(activity), ad.getPackage_name().replace(".", "_") + ".jpg");
                if (file.length() > 0) AppCenterShare.full_ad.add(ad);
            }
        }
        if (AppCenterShare.full_ad.isEmpty()) return;
        AdModel ad = AppCenterShare.full_ad.get(new Random().nextInt(AppCenterShare.full_ad.size()));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeFile(getFullAdsOutputPath(activity) + File.separator + ad.getPackage_name().replace(".", "_") + ".jpg"));
        image.setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getApp_link())));
        });
        dialog.setContentView(image);
        dialog.show();
    }

    /** Opens the maker's more-apps screen for this app (it takes no ad setting, so isNeedToShowAds is not passed on). */
    public static void moreApp(Context context, boolean isNeedToShowAds) {
        Intent intent = new Intent(context, MoreAppsActivity.class);
        intent.putExtra("app_package_name", context.getPackageName());
        intent.putExtra("share_msg", getShareText(context));
        context.startActivity(intent);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(context));
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private static String getShareText(Context context) {
        return context.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
