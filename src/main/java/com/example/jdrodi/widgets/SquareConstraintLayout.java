/*
 * Constraint container whose height always follows its width: measuring reuses the width
 * constraint for both axes. Each constructor checks that its context and, where given, its
 * attribute set are non-null before ConstraintLayout receives them.
 */
package com.example.jdrodi.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SquareConstraintLayout extends ConstraintLayout {
    private LinkedHashMap _$_findViewCache = new LinkedHashMap();

    public SquareConstraintLayout(Context context) {
        super(requireParam(context, "context"));
    }

    public SquareConstraintLayout(Context context, AttributeSet attrs) {
        // Both arguments are checked, so inflating this view with a null attribute set throws
        // rather than falling back to defaults.
        super(requireParam(context, "context"), requireParam(attrs, "attrs"));
    }

    public SquareConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(requireParam(context, "context"), requireParam(attrs, "attrs"), defStyleAttr);
    }

    // Runs the parameter check and hands the value on, so it can be used inside super(...).
    private static <T> T requireParam(T value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
        return value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec lets the constraint solver lay children out in
        // a square box, for example 240 by 240 when the parent gives an exact width of 240px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
