/*
 * Makes a ConstraintLayout square by passing the width measure spec as both dimensions, so its
 * height follows its width.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SquareLayout extends ConstraintLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
