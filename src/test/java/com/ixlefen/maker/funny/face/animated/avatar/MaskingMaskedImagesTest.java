/*
 * Tests the list of masked images and its use as a face, with native graphics so bitmaps hold real
 * pixels. Files are written into the Masked folder before the activity starts, so the grid lists
 * what is on disk when it is created. Picking a thumbnail sets RESULT_OK with the file path as
 * data. Delete-all, once confirmed, empties the folder and shows the empty message. The second
 * test returns such a path to EmojiMakerActivity as if MaskingActivity had answered and checks
 * that the face takes the masked colour.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.activity.MaskedImageActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.MaskingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The masked images: the grid, one picked as the result, delete all; the result becomes the face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MaskingMaskedImagesTest {

    /**
     * Each call builds a new activity and runs EmojiSupport.run(5) so loading finishes before the
     * grid is read. The second call therefore sees the folder as it is at that moment.
     */
    private static MaskedImageActivity start() {
        MaskedImageActivity a = Robolectric.buildActivity(MaskedImageActivity.class,
                new Intent(EmojiSupport.app(), MaskedImageActivity.class)).setup().get();
        EmojiSupport.run(5);
        return a;
    }

    @Test
    public void pickOneThenDeleteAll() throws Exception {
        File dir = EmojiSupport.folder("Masked");
        File one = EmojiSupport.photo(new File(dir, "mask_1.png"), Color.RED);
        EmojiSupport.photo(new File(dir, "mask_2.png"), Color.BLUE);

        MaskedImageActivity a = start();
        RecyclerView grid = a.findViewById(R.id.rv_thumbs);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The adapter's order is not assumed: the red file's index in creationList decides which
        // row is clicked, so any sort order gives the same result.
        int position = ((com.ixlefen.maker.funny.face.animated.avatar.my_creation.CreationAdapter) grid.getAdapter()).creationList.indexOf(one.getPath());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // row must be on screen at the configured size.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_body).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Only the path is compared, so a bare path or a file URI with the same path both match.
        assertEquals(one.getPath(), shadowOf(a).getResultIntent().getData().getPath());

        a = start();
        a.findViewById(R.id.iv_all_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EmojiSupport.run(10);
        // dir.list() counts every entry left in the folder, not just the two thumbnails.
        assertEquals(0, dir.list().length);
        assertEquals("Masked not created yet", ((TextView) a.findViewById(R.id.tv_no_emoji)).getText().toString());
    }

    @Test
    public void resultBecomesTheFace() throws Exception {
        File masked = EmojiSupport.photo(new File(EmojiSupport.folder("Masked"), "mask_1.png"), Color.MAGENTA);
        EmojiMakerActivity maker = EmojiMakerTest.start();
        maker.findViewById(R.id.iv_add).performClick();
        Intent sent = shadowOf(maker).getNextStartedActivity();
        assertEquals(MaskingActivity.class.getName(), sent.getComponent().getClassName());
        // The data is a bare path parsed as a Uri, the same form whose path the first test checks.
        shadowOf(maker).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(Uri.parse(masked.getPath())));
        EmojiSupport.run(10);
        Bitmap face = ((BitmapDrawable) ((ImageView) maker.findViewById(R.id.iv_face)).getDrawable()).getBitmap();
        // Only the centre pixel is read, so scaling or cropping the face passes as long as the
        // middle keeps the masked colour.
        assertEquals(Color.MAGENTA, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));
    }
}
