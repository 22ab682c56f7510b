/*
 * Exercises ImageCropActivity and EraserErrorActivity with a two-colour bitmap, so each assertion
 * can tell by colour which part of the photo survived. The crop test writes that bitmap to a PNG,
 * drags the crop frame's corner outward, and reads the result back from Share.SELECTED_BITMAP. The
 * eraser tests put the bitmap into Share.SELECTED_BITMAP before the activity is built. They read
 * pixels by saving the HoverView and sampling HoverView.getSticker(), so every check sees the same
 * bitmap that Done hands back. NATIVE graphics mode makes Bitmap pixel, erase and compress calls
 * work on real pixel data.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;
import com.ixlefen.maker.funny.face.animated.avatar.library_gallery.common.Share;
import com.ixlefen.maker.funny.face.animated.avatar.library_image_crop.ImageCropActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The crop and the eraser, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserToolsTest {

    /** Left half red, right half blue. */
    static Bitmap photo(int w, int h) {
        // The whole bitmap is filled blue, then columns 0 to w/2-1 are painted red; for w = 400,
        // columns 0–199 are red and 200–399 are blue.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = 0; x < w / 2; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.RED);
        return b;
    }

    static void touch(View v, int action, float x, float y) {
        // Each event is dispatched straight to the view with zero down time, zero event time and
        // no meta state, so no window or input pipeline is involved.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cropKeepsTheFramedPartOfTheChosenPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(400, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("selected_phone_image", file.getPath());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().visible().get();
        // Idling runs the posted layout work, so the crop frame has a real width and height before
        // corner is computed from them.
        shadowOf(Looper.getMainLooper()).idle();
        View frame = ((FrameLayout) crop.findViewById(R.id.fl_crop)).getChildAt(0);
        // drag the frame's top-left corner to the photo's corner
        float[] corner = {frame.getWidth() / 2f - frame.getWidth() * 0.4f, frame.getHeight() / 2f - frame.getWidth() * 0.2f};
        // corner sits at the frame's centre, less 40% of its width across and 20% of its width
        // upward, which the test takes as the crop window's starting top-left.
        touch(frame, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // The 100 px up-left drag goes past the photo's corner. The result below is 360 by 180,
        // the same 2:1 shape as the 400 by 200 photo, with red at its top-left and blue at its
        // bottom-right, so it spans both halves.
        touch(frame, MotionEvent.ACTION_MOVE, corner[0] - 100, corner[1] - 100);
        touch(frame, MotionEvent.ACTION_UP, corner[0] - 100, corner[1] - 100);
        crop.findViewById(R.id.iv_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop is handed on through the static Share.SELECTED_BITMAP, not through the result
        // intent.
        Bitmap cropped = Share.SELECTED_BITMAP;
        assertEquals(360, cropped.getWidth());
        assertEquals(180, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
    }

    @Test
    public void eraserToolsChangeThePixelsAndDoneGivesTheSticker() {
        // The eraser takes its photo from Share.SELECTED_BITMAP, so this has to be set before the
        // activity is built.
        Share.SELECTED_BITMAP = photo(200, 200);
        EraserErrorActivity eraser = Robolectric.buildActivity(EraserErrorActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        HoverView hover = eraser.mHoverView;
        // The eraser's working bitmap can be sized differently from the source; left and top
        // centre it in the HoverView, turning bitmap coordinates into view coordinates.
        int w = EraserErrorActivity.bitmap.getWidth(), h = EraserErrorActivity.bitmap.getHeight();
        float left = (hover.getWidth() - w) / 2f, top = (hover.getHeight() - h) / 2f;
        // For a 200-pixel bitmap this gives redX 50 and blueX 150, the middles of each half, and y
        // 100.
        int redX = w / 4, blueX = 3 * w / 4, y = h / 2;

        // magic (the first tool): a tap clears the red half; a higher threshold clears the blue too
        assertEquals(HoverView.MAGIC_MODE, hover.getMode());
        touch(hover, MotionEvent.ACTION_DOWN, left + redX, top + y);
        touch(hover, MotionEvent.ACTION_UP, left + redX, top + y);
        assertEquals(0, Color.alpha(pixel(hover, redX, y)));
        assertEquals(Color.BLUE, pixel(hover, blueX, y));
        SeekBar magic = eraser.findViewById(R.id.magic_seekbar);
        // Moving the seekbar reworks the last magic tap at the new threshold; setting it back to 0
        // brings the blue back, so threshold changes do not pile up.
        magic.setProgress(100);
        assertEquals(0, Color.alpha(pixel(hover, blueX, y)));
        magic.setProgress(0);
        assertEquals(Color.BLUE, pixel(hover, blueX, y));

        // undo brings the red back, redo clears it again
        assertTrue(eraser.findViewById(R.id.iv_undo).isEnabled());
        // Undo is enabled only because the magic tap left something to undo.
        eraser.findViewById(R.id.iv_undo).performClick();
        assertEquals(Color.RED, pixel(hover, redX, y));
        eraser.findViewById(R.id.iv_redo).performClick();
        assertEquals(0, Color.alpha(pixel(hover, redX, y)));

        // erase a stroke on the blue half (the brush works sb_offset above the finger), then repair it
        eraser.findViewById(R.id.iv_erase).performClick();
        // Erase mode is the raw value 0, not a named HoverView constant.
        assertEquals(0, hover.getMode());
        int offset = ((SeekBar) eraser.findViewById(R.id.sb_offset)).getProgress();
        // The finger is placed offset pixels below y, so that a brush drawing offset above the
        // finger lands on row y.
        stroke(hover, left + blueX, top + y + offset);
        assertEquals(0, Color.alpha(pixel(hover, blueX, y)));
        // A pixel 45 px below the stroke stays blue, so the default brush reaches less than 45 px
        // from its centre.
        assertEquals(Color.BLUE, pixel(hover, blueX, y + 45));
        eraser.findViewById(R.id.iv_repair).performClick();
        assertEquals(HoverView.UNERASE_MODE, hover.getMode());
        // The same stroke in repair mode puts back the blue it erased.
        stroke(hover, left + blueX, top + y + offset);
        assertEquals(Color.BLUE, pixel(hover, blueX, y));

        // zoom moves the photo and leaves its pixels; the background switches
        eraser.findViewById(R.id.iv_zoom).performClick();
        // In zoom mode the same drag only moves the view, so the pixel under it keeps its colour.
        stroke(hover, left + blueX, top + y);
        assertEquals(Color.BLUE, pixel(hover, blueX, y));
        eraser.findViewById(R.id.iv_bg_select).performClick();
        assertTrue(eraser.findViewById(R.id.iv_bg_select).isSelected());

        // done: RESULT_OK and the sticker leaves through HoverView.getSticker()
        eraser.findViewById(R.id.iv_more).performClick();
        // iv_more acts as Done: it sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());
        // The sticker still shows the red half cleared by the redo and the blue half restored by
        // the repair.
        assertEquals(0, Color.alpha(HoverView.getSticker().getPixel(redX, y)));
        assertEquals(Color.BLUE, HoverView.getSticker().getPixel(blueX, y));
    }

    /** The sliders saved when the eraser last stopped are restored once its photo is laid out. */
    @Test
    public void theSavedOffsetIsRestored() {
        // The offset is saved under "eraser_offset" before the activity exists, so the restore has
        // to happen while the eraser starts up.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "eraser_offset", 42);
        Share.SELECTED_BITMAP = photo(200, 200);
        EraserErrorActivity eraser = Robolectric.buildActivity(EraserErrorActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, ((SeekBar) eraser.findViewById(R.id.sb_offset)).getProgress());
    }

    /**
     * The 5 px move gives the tool at least one segment to paint between down and up.
     */
    private static void stroke(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + 5, y);
        touch(v, MotionEvent.ACTION_UP, x + 5, y);
    }

    private static int pixel(HoverView hover, int x, int y) {
        // save() is called before every read, so getSticker reflects the edits made so far.
        hover.save();
        return HoverView.getSticker().getPixel(x, y);
    }
}
