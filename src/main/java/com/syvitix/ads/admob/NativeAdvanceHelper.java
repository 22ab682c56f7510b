/*
 * Fills a frame with either a banner through BannerHelper or a native ad inflated from the large
 * or small layout. loadAd finds the frame in the activity by id and switches on LARGE, SMALL and
 * BANNER. loadAdLarge and loadAdSmall go straight to the native path. Each path hides the frame
 * first and shows it only from an onAdLoaded listener, so a failed load leaves the frame hidden.
 */
package com.syvitix.ads.admob;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * Loads a native ad (large or small) or a banner into a frame. The frame stays hidden until the ad
 * has loaded.
 */
public class NativeAdvanceHelper {

    public static final int LARGE = 0;
    public static final int SMALL = 1;
    public static final int BANNER = 2;

    /**
     * Every caller passes false for the flag; nothing in the code tells what true would change.
     */
    public static void loadAdLarge(Activity activity, FrameLayout frameLayout, boolean flag) {
        loadNative(activity, frameLayout, R.layout.layout_native_ad_large);
    }

    public static void loadAdSmall(Activity activity, FrameLayout frameLayout) {
        loadNative(activity, frameLayout, R.layout.layout_native_ad_small);
    }

    /**
     * Loads the ad of the given type (LARGE, SMALL or BANNER) into the activity's frame frameId.
     */
    public static void loadAd(Activity activity, int frameId, int type) {
        FrameLayout frameLayout = activity.findViewById(frameId);
        // Only BANNER goes to the banner helper; any other value, known or not, takes the native
        // path.
        if (type == BANNER) {
            BannerHelper.load(activity, frameLayout);
        } else {
            // Any type other than LARGE gets the small layout. For example, type 1 (SMALL) and an
            // unlisted 5 both inflate layout_native_ad_small.
            loadNative(activity, frameLayout, type == LARGE ? R.layout.layout_native_ad_large : R.layout.layout_native_ad_small);
        }
    }

    private static void loadNative(final Activity activity, final FrameLayout frameLayout, final int layout) {
        frameLayout.setVisibility(View.GONE);
        new AdLoader.Builder(activity, activity.getString(R.string.native_ad_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The frame is passed as parent only for layout parameters and the view is
                        // not attached (false), so the frame can be cleared first and the view
                        // added once.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(layout, frameLayout, false);
                        // The headline and body views are registered with the ad view and filled
                        // before setNativeAd ties the ad to this view.
                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                        adView.setNativeAd(nativeAd);
                        // Removing earlier children keeps only the newest native ad when the same
                        // frame is loaded again.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Ads_Native", "onAdFailedToLoad: " + errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        // The frame becomes visible from the ad listener rather than from the
                        // native-ad callback that adds the view.
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                })
                .build().loadAd(AdsHelper.getRequestId());
    }
}
