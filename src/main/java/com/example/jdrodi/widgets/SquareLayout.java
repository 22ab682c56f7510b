/*
 * Relative layout that always measures itself square by reusing its width constraint for the
 * height. Its constructors reject a null context or attribute set before RelativeLayout is built,
 * and measuring then lays out children inside that square.
 */
package com.example.jdrodi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SquareLayout extends RelativeLayout {
    private LinkedHashMap _$_findViewCache = new LinkedHashMap();

    public SquareLayout(Context context) {
        super(requireParam(context, "context"));
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        // Unlike SquareImageView, this layout also checks the attribute set, so a null one throws.
        super(requireParam(context, "context"), requireParam(attrs, "attrs"));
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(requireParam(context, "context"), requireParam(attrs, "attrs"), defStyleAttr);
    }

    // Runs the parameter check and hands the value on, so it can be used inside super(...).
    private static <T> T requireParam(T value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
        return value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the width spec in both axes, so an exact 360px width makes
        // the layout 360px tall as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
