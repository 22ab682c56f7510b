package com.ixlefen.maker.funny.face.animated.avatar.subscription.sliderviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Shows one image of a list at a time; each run of its timer task moves to the next one, round
 * the list.
 */
public class SliderView extends FrameLayout {

    private final ImageView imageView;
    private ArrayList<Integer> images = new ArrayList<>();
    private int current;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImages(ArrayList<Integer> images) {
        this.images = images;
        show(0);
    }

    /**
     * A task for a java.util.Timer: the slide changes on the UI thread.
     */
    public TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                post(() -> show(current + 1));
            }
        };
    }

    private void show(int position) {
        if (images.isEmpty()) return;
        current = position % images.size();
        imageView.setImageResource(images.get(current));
    }
}
