/*
 * Turns a held touch into repeated clicks by posting one Runnable on the main looper. Down clicks
 * at once and schedules the Runnable after initialInterval. Each run reschedules itself after
 * normalInterval and then clicks. Up or cancel removes it and clears downView, the view the
 * repeats click.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once on touch down, then again after initialInterval ms and every normalInterval ms
 * while the view is held (the emoji panel's backspace).
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View downView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposted before the click, so each run begins normalInterval after the last one.
            // With 500 and 100, clicks fall at 0, 500, 600 and 700 ms.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downView = view;
                // Clears a pending repeat from an earlier touch, so a second down never leaves two
                // chains running.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                clickListener.onClick(view);
                // Returning true claims the gesture, so the up or cancel comes back to this
                // listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                downView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed; the repeats keep running until up or
        // cancel.
        return false;
    }
}
