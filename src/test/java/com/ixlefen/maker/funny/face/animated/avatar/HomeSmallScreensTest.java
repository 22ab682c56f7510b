/*
 * Holds three independent checks of small screens. The permission guide must load its animation
 * composition and finish on a tap of its root layout. The exit screen must finish after about one
 * second of main-looper time and not before. TestActivity must inflate four image views.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.maker.funny.face.animated.avatar.activity.ExitScreenActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The permission guide, the exit screen and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeSmallScreensTest {

    @Test
    public void permissionGuidePlaysAndTapCloses() throws Exception {
        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        LottieAnimationView animation = guide.findViewById(R.id.av_flash);
        // Composition loading is asynchronous, so the shared StartSplashTest helper keeps running
        // until the composition is set, bounded by the 5 it is given.
        StartSplashTest.runUntil(() -> animation.getComposition() != null, 5);
        assertNotNull(animation.getComposition());
        guide.findViewById(R.id.relative_main).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void exitScreenClosesAfterOneSecond() {
        ExitScreenActivity exit = Robolectric.buildActivity(ExitScreenActivity.class).setup().get();
        // Idling 900 ms and then 200 ms more brackets the one-second delay. A delay under 900 ms
        // fails the first assert, and one over 1100 ms fails the second.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse(exit.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void testScreenShowsItsLayout() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        for (int id : new int[]{R.id.imageView, R.id.iv_2, R.id.iv_3, R.id.iv_4}) {
            // instanceof also fails on null, so each id must exist in the layout and be an
            // ImageView.
            assertTrue(test.findViewById(id) instanceof ImageView);
        }
    }
}
