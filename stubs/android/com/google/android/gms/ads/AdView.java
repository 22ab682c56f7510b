// Stand-in for AdMob 19.x com.google.android.gms.ads.AdView (play-services-ads is not served here):
// a banner view that loads at once and shows nothing from a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Ads.post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    // Nothing plays in the stand-in's banner: pause and resume have nothing to hold or restart.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
