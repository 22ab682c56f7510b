/*
 * Measures each square widget with an exact 300 by 500 spec and checks that both measured sides
 * equal one value: the three layouts take the width and the image view takes the height.
 */
package com.example.jdrodi.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each square widget takes one side from the parent's spec for both dimensions. */
@RunWith(RobolectricTestRunner.class)
public class SquareWidgetsTest {

    /**
     * Both specs are EXACTLY, so any difference between the measured width and height comes from
     * the widget's own onMeasure.
     */
    private static void assertMeasured(View view, int width, int height, int expectedSide) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        assertEquals(expectedSide, view.getMeasuredWidth());
        assertEquals(expectedSide, view.getMeasuredHeight());
    }

    @Test
    public void layoutsAreSizedByWidthAndImageByHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme is applied before any widget is built, so views that read theme
        // attributes can find them.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // With a 300 by 500 spec, a layout squared on the width measures 300 by 300.
        assertMeasured(new SquareLayout(activity, attrs), 300, 500, 300);
        assertMeasured(new SquareConstraintLayout(activity, attrs), 300, 500, 300);
        assertMeasured(new SquareCardLayout(activity, attrs), 300, 500, 300);
        // The image view squares on the height instead, so the same spec gives 500 by 500.
        assertMeasured(new SquareImageView(activity, attrs), 300, 500, 500);
    }
}
