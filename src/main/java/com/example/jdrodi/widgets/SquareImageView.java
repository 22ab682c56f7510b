/*
 * Image view that always measures itself square from its height constraint, the reverse of the
 * other square widgets, which follow width. Only the context is null-checked; the attribute set
 * goes to AppCompatImageView as given, so null is allowed.
 */
package com.example.jdrodi.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SquareImageView extends AppCompatImageView {
    private LinkedHashMap _$_findViewCache = new LinkedHashMap();

    public SquareImageView(Context context) {
        super(requireParam(context, "context"));
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        // The attribute set is not run through requireParam, so a null one reaches the superclass
        // as is.
        super(requireParam(context, "context"), attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(requireParam(context, "context"), attrs, defStyleAttr);
    }

    // Runs the parameter check and hands the value on, so it can be used inside super(...).
    private static <T> T requireParam(T value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
        return value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is used twice and the width spec dropped, so an exact 200px height
        // yields a 200px width whatever width the parent asked for.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
