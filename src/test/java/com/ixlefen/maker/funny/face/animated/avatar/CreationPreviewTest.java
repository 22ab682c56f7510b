/*
 * Opens EmojiPreviewActivity on a two-image list and drives the page counter, the favourite
 * toggle, the share buttons and delete through view clicks. The helpers share the field a: open
 * builds the activity from an intent carrying the list, the index and the image path; click waits,
 * taps a view and returns any intent the activity started; answerYes presses the latest dialog's
 * positive button. Shares are checked by the action, MIME type and stream uri of the send intent.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlefen.maker.funny.face.animated.avatar.my_creation.EmojiPreviewActivity;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.FavouriteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The preview pager: "N of M", favourite, the five shares, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationPreviewTest {

    /**
     * Set by open and read by click, so each test must call open first.
     */
    private EmojiPreviewActivity a;

    private Intent click(int id) {
        EmojiSupport.run(11); // the screen takes one click a second
        a.findViewById(id).performClick();
        EmojiSupport.run(2);
        // getNextStartedActivity consumes the intent, so each click sees only the screen it
        // started itself, or null when it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent shared(Intent sent, String type) {
        // A chooser carries the real ACTION_SEND intent in EXTRA_INTENT; a direct share is checked
        // as sent.
        Intent send = Intent.ACTION_CHOOSER.equals(sent.getAction())
                ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    /**
     * Opens on the given index with isFromFav false and returns the counter label.
     */
    private TextView open(String first, String second, int position) {
        ArrayList<String> images = new ArrayList<>();
        images.add(first);
        images.add(second);
        Intent intent = new Intent(EmojiSupport.app(), EmojiPreviewActivity.class)
                .putExtra("image_path", images.get(position)).putExtra("position", position)
                .putExtra("images", images).putExtra("isFromFav", false);
        a = Robolectric.buildActivity(EmojiPreviewActivity.class, intent).setup().get();
        return a.findViewById(R.id.lbl_count);
    }

    private void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EmojiSupport.run(2);
    }

    @Test
    public void pagerFavouriteSharesAndDelete() throws Exception {
        EmojiSupport.freshFileProvider();
        File dir = EmojiSupport.folder("MyCreationActivity");
        String first = EmojiSupport.photo(new File(dir, "a.png"), Color.RED).getPath();
        String second = EmojiSupport.photo(new File(dir, "b.png"), Color.BLUE).getPath();
        // Opening on index 1 of 2 reads "2 of 2", so the counter is one-based.
        TextView count = open(first, second, 1);
        assertEquals("2 of 2", count.getText().toString());

        FavouriteHelper favourites = new FavouriteHelper(a);
        // Starring asks nothing: the record is added and the star shows selected.
        click(R.id.iv_fav);
        assertTrue(favourites.isPathExists(second));
        assertTrue(a.findViewById(R.id.iv_fav).isSelected());
        // Unstarring asks first; only the yes answer removes the record.
        click(R.id.iv_fav);
        answerYes();
        assertFalse(favourites.isPathExists(second));

        shared(click(R.id.iv_share_image), "image/*");
        // Each app-specific share targets its app's package on the send intent.
        assertEquals("com.facebook.katana", shared(click(R.id.iv_facebook_share), "image/*").getPackage());
        assertEquals("com.instagram.android", shared(click(R.id.iv_instagram_share), "image/*").getPackage());
        assertEquals("com.whatsapp", shared(click(R.id.iv_whatsup_share), "image/*").getPackage());
        shared(click(R.id.iv_email_share), "message/rfc822");

        click(R.id.iv_delete);
        answerYes();
        assertFalse(new File(second).exists());
        // Deleting the shown page removes its file, and the pager shrinks to one page.
        assertEquals("1 of 1", count.getText().toString());
    }

    /** A page starred when opened, unfavourited, then deleted: its file goes; a starred page deleted: its file and record go. */
    @Test
    public void unfavouriteThenDeleteRemovesTheFile() throws Exception {
        File dir = EmojiSupport.folder("MyCreationActivity");
        String kept = EmojiSupport.photo(new File(dir, "a.png"), Color.RED).getPath();
        String starred = EmojiSupport.photo(new File(dir, "b.png"), Color.BLUE).getPath();
        FavouriteHelper favourites = new FavouriteHelper(EmojiSupport.app());
        favourites.insertPath(starred);
        TextView count = open(kept, starred, 1);
        // The record made before opening shows as a selected star.
        assertTrue(a.findViewById(R.id.iv_fav).isSelected());

        click(R.id.iv_fav);
        answerYes();
        click(R.id.iv_delete);
        answerYes();
        assertFalse(new File(starred).exists());
        // After the confirmed unstar, delete removes the file and leaves the other page.
        assertEquals("1 of 1", count.getText().toString());

        // Starring the remaining page needs no confirmation, so no answer comes before the delete.
        click(R.id.iv_fav);
        click(R.id.iv_delete);
        answerYes();
        assertFalse(new File(kept).exists());
        // Deleting a starred page also removes its favourite record.
        assertFalse(favourites.isPathExists(kept));
    }
}
