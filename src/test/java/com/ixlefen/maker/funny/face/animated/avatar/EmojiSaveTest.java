/*
 * Robolectric tests of the Done flow. save() clicks Done, lets Dexter's permission screen run when
 * it was started, and returns the last file listed in the MyCreationActivity folder. The tests
 * check the rate dialog after a first save and the EnableKeyboardActivity intent that carries the
 * saved path. They also check that back cancels a running save and that the PNG matches the face.
 * Each test grants storage permissions before starting the maker. When ISAPP_RATED is already
 * true, the save goes on after the interstitial instead of the rate dialog.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RatingBar;

import com.ixlefen.maker.funny.face.animated.avatar.activity.EnableKeyboardActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Done saves a PNG of the face, then the rate dialog (first) or straight on to the keyboard screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class EmojiSaveTest {

    /**
     * Idles a little over two seconds of looper time first, as the maker test does before delete,
     * so an earlier click does not hold Done back.
     */
    private static String save(EmojiMakerActivity a) {
        EmojiSupport.run(21);
        a.findViewById(R.id.iv_done).performClick();
        EmojiSupport.passDexter();
        EmojiSupport.run(10);
        File[] files = EmojiSupport.folder("MyCreationActivity").listFiles();
        assertNotNull(files);
        // assertNotNull fails when the folder does not exist, since listFiles then returns null.
        return files[files.length - 1].getPath();
    }

    @Test
    public void savesThenRatesThenOpensTheKeyboardScreen() {
        EmojiSupport.grantStorage();
        EmojiMakerActivity a = EmojiMakerTest.start();
        String path = save(a);
        assertTrue(SharedPrefs.getBoolean(a, "IS_FIRST_TIME"));

        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        rate.findViewById(R.id.btn_rate).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EnableKeyboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("image_path"));
        assertTrue(SharedPrefs.getBoolean(a, "ISAPP_RATED"));

        // rated: the next save goes on after the interstitial (stand-in, closed at once)
        save(a);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(EnableKeyboardActivity.class.getName(), next.getComponent().getClassName());
        // Each save writes its own file, so two saves leave two files.
        assertEquals(2, EmojiSupport.folder("MyCreationActivity").list().length);
    }

    /** Back while a save runs cancels that save and keeps the creation saved before it. */
    @Test
    public void backDuringASaveKeepsTheEarlierCreation() {
        EmojiSupport.grantStorage();
        // Setting the preference before the maker starts sends the first save through the
        // interstitial instead of the rate dialog.
        SharedPrefs.save(EmojiSupport.app(), "ISAPP_RATED", true);
        EmojiMakerActivity a = EmojiMakerTest.start();
        String first = save(a); // shown after the interstitial
        EmojiSupport.run(21);
        a.findViewById(R.id.iv_done).performClick();
        // Back comes straight after Done with no looper idling in between, so the save is still
        // running when it is cancelled.
        a.onBackPressed();
        EmojiSupport.run(20);
        assertTrue(new File(first).exists());
        assertEquals(1, EmojiSupport.folder("MyCreationActivity").list().length);
    }

    /** The saved file: a PNG of the whole face in <ext>/<app>/MyCreationActivity/<app>_<millis>.png. */
    @Test
    public void savedFileIsAPngOfTheFace() throws Exception {
        EmojiSupport.grantStorage();
        EmojiMakerActivity a = EmojiMakerTest.start();
        String path = save(a);
        String name = new File(path).getName();
        // The file name is the app name, an underscore, digits only and .png.
        assertTrue(name, name.matches(a.getString(R.string.app_name) + "_\\d+\\.png"));
        Bitmap png = EmojiSupport.read(path);
        // The decoded file must match the face pixel for pixel, so the whole layout is saved
        // without loss.
        assertTrue(png.sameAs(EmojiMakerTest.shot(a)));
    }
}
