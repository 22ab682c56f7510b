// Part of the AdMob 19.x stand-in (play-services-ads is not served here): every answer of the
// stand-in reaches its callback on the main thread, as the real SDK delivers them, right away.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class Ads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Ads() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
