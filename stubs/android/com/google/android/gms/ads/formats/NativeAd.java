// Stand-in for AdMob 19.x com.google.android.gms.ads.formats.NativeAd (play-services-ads is not served
// here): only its Image type is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
