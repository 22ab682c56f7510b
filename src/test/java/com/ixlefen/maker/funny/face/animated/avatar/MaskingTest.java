/*
 * Tests MaskingActivity end to end with real bitmaps at a fixed screen size. A mask shape is
 * picked from a three-item list. A photo then arrives either from the camera, written by the test
 * to the file the capture intent named, or from GalleryActivity as a list of paths. Done saves a
 * PNG into the Masked folder and returns its path. The helpers share the field a, so start must
 * run before photoFromCamera and done. Pixel checks read the saved file: the photo's colour at the
 * centre and zero alpha where the shape leaves the photo out.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.activity.MaskingActivity;
import com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/** A photo from the camera or the gallery cut with a mask shape, saved, and handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MaskingTest {

    /**
     * The activity under test. start and the recreate test replace it, and every helper reads it.
     */
    private MaskingActivity a;

    /**
     * Prepares the file provider and storage permission before building, then clicks mask position
     * 0 or 1. Running the looper after the click lets the choice apply before a photo arrives.
     */
    private void start(int mask) throws Exception {
        EmojiSupport.freshFileProvider();
        EmojiSupport.grantStorage();
        a = Robolectric.buildActivity(MaskingActivity.class,
                new Intent(EmojiSupport.app(), MaskingActivity.class)).setup().get();
        EmojiSupport.run(5);
        RecyclerView masks = a.findViewById(R.id.rv_mask);
        // The positions clicked (0 and 1) must exist, so the list is checked to hold exactly three
        // shapes.
        assertEquals(3, masks.getAdapter().getItemCount());
        masks.findViewHolderForAdapterPosition(mask).itemView.performClick();
        EmojiSupport.run(3);
    }

    /** The camera app writes its photo where it was asked to and answers OK. */
    private void photoFromCamera(int color) throws Exception {
        a.findViewById(R.id.iv_camera).performClick();
        EmojiSupport.passDexter();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is created in the cache dir under the last segment of EXTRA_OUTPUT, so the
        // activity must point the camera at a cache-dir file with that name. The result data is
        // null because the photo travels by file, not by extras.
        EmojiSupport.photo(new File(a.getCacheDir(), output.getLastPathSegment()), color);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        EmojiSupport.run(5);
    }

    /** Done: the masked PNG in <ext>/<app>/Masked/, its path as the result. */
    private Bitmap done() throws Exception {
        a.findViewById(R.id.iv_done).performClick();
        EmojiSupport.run(10);
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getData().getPath();
        // Comparing parent files checks that the PNG sits directly in the Masked folder, not in a
        // subfolder.
        assertEquals(EmojiSupport.folder("Masked"), new File(path).getParentFile());
        return EmojiSupport.read(path);
    }

    @Test
    public void cameraPhotoInACircle() throws Exception {
        start(0);
        photoFromCamera(Color.GREEN);
        assertNotNull(((ImageView) a.findViewById(R.id.iv_image)).getDrawable());
        Bitmap masked = done();
        assertEquals(Color.GREEN, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
        // A point at 2% of width and height is a corner, outside a circle that fills the image, so
        // mask 0 must leave it fully transparent.
        assertEquals(0, EmojiSupport.alphaAt(masked, 0.02f, 0.02f));
    }

    /** The screen recreated while the camera app is in front still takes the photo it asked for. */
    @Test
    public void cameraPhotoAfterTheScreenWasRecreated() throws Exception {
        EmojiSupport.freshFileProvider();
        EmojiSupport.grantStorage();
        ActivityController<MaskingActivity> controller = Robolectric.buildActivity(MaskingActivity.class,
                new Intent(EmojiSupport.app(), MaskingActivity.class)).setup();
        a = controller.get();
        a.findViewById(R.id.iv_camera).performClick();
        EmojiSupport.passDexter();
        Intent capture = shadowOf(a).getNextStartedActivity();
        // pause, stop and recreate rebuild the activity as a configuration change does. The new
        // instance has only what survives recreation to find the capture file.
        controller.pause().stop().recreate();
        a = controller.get();
        // The first instance's capture intent is reused: its EXTRA_OUTPUT names the file, and
        // receiveResult delivers the answer to the new instance.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        EmojiSupport.photo(new File(a.getCacheDir(), output.getLastPathSegment()), Color.GREEN);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        EmojiSupport.run(5);
        assertNotNull(((ImageView) a.findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void galleryPhoto() throws Exception {
        start(0);
        File photo = EmojiSupport.photo(new File(EmojiSupport.folder("photos"), "p.png"), Color.BLUE);
        a.findViewById(R.id.iv_gallery).performClick();
        EmojiSupport.passDexter();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The gallery answers with result code 101 rather than RESULT_OK, and the paths travel in
        // the extra_result_selection_path list.
        shadowOf(a).receiveResult(picker, 101, new Intent().putStringArrayListExtra("extra_result_selection_path", chosen));
        EmojiSupport.run(5);
        Bitmap masked = done();
        assertEquals(Color.BLUE, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
    }

    /** The mask rule: transparent outside the chosen shape (a diamond's corner lies inside a circle). */
    @Test
    public void transparentOutsideTheShape() throws Exception {
        start(1);
        photoFromCamera(Color.GREEN);
        Bitmap masked = done();
        // For shape 1, points at 20% and 80% along the diagonal lie outside a diamond centred in
        // the image, since 0.3 + 0.3 = 0.6 exceeds 0.5. Point (0.5, 0.3) lies inside, since 0 +
        // 0.2 is at most 0.5. So the expected alphas are 0, 0 and 255.
        assertEquals(0, EmojiSupport.alphaAt(masked, 0.2f, 0.2f));
        assertEquals(0, EmojiSupport.alphaAt(masked, 0.8f, 0.8f));
        assertEquals(255, EmojiSupport.alphaAt(masked, 0.5f, 0.3f));
        assertTrue(masked.getWidth() > 0);
    }
}
