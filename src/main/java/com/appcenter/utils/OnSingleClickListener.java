package com.appcenter.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within a second of the one before it.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) return;
        mLastClickTime = now;
        onSingleClick(v);
    }
}
