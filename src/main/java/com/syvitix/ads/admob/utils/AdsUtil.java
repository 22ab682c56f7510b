/*
 * Small static checks for ad display: whether ads are still enabled according to AdsPrefs, and a
 * number-pattern test.
 */
package com.syvitix.ads.admob.utils;

import android.content.Context;

public class AdsUtil {
    public static boolean isNeedToAdShow(Context ct) {
        return !AdsPrefs.contain(ct, "is_ads_removed")
                || !AdsPrefs.getBoolean(ct, "is_ads_removed");
    }

    /**
     * Tests value/7 rounded to six places: 9/7 rounds to 1.285714 and matches, while 7 gives 1.0
     * and fails.
     */
    public static boolean isFromSeries(int value) {
        double ratio = (double) value / 7;
        double rounded = round(ratio, 6);
        return String.valueOf(rounded).endsWith(".285714");
    }

    public static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}
