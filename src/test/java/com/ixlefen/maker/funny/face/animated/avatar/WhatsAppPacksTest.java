/*
 * Checks the my-packs page, the pack editor WAStickersActivity and PackSelectionActivity, using
 * Robolectric's native graphics so bitmaps are really drawn and encoded. Before each test,
 * WhatsAppChain.device() grants storage, registers a launchable WhatsApp, installs the media store
 * and loads the pack store. Packs are folders of PNG files under WhatsAppChain.packsDir(), made
 * with pack(), and photos are made with photo(). Stickers come from WhatsAppChain.addSticker,
 * which walks through the picker, the crop and the eraser and leaves the result in HoverView. The
 * tests then check row counts, toasts, started intents, the ENABLE_STICKER_PACK request, the
 * content provider's answers and DatabaseHelper's record of added packs.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.addSticker;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.app;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.click;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.idle;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.pack;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.photo;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.started;
import static com.ixlefen.maker.funny.face.animated.avatar.WhatsAppChain.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.activity.PackSelectionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.WAStickersActivity;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.MyPackFragment;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerPacksManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The my-packs page, a pack made, added to WhatsApp and deleted, the pack selection; with the pack rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppPacksTest {

    @Before
    public void setUp() {
        WhatsAppChain.device();
    }

    @Test
    public void myPacksPageListsPacksAndFavouritesAndStartsTheAddChain() throws Exception {
        File cats = pack("Cats", 2);
        File dogs = pack("Dogs", 1);
        // Position 0 is the New Pack tile, and this test expects Cats at row 1 and Dogs at row 2.
        cats.setLastModified(1000);
        dogs.setLastModified(2000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_my_pack).performClick();
        idle();
        View page = null;
        // The fragment is found by its type among the attached fragments because its view holds
        // the lists. If the click did not show MyPackFragment, page stays null and the next line
        // throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPackFragment) page = f.getView();
        }
        RecyclerView packs = page.findViewById(R.id.rv_packs);
        assertEquals(3, packs.getAdapter().getItemCount()); // "New Pack", Cats, Dogs

        // the heart makes Cats a favourite; the favourites tab lists it
        View heart = WhatsAppChain.item(packs, 1).findViewById(R.id.iv_fav);
        // The heart click marks the row as selected and makes Cats a favourite. The favourites tab
        // then lists one pack and hides tv_no_fav.
        heart.performClick();
        assertTrue(heart.isSelected());
        page.findViewById(R.id.view_fav).performClick();
        RecyclerView favourites = page.findViewById(R.id.rv_fav_packs);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_fav).getVisibility());
        // This returns to the all-packs tab so the row positions used below refer to rv_packs
        // again.
        page.findViewById(R.id.view_all).performClick();

        // a pack opens its stickers; "New Pack" opens an empty new pack
        click(packs, 2);
        // Row 2 is Dogs, so its intent carries the folder path in packpath. isnewpack is read with
        // a default of true, so the check fails if the extra is missing.
        Intent open = started().getNextStartedActivity();
        assertEquals(dogs.getAbsolutePath(), open.getStringExtra("packpath"));
        assertFalse(open.getBooleanExtra("isnewpack", true));
        // Row 0, the New Pack tile, opens with isnewpack true. No sticker has been made yet, so
        // HoverView holds none.
        click(packs, 0);
        Intent newPack = started().getNextStartedActivity();
        assertTrue(newPack.getBooleanExtra("isnewpack", false));
        assertNull(HoverView.getSticker());

        // + : picker, crop, eraser, then the pack selection
        page.findViewById(R.id.fab_add).performClick();
        // After the chain started from fab_add, the eraser's sticker exists and the page goes on
        // to PackSelectionActivity.
        assertNotNull(addSticker(home, photo("Camera", "one.png")));
        assertEquals(PackSelectionActivity.class.getName(), started().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPackGetsStickersIsAddedToWhatsAppAndDeleted() throws Exception {
        // Photos sit in two albums, Camera and Downloads, so the chain below picks from both.
        File camera = photo("Camera", "one.png"), downloads = photo("Downloads", "two.png");
        WAStickersActivity screen = Robolectric.buildActivity(WAStickersActivity.class,
                WAStickersActivity.getIntent(app(), false, true, null)).setup().get();
        RecyclerView stickers = screen.findViewById(R.id.rv_stickers);

        // a name is required before the first sticker
        click(stickers, 0);
        // While et_name is still empty, tapping the + tile only shows this toast.
        assertEquals("Please enter pack name..", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("Cats");
        File folder = new File(WhatsAppChain.packsDir(), "Cats");
        // Each of the three rounds adds one sticker. It then waits until the list holds the + tile
        // plus n stickers (2, 3 and 4 rows) and checks that the Cats folder holds n files.
        for (int i = 1; i <= 3; i++) {
            click(stickers, 0);
            addSticker(screen, i == 2 ? downloads : camera);
            final int n = i;
            // saved, and the list reloaded: the "+" tile and n stickers
            waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_stickers)).getAdapter().getItemCount() == n + 1);
            assertEquals(i, folder.list().length);
            if (i == 2) {
                // fewer than 3 stickers: not sent to WhatsApp
                screen.findViewById(R.id.cl_add_to_wa).performClick();
                // With two stickers the add button is refused, and the toast names 3 as the
                // minimum.
                assertEquals("Pack must have at least 3 stickers to add on WhatsApp", ShadowToast.getTextOfLatestToast());
            }
        }
        // With three stickers saved and the pack not yet added, the action label reads Add to
        // Whatsapp.
        assertEquals("Add to Whatsapp", ((TextView) screen.findViewById(R.id.tv_action_type)).getText().toString());

        // Add to Whatsapp: the pack is saved, the provider answers for it, WhatsApp is asked to enable it
        started().clearNextStartedActivities();
        screen.findViewById(R.id.cl_add_to_wa).performClick();
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // The enable request may start only after the pack is saved, so the test polls for it
        // instead of reading it once.
        waitFor(() -> (sent[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        Intent enable = sent[0].intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        // The request names this app's provider authority, the pack name and an id. That id is
        // then used to query the provider directly.
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));
        String id = enable.getStringExtra("sticker_pack_id");
        String base = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/";
        // metadata/<id> must return a row named Cats, and stickers/<id> must return one row per
        // sticker, 3 here.
        try (Cursor pack = app().getContentResolver().query(Uri.parse(base + "metadata/" + id), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("Cats", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
        }
        try (Cursor files = app().getContentResolver().query(Uri.parse(base + "stickers/" + id), null, null, null, null)) {
            assertEquals(3, files.getCount());
        }
        // The pack store lists the new pack first, under the same identifier.
        assertEquals(id, StickerPacksManager.getStickerPacks(app()).get(0).identifier);

        // WhatsApp answers OK: the pack counts as added, and opened again it offers deleting
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);
        // Delivering RESULT_OK for the enable intent records Cats as added in DatabaseHelper.
        assertTrue(new DatabaseHelper(app()).isPackAdded("Cats"));
        WAStickersActivity opened = Robolectric.buildActivity(WAStickersActivity.class,
                WAStickersActivity.getIntent(app(), false, false, folder.getPath())).setup().get();
        // Reopened from its folder path instead of as a new pack, an added pack offers Delete
        // Pack.
        assertEquals("Delete Pack", ((TextView) opened.findViewById(R.id.tv_action_type)).getText().toString());
        opened.findViewById(R.id.cl_add_to_wa).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The folder may not be gone at once, so its removal is polled for. After that the pack
        // must no longer be marked as added, and Home is started.
        waitFor(() -> !folder.exists());
        assertFalse(folder.exists());
        assertFalse(new DatabaseHelper(app()).isPackAdded("Cats"));
        assertEquals(HomeActivity.class.getName(), started().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWhatsAppThatCannotAddPacksIsReported() throws Exception {
        File dogs = pack("Dogs", 3);
        // With checkActivities(true), starting an intent that no registered activity resolves
        // throws, as on a device. The WhatsApp launcher registered in device() does not handle
        // ENABLE_STICKER_PACK.
        shadowOf(app()).checkActivities(true); // nothing here answers ENABLE_STICKER_PACK
        WAStickersActivity screen = Robolectric.buildActivity(WAStickersActivity.class,
                WAStickersActivity.getIntent(app(), false, false, dogs.getPath())).setup().get();
        screen.findViewById(R.id.cl_add_to_wa).performClick();
        String error = app().getString(R.string.error_adding_sticker_pack);
        // The screen must turn that failure into the error_adding_sticker_pack toast, which may
        // appear later, so the test waits for it.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packSelectionSavesIntoAChosenPackUnderTheCap() throws Exception {
        // The three packs hold 3, 10 and 11 stickers: below, at and above the cap of 10.
        File cats = pack("Cats", 3), full = pack("Full", 10), over = pack("Over", 11);
        // Added is the newest folder (4000) and is recorded in DatabaseHelper as a WhatsApp pack,
        // so the selection must leave it out. The list expects Cats, Full and Over at rows 1 to 3.
        pack("Added", 3).setLastModified(4000);
        cats.setLastModified(1000);
        full.setLastModified(2000);
        over.setLastModified(3000);
        new DatabaseHelper(app()).insertWaPack("Added");
        Bitmap sticker = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A HoverView built on an 8 by 8 bitmap is saved, so a sticker is ready for the selection
        // screen without running the eraser chain.
        new HoverView(app(), sticker, 8, 8, 8, 8).save();

        PackSelectionActivity screen = Robolectric.buildActivity(PackSelectionActivity.class).setup().get();
        RecyclerView packs = screen.findViewById(R.id.rv_packs);
        assertEquals(4, packs.getAdapter().getItemCount()); // "New Pack", Cats, Full, Over; not the added one

        // a pack at the cap of 10 stickers (or past it) is refused
        click(packs, 2);
        // Row 2 is Full, with 10 files, and it is refused with this toast.
        assertEquals("This pack already has 10 stickers, Choose another pack or create new.", ShadowToast.getTextOfLatestToast());
        // Row 3 is Over, with 11 files, and it is refused too. settle() lets any save that started
        // finish, and then neither folder may have gained a file.
        click(packs, 3);
        WhatsAppChain.settle();
        assertEquals(11, over.list().length);
        assertEquals(10, full.list().length);

        // another pack gets the sticker, then Home
        started().clearNextStartedActivities();
        // Row 1 is Cats, with 3 files, and it takes the sticker, so it then holds 4. Home is
        // started with FLAG_ACTIVITY_CLEAR_TASK, checked by masking that flag bit.
        click(packs, 1);
        waitFor(() -> started().peekNextStartedActivity() != null);
        assertEquals(4, cats.list().length);
        Intent home = started().getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // "New Pack": a named new pack made from the sticker
        click(packs, 0);
        // The New Pack tile starts the editor with isnewstickerpack true. Once named Birds and
        // saved with the add button, it makes a Birds folder holding the one sticker.
        Intent newPack = started().getNextStartedActivity();
        assertTrue(newPack.getBooleanExtra("isnewstickerpack", false));
        WAStickersActivity save = Robolectric.buildActivity(WAStickersActivity.class, newPack).setup().get();
        ((EditText) save.findViewById(R.id.et_name)).setText("Birds");
        save.findViewById(R.id.cl_add_to_wa).performClick();
        File birds = new File(WhatsAppChain.packsDir(), "Birds");
        // birds.list() returns null until the folder exists, so the null check must come first.
        waitFor(() -> birds.list() != null && birds.list().length == 1);
        assertEquals(1, birds.list().length);
    }
}
