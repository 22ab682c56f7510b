// Stand-in for AdMob 19.x com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (play-services-ads
// is not served here).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
