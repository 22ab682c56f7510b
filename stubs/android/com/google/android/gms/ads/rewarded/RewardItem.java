// Stand-in for AdMob 19.x com.google.android.gms.ads.rewarded.RewardItem (play-services-ads is not
// served here): the reward a shown rewarded ad grants; the app reads none of its members.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
