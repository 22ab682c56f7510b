/*
 * Reads the interstitial switch from a boolean resource, so each build configuration can turn it
 * on or off.
 */
package utils;

import android.content.Context;

import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * The app's ad configuration (res/values/premium_ads.xml).
 */
public class AdsConfig {
    public static boolean isInterstitialEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.interstitial_enabled);
    }
}
