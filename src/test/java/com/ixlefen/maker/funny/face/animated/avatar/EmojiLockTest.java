/*
 * Robolectric tests of the part lock in the emoji maker. Each test opens the maker on the Eye
 * category through eyes(), reads a row's premium badge with lock(), and taps rows with
 * EmojiMakerTest's helpers. A tap on a locked row shows a dialog. Its reward-video button unlocks
 * the row and applies the part, and its premium button starts NewSubscriptionActivity. A free row,
 * or any row once the ads-removed preference is set, applies the part with no dialog. Changes to
 * the face are seen by comparing EmojiMakerTest.shot bitmaps taken before and after.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.syvitix.ads.admob.utils.AdsPrefs;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A part past index 20 is locked while ads are on; the rewarded video or premium unlocks it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class EmojiLockTest {

    /**
     * Starts a fresh maker and clicks category row 1 as a whole row (viewId 0); EmojiMakerTest
     * shows that row is Eye, with 22 parts, so index 21 is its last row.
     */
    private static EmojiMakerActivity eyes() {
        EmojiMakerActivity a = EmojiMakerTest.start();
        EmojiMakerTest.tap(a.findViewById(R.id.rv_category), 1, 0);
        return a;
    }

    /**
     * Scrolls and idles the looper first because findViewHolderForAdapterPosition returns null for
     * a row that is not bound yet, and the chained call would then throw.
     */
    private static View lock(RecyclerView parts, int position) {
        parts.scrollToPosition(position);
        EmojiSupport.run(3);
        return parts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_premium);
    }

    @Test
    public void rewardedVideoUnlocksAPart() {
        EmojiMakerActivity a = eyes();
        RecyclerView parts = a.findViewById(R.id.rv_parts);
        assertEquals(View.VISIBLE, lock(parts, 21).getVisibility());
        Bitmap before = EmojiMakerTest.shot(a);

        EmojiMakerTest.tap(parts, 21, R.id.iv_body);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cl_reward_video).performClick();
        // Ten rounds of looper idling, about one second of looper time, let the click's work
        // settle before the database and the row are checked.
        EmojiSupport.run(10);

        // The unlock is stored under the category string and the row index as text, so the check
        // must use the same pair.
        assertTrue(new DBAdsHelper(a).isExists("01_Eye", "21"));
        assertEquals(View.GONE, lock(parts, 21).getVisibility());
        // The face differs from the first shot, so the unlocked part was applied and not only
        // unlocked.
        assertFalse(before.sameAs(EmojiMakerTest.shot(a)));
    }

    @Test
    public void premiumOpensTheSubscription() {
        EmojiMakerActivity a = eyes();
        EmojiMakerTest.tap(a.findViewById(R.id.rv_parts), 21, R.id.iv_body);
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_premium).performClick();
        assertEquals(NewSubscriptionActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The lock rule: index 20 is free, 21 locked, and nothing is locked once ads are removed. */
    @Test
    public void lockRule() {
        EmojiMakerActivity a = eyes();
        RecyclerView parts = a.findViewById(R.id.rv_parts);
        assertEquals(View.GONE, lock(parts, 20).getVisibility());
        // Comparing the count of shown dialogs before and after the tap proves that no new dialog
        // opened, even if an earlier one is still recorded.
        int dialogs = ShadowDialog.getShownDialogs().size();
        EmojiMakerTest.tap(parts, 20, R.id.iv_body);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        AdsPrefs.savePref(a, "is_ads_removed", true); // a purchase, as only test code may set it
        // A new maker is started after the preference is set, so the parts list is built with ads
        // removed.
        a = eyes();
        parts = a.findViewById(R.id.rv_parts);
        assertEquals(View.GONE, lock(parts, 21).getVisibility());
        Bitmap before = EmojiMakerTest.shot(a);
        dialogs = ShadowDialog.getShownDialogs().size();
        EmojiMakerTest.tap(parts, 21, R.id.iv_body);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(before.sameAs(EmojiMakerTest.shot(a)));
    }
}
