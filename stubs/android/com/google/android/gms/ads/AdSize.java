// Stand-in for AdMob 19.x com.google.android.gms.ads.AdSize (play-services-ads is not served here).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
