/*
 * Builds an interstitial ad for the activity, starts loading it and returns it at once. The caller
 * decides when to show it. The SDK's load, failure and close events are logged and passed on, one
 * to one, to the caller's onAdmobAdListener. getInstance hands out one shared helper, created
 * lazily under the class lock. load keeps no state of its own, so each call makes an independent
 * ad.
 */
package com.syvitix.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * Loads interstitial ads. The caller keeps the returned ad, shows it once loaded and hears of its
 * load, close and failure through onAdmobAdListener.
 */
public class InterstitialAdHelper {

    private static final String TAG = "Ads_Interstitial";
    private static InterstitialAdHelper instance;

    public static synchronized InterstitialAdHelper getInstance() {
        if (instance == null) instance = new InterstitialAdHelper();
        return instance;
    }

    public InterstitialAd load(Activity activity, final onAdmobAdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded");
                listener.onAdmobLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onAdFailedToLoad: " + errorCode);
                listener.onAdmobFaild();
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed");
                listener.onAdmobClosed();
            }
        });
        // Loading only starts here and finishes later, so the returned ad is not ready to show
        // until onAdmobLoad fires.
        interstitialAd.loadAd(AdsHelper.getRequestId());
        return interstitialAd;
    }

    public interface onAdmobAdListener {
        void onAdmobLoad();

        void onAdmobClosed();

        void onAdmobFaild();
    }
}
