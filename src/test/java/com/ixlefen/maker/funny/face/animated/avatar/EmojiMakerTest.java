/*
 * Robolectric tests that drive EmojiMakerActivity through its views. start() builds and settles
 * the screen, tap() scrolls a RecyclerView to a row and clicks it or one of its children, shot()
 * renders the square_emoji layout to a bitmap, and pinch() builds two-pointer touch events. The
 * lock and save tests reuse start, tap and shot. The main test takes one face through choosing a
 * category and parts, dragging and pinching the enabled layer, random, flip, layer order, delete
 * and reset. Every step idles the looper with EmojiSupport.run so that background work and Glide
 * can finish.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.adapter.EmojiAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.utils.BitmapHelper;
import com.ixlefen.maker.funny.face.animated.avatar.widget.EmojiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The emoji maker builds a face from parts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class EmojiMakerTest {

    /**
     * setup() takes the activity through create, start and resume. run(30) then repeats a 20 ms
     * sleep and 100 ms of looper time thirty times, so the preset face is loaded before any check.
     */
    static EmojiMakerActivity start() {
        EmojiMakerActivity a = Robolectric.buildActivity(EmojiMakerActivity.class,
                EmojiMakerActivity.getIntent(EmojiSupport.app(), false)).setup().get();
        EmojiSupport.run(30);
        return a;
    }

    /**
     * A viewId of 0 clicks the row itself; any other id clicks that child of the row. The scroll
     * and run(3) come first so the holder exists, and run(10) afterwards lets the result draw.
     */
    static void tap(RecyclerView rv, int position, int viewId) {
        rv.scrollToPosition(position);
        EmojiSupport.run(3);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        EmojiSupport.run(10);
    }

    /**
     * Renders the layout that holds every layer, so a sameAs comparison notices a change in any
     * layer.
     */
    static Bitmap shot(EmojiMakerActivity a) {
        return BitmapHelper.getBitmap(a.findViewById(R.id.square_emoji));
    }

    /**
     * Builds a two-finger event with pointer ids 0 and 1, both at y 50 and at the given x values.
     * The obtain arguments after the coordinates are metaState 0, buttonState 0, x and y precision
     * 1, then deviceId, edgeFlags, source and flags all 0.
     */
    private static MotionEvent pinch(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = 50;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void buildsAFaceFromParts() {
        EmojiMakerActivity a = start();
        RecyclerView categories = a.findViewById(R.id.rv_category);
        RecyclerView parts = a.findViewById(R.id.rv_parts);
        TextView title = a.findViewById(R.id.tv_category);
        EmojiView face = a.findViewById(R.id.iv_face);
        EmojiView eyes = a.findViewById(R.id.iv_eyes);
        // The first of the 13 categories, Faces, is selected at start and lists 21 parts.
        assertEquals(13, categories.getAdapter().getItemCount());
        assertEquals("Faces", title.getText().toString());
        assertEquals(21, parts.getAdapter().getItemCount());
        assertNotNull(face.getDrawable());
        assertNotNull(eyes.getDrawable()); // preset set 00

        tap(parts, 5, R.id.iv_body); // another face: the parts are then shown over it
        // The adapter keeps the chosen face drawable, and assertSame below requires that very
        // object to survive the switch to Eye.
        Drawable chosen = ((EmojiAdapter) parts.getAdapter()).face;
        tap(categories, 1, 0);
        assertSame(chosen, ((EmojiAdapter) parts.getAdapter()).face);
        assertEquals("Eye", title.getText().toString());
        assertEquals(22, parts.getAdapter().getItemCount());
        // Only the layer of the selected category is enabled. The disabled face layer returns
        // false for touches, as the drag check below shows.
        assertTrue(eyes.isEnabled());
        assertFalse(face.isEnabled());

        Bitmap before = shot(a);
        tap(parts, 3, R.id.iv_body);
        assertFalse(before.sameAs(shot(a)));

        // drag the eyes: only the enabled layer moves
        long t = SystemClock.uptimeMillis();
        eyes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        eyes.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 70, 0));
        // A drag from (50, 50) to (80, 70) moves the layer by the raw change, 30 and 20, within
        // half a pixel.
        assertEquals(30f, eyes.getTranslationX(), 0.5f);
        assertEquals(20f, eyes.getTranslationY(), 0.5f);
        assertFalse(face.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        // pinch: two fingers 20 px apart move to 60 px apart
        eyes.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
        eyes.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 20, 80));
        // The finger spacing grows from 20 (40 to 60) to 60 (20 to 80), a ratio of 3, and the
        // layer's scale equals that ratio.
        assertEquals(3f, eyes.getScaleX(), 0.01f);

        before = shot(a);
        a.findViewById(R.id.iv_random).performClick();
        EmojiSupport.run(20);
        Bitmap first = shot(a);
        assertFalse(before.sameAs(first));
        // Random resets the layer's position, so the earlier drag of 30 is gone.
        assertEquals(0f, eyes.getTranslationX(), 0f);
        a.findViewById(R.id.iv_random).performClick();
        EmojiSupport.run(20);
        // A second random gives a face different from the first, not just from the edited one.
        assertFalse(first.sameAs(shot(a)));

        a.findViewById(R.id.iv_flip).performClick();
        // Flip mirrors the selected layer with a 180 degree turn about its vertical axis.
        assertEquals(180f, eyes.getRotationY(), 0f);

        RelativeLayout square = a.findViewById(R.id.square_emoji);
        // Up moves the eyes one child index higher in the RelativeLayout, and down returns them to
        // the same index.
        int index = square.indexOfChild(eyes);
        a.findViewById(R.id.iv_up).performClick();
        EmojiSupport.run(3);
        assertEquals(index + 1, square.indexOfChild(eyes));
        a.findViewById(R.id.iv_down).performClick();
        EmojiSupport.run(3);
        assertEquals(index, square.indexOfChild(eyes));

        EmojiSupport.run(21); // delete waits 2 s after the last click
        a.findViewById(R.id.iv_delete).performClick();
        // Delete empties only the selected layer's drawable.
        assertNull(eyes.getDrawable());

        // Reset puts a face back and clears the other layers, as the empty nose shows.
        a.findViewById(R.id.iv_reset).performClick();
        assertNotNull(face.getDrawable());
        assertNull(((EmojiView) a.findViewById(R.id.iv_nose)).getDrawable());
    }

    /** Random while the screen goes to the background: the set is dropped and its wait dialog closes. */
    @Test
    public void randomStoppedMidwayClosesItsDialog() {
        // The controller is kept so the test can drive the lifecycle after the click.
        ActivityController<EmojiMakerActivity> screen = Robolectric.buildActivity(EmojiMakerActivity.class,
                EmojiMakerActivity.getIntent(EmojiSupport.app(), false)).setup();
        EmojiSupport.run(30);
        screen.get().findViewById(R.id.iv_random).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // pause and stop send the screen to the background while random is still loading; run(20)
        // then gives the dropped work time to close the dialog.
        screen.pause().stop();
        EmojiSupport.run(20);
        assertFalse(wait.isShowing());
    }
}
