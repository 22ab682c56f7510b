/*
 * Wraps the Google Mobile Ads rewarded-video flow behind one lazily created shared instance. load
 * builds a RewardedAd for the ad unit id in a string resource, starts the request, and returns the
 * ad at once, before it is ready. The load callback later reports the ad's isLoaded state. The
 * caller keeps the returned ad and passes it to show, which displays it only if loaded and sends
 * close, failure and reward events to the listener so a fresh ad can be loaded.
 */
package com.syvitix.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * Encapsulates fetching and showing a rewarded video ad.
 */
public class RewardVideoHelper {


    private String TAG = "Ads_" + "Ads";
    private static RewardVideoHelper instance = null;

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from both creating one.
     */
    public static RewardVideoHelper getInstance() {
        if (instance == null) {
            synchronized (RewardVideoHelper.class) {
                if (instance == null) {
                    instance = new RewardVideoHelper();
                }
            }
        }
        return instance;
    }

    public RewardedAd load(Activity activity, final onAdLoadCallback loadCallback) {
        RewardedAd rewardedAd = new RewardedAd(activity, activity.getString(R.string.reward_video_ad_id));

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                Log.i(TAG, "onRewardedAdLoaded");
                // A null loadCallback is allowed and simply skipped; both success and failure
                // report the ad's own isLoaded value rather than a fixed flag.
                if (loadCallback != null)
                    loadCallback.isLoaded(rewardedAd.isLoaded());
            }


            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.e(TAG, "onRewardedAdFailedToLoadL:" + errorCode);
                if (loadCallback != null)
                    loadCallback.isLoaded(rewardedAd.isLoaded());
            }
        };
        rewardedAd.loadAd(AdsHelper.getRequestId(), adLoadCallback);

        return rewardedAd;
    }


    /**
     * When the ad is not loaded this only writes a debug log and no listener method fires; a
     * loaded ad needs a non-null adListener, since every callback calls it.
     */
    public void show(Activity activity, RewardedAd rewardedAd, final onAdmobAdListener adListener) {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    Log.i(TAG, "onRewardedAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    Log.i(TAG, "onRewardedAdClosed");
                    // Closing and failing to show both end in onShouldReload, the signal to load
                    // another ad.
                    adListener.onShouldReload();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    Log.i(TAG, "onUserEarnedReward");
                    adListener.onUserEarnedReward();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                    Log.e(TAG, "onRewardedAdFailedToShow:" + errorCode);
                    adListener.onShouldReload();
                }
            };
            rewardedAd.show(activity, adCallback);
        } else {
            Log.d(TAG, "The rewarded ad wasn't loaded yet.");
        }
    }


    public interface onAdLoadCallback {
        void isLoaded(boolean isLoaded);
    }

    public interface onAdmobAdListener {
        void onShouldReload();

        void onUserEarnedReward();
    }
}
