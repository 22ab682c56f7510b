package com.example.app.ads.helper;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The splash's interstitial: preload loads one to keep; loadAndShow loads one and shows it as
 * soon as it is loaded; showPreloaded shows the one preload kept. After the ad (closed, failed,
 * or none to show) the given block runs. The flag is passed as the callers pass it (always
 * false); nothing tells what true changes.
 */
public class InterstitialAdHelper {

    private static InterstitialAd keptAd;
    private static Runnable afterKeptAd;

    public static void loadAndShow(Activity activity, boolean flag, final Runnable onDone) {
        final InterstitialAd[] ad = new InterstitialAd[1];
        ad[0] = com.syvitix.ads.admob.InterstitialAdHelper.getInstance().load(activity, new com.syvitix.ads.admob.InterstitialAdHelper.onAdmobAdListener() {
            @Override
            public void onAdmobLoad() {
                ad[0].show();
            }

            @Override
            public void onAdmobClosed() {
                onDone.run();
            }

            @Override
            public void onAdmobFaild() {
                onDone.run();
            }
        });
    }

    public static void showPreloaded(Activity activity, boolean flag, Runnable onDone) {
        if (keptAd != null && keptAd.isLoaded()) {
            afterKeptAd = onDone;
            keptAd.show();
        } else {
            onDone.run();
        }
    }

    public static void preload(Activity activity, boolean flag) {
        keptAd = com.syvitix.ads.admob.InterstitialAdHelper.getInstance().load(activity, new com.syvitix.ads.admob.InterstitialAdHelper.onAdmobAdListener() {
            @Override
            public void onAdmobLoad() {
            }

            @Override
            public void onAdmobClosed() {
                if (afterKeptAd != null) afterKeptAd.run();
                afterKeptAd = null;
            }

            @Override
            public void onAdmobFaild() {
            }
        });
    }
}
