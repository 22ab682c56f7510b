// Stand-in for AdMob 19.x com.google.android.gms.ads.formats.MediaView (play-services-ads is not served
// here): an empty frame (the stand-in's ads carry no media).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
