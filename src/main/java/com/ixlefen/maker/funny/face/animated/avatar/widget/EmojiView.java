package com.ixlefen.maker.funny.face.animated.avatar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One layer of the emoji: an image the user drags with one finger and zooms/rotates with two,
 * only while the view is enabled. A disabled layer lets touches through to the layer below.
 */
public class EmojiView extends AppCompatImageView {

    private boolean isEmpty = true;
    private float downX, downY, startTx, startTy;
    private float startDistance, startAngle, startScale, startRotation;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the move, zoom, rotation and flip. */
    public void reset() {
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setRotation(0);
        setRotationY(0);
    }

    /** Records whether the layer is being given no image. */
    public void setIsDrawable(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isNull() {
        return isEmpty;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Works in the parent's coordinates, which the view's own move/zoom does not change.
        MotionEvent ev = MotionEvent.obtain(event);
        ev.transform(getMatrix());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                    startDistance = distance(ev);
                    startAngle = angle(ev);
                    startScale = getScaleX();
                    startRotation = getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = startScale * distance(ev) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(startRotation + angle(ev) - startAngle);
                } else if (ev.getPointerCount() == 1) {
                    setTranslationX(startTx + ev.getX() - downX);
                    setTranslationY(startTy + ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int keep = ev.getActionIndex() == 0 ? 1 : 0;
                downX = ev.getX(keep);
                downY = ev.getY(keep);
                startTx = getTranslationX();
                startTy = getTranslationY();
                startDistance = 0;
                break;
        }
        ev.recycle();
        return true;
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private static float angle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
