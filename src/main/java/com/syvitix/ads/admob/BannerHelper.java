/*
 * Shows one banner at a time in a given frame and passes the screen's pause, resume and destroy on
 * to it. The single AdView sits in a static field shared by load and the lifecycle methods.
 * onPause and onResume do nothing while no banner exists, and onDestroy clears the field, so a
 * second call has no effect.
 */
package com.syvitix.ads.admob;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * The banner shown on screen: loaded into a frame, then paused, resumed and destroyed with its
 * screen.
 */
public class BannerHelper {

    private static AdView adView;

    /**
     * The frame stays hidden until the banner loads.
     */
    static void load(Activity activity, final FrameLayout frameLayout) {
        // Destroying the previous banner first keeps at most one AdView alive, since the static
        // field is about to be overwritten while the old view may still be loading.
        onDestroy();
        frameLayout.setVisibility(View.GONE);
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
        // Clearing the frame drops any earlier ad view before the new banner is added, so the
        // frame holds only this one.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd(AdsHelper.getRequestId());
    }

    public static void onPause() {
        if (adView != null) adView.pause();
    }

    public static void onResume() {
        if (adView != null) adView.resume();
    }

    public static void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
