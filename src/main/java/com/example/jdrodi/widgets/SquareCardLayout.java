/*
 * Card container that always measures itself square by handing its width constraint to both
 * dimensions. Its constructors check that the context and attribute set are non-null before
 * anything reaches CardView.
 */
package com.example.jdrodi.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SquareCardLayout extends CardView {
    private LinkedHashMap _$_findViewCache = new LinkedHashMap();

    public SquareCardLayout(Context context) {
        // A null context makes requireParam throw before the superclass constructor runs, so no
        // partly built view exists.
        super(requireParam(context, "context"));
    }

    public SquareCardLayout(Context context, AttributeSet attrs) {
        super(requireParam(context, "context"), requireParam(attrs, "attrs"));
    }

    public SquareCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(requireParam(context, "context"), requireParam(attrs, "attrs"), defStyleAttr);
    }

    // Runs the parameter check and hands the value on, so it can be used inside super(...).
    private static <T> T requireParam(T value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
        return value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored and the width spec used twice, so an exact 300px
        // width yields an exact 300px height; a width bounded only by an upper limit bounds the
        // height by that same limit.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
