/*
 * Robolectric tests drive the keyboard service through the KeyboardIme helper and check its
 * results in three places: the editor text, the content it commits, and the preferences it saves.
 * Each test builds a fresh KeyboardIme and then acts through key codes, panel buttons or list
 * rows. Settings such as the language are saved before the helper is built. Others, such as
 * vibration and preview, take effect on the next key press. After any action whose result arrives
 * through queued work, run(n) is called before the result is read. The server theme test starts a
 * local HTTP server and stops it in a finally block.
 */
package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import static com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard.KeyboardIme.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.GifsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.EmojisPagerAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.People;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    /**
     * The application context that every test uses for preferences, system services and storage
     * paths.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Shift (caps lock), letters, a symbol, space, delete and enter reach the field. */
    @Test
    public void typesWordWithCapitalAndSymbol() {
        KeyboardIme kb = new KeyboardIme();
        // A null label with code -1 works the shift key; the second tap at 56 turns it off again,
        // so only "H" comes out capital.
        kb.tap(null, -1);          // caps lock: the capital layout
        kb.type("H");
        kb.tap(null, -1);          // back to small letters
        kb.type("i");
        // The "123" key switches to the layout holding "!", and "ABC" at 60 switches back before
        // the space.
        kb.tap("123", 0);
        kb.type("!");
        kb.tap("ABC", 0);
        kb.tap(null, 32);
        assertEquals("Hi! ", kb.text());
        // Trace: "Hi! " loses its trailing space to delete (-5), then enter (code 10) appends a
        // newline, giving "Hi!\n".
        kb.tap(null, -5);
        kb.tap(null, 10);
        assertEquals("Hi!\n", kb.text());
    }

    /** A word typed inside earlier text leaves the cursor right after it. */
    @Test
    public void typesWordInsideText() {
        KeyboardIme kb = new KeyboardIme();
        kb.editor.setText("hello world");
        // Offset 6 puts the cursor just before "world". "big" and then a space are inserted there,
        // so "hello world" becomes "hello big world".
        kb.editor.setSelection(6);
        kb.type("big");
        kb.tap(null, 32);
        assertEquals("hello big world", kb.text());
    }

    /** Shift on the German layout keeps its letters. */
    @Test
    public void shiftKeepsChosenLanguage() {
        // Saved before the KeyboardIme is built, so the service starts on the German layout.
        SharedPrefs.save(app, "kv_language", "German");
        KeyboardIme kb = new KeyboardIme();
        kb.tap(null, -1);
        assertTrue(kb.keyboardView().isShifted());
        kb.type("ü");  // the view is on no screen here, so the service types it unshifted
        assertEquals("ü", kb.text());
    }

    /** Vibration and the key preview follow the settings. */
    @Test
    public void keyFeedbackFollowsSettings() {
        KeyboardIme kb = new KeyboardIme();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Both settings are at their defaults here, so one press turns on the preview and vibrates
        // for 50 ms, and the release turns the preview off.
        kb.ime.onPress('a');
        assertTrue(kb.keyboardView().isPreviewEnabled());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        kb.ime.onRelease('a');
        assertFalse(kb.keyboardView().isPreviewEnabled());

        // Saved after construction; the next onPress reads them, so no rebuild is needed.
        SharedPrefs.save(app, "popup_key", "false");
        SharedPrefs.save(app, "vibrate_key", "false");
        // Clears the earlier 50 ms vibration so that isVibrating reflects only the second press.
        shadowOf(vibrator).reset();
        kb.ime.onPress('a');
        assertFalse(kb.keyboardView().isPreviewEnabled());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** The dictionary offers words for the typed prefix; tapping one commits it. */
    @Test
    public void acceptsSuggestion() {
        KeyboardIme kb = new KeyboardIme();
        kb.type("hel");
        // Gives the queued lookup time to fill the hint list before it is read.
        run(20);
        RecyclerView hints = kb.ime.rootView.findViewById(R.id.rv_hint);
        assertEquals(View.VISIBLE, hints.getVisibility());
        // While hints are shown, the menu row is hidden.
        assertEquals(View.GONE, kb.ime.rootView.findViewById(R.id.ll_menu).getVisibility());
        assertEquals("HELD", hintAt(kb, 0));
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder to click.
        hints.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        hints.layout(0, 0, 1080, 120);
        hints.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The hint replaces the typed prefix "hel" and is followed by a space, giving "HELD ".
        assertEquals("HELD ", kb.text());
    }

    /** The suggestion rule: prefix of the word being typed, 15 shortest, in capitals. */
    @Test
    public void suggestionRule() {
        KeyboardIme kb = new KeyboardIme();
        kb.type("th");
        run(20);
        RecyclerView hints = kb.ime.rootView.findViewById(R.id.rv_hint);
        // Exactly 15 hints are kept for "th", even though more words share that prefix.
        assertEquals(15, hints.getAdapter().getItemCount());
        assertEquals("THE", hintAt(kb, 0));
        for (int i = 1; i < 15; i++) {
            assertTrue(hintAt(kb, i).startsWith("TH"));
            // Each hint has at least the length of the one before, so the shortest word, "THE",
            // comes first.
            assertTrue(hintAt(kb, i - 1).length() <= hintAt(kb, i).length());
        }
        // After a space, the next letters start a new word, so the hints are looked up again for
        // "hel" alone.
        kb.tap(null, 32);
        kb.type("hel");
        run(20);
        // the second word gets its own hints
        assertEquals(View.VISIBLE, hints.getVisibility());
        assertEquals("HELD", hintAt(kb, 0));
    }

    /** A swipe right over a word the dictionary lacks commits it as typed. */
    @Test
    public void swipeRightCommitsUnknownWord() {
        KeyboardIme kb = new KeyboardIme();
        kb.type("th");
        run(20);
        // "thq" starts no dictionary word, yet the swipe still commits the three letters exactly
        // as typed.
        kb.type("q");
        run(20);
        kb.ime.swipeRight();
        assertEquals("thq", kb.text());
    }

    /**
     * Binds a fresh holder of view type 0 at the given position, so a hint can be read without
     * laying out the list.
     */
    private static String hintAt(KeyboardIme kb, int position) {
        RecyclerView hints = kb.ime.rootView.findViewById(R.id.rv_hint);
        RecyclerView.ViewHolder holder = hints.getAdapter().createViewHolder(hints, 0);
        hints.getAdapter().bindViewHolder(holder, position);
        return ((android.widget.TextView) holder.itemView.findViewById(R.id.hint_item)).getText().toString();
    }

    /** The emoji key opens the panel; an emoji tapped twice is committed twice and kept once in recents. */
    @Test
    public void commitsEmojiAndKeepsRecents() {
        KeyboardIme kb = new KeyboardIme();
        // Code -3 is the key this service answers by opening the emoji and sticker panel.
        kb.tap(null, -3);
        assertEquals(View.VISIBLE, kb.ime.rootView.findViewById(R.id.linear_container_sticker).getVisibility());
        kb.ime.rootView.findViewById(R.id.emojis_tab_1_people).performClick();
        ViewPager pager = kb.ime.rootView.findViewById(R.id.emojis_pager);
        EmojisPagerAdapter pages = (EmojisPagerAdapter) pager.getAdapter();
        // Page 1 of the emoji pager is the people grid.
        GridView people = (GridView) pages.instantiateItem(pager, 1);
        for (int i = 0; i < 2; i++) {
            // Tapping the same first people emoji twice commits it twice in a row.
            people.getAdapter().getView(0, null, people).findViewById(R.id.emojicon_icon).performClick();
        }
        String smile = People.DATA[0].getEmoji();
        assertEquals(smile + smile, kb.text());
        // Although the emoji was tapped twice, the recents preference holds it only once.
        assertEquals(smile, app.getSharedPreferences("emojicon", Context.MODE_PRIVATE).getString("recent_emojis", ""));
        GridView recents = (GridView) pages.getRecentFragment().rootView;
        assertEquals(1, recents.getAdapter().getCount());
        assertEquals(People.DATA[0], recents.getAdapter().getItem(0));
    }

    /** In the GIF panel a free sticker is committed as image content; a locked one opens GifsActivity. */
    @Test
    public void commitsFreeGifAsContent() throws Exception {
        GalleryMediaStore.install();
        // One category, id 7, with two stickers: "laugh" (is_premium 0) and "wink" (is_premium 1).
        ModelAllGifs model = new Gson().fromJson("{\"version\":1,\"data\":[{\"id\":7,\"name\":\"funny\",\"version\":1,\"get_stickers\":["
                + "{\"id\":70,\"name\":\"laugh\",\"image\":\"http://127.0.0.1:9/laugh_1.png\",\"category_id\":7,\"is_premium\":0},"
                + "{\"id\":71,\"name\":\"wink\",\"image\":\"http://127.0.0.1:9/wink_1.png\",\"category_id\":7,\"is_premium\":1}]}],"
                + "\"data2\":[\"laugh\"]}", ModelAllGifs.class);
        new SPHelper(app).saveResponse(model);
        // Both sticker images are written into category 7's storage folder, under the file names
        // that end their image URLs.
        png(new File(StorageHelper.getGifStoragePathName(app, "7"), "laugh_1.png"));
        png(new File(StorageHelper.getGifStoragePathName(app, "7"), "wink_1.png"));
        KeyboardIme kb = new KeyboardIme();
        kb.ime.rootView.findViewById(R.id.btn_gif).performClick();
        assertEquals(View.VISIBLE, kb.ime.rootView.findViewById(R.id.relative_gif_container).getVisibility());
        RecyclerView gifs = kb.ime.rootView.findViewById(R.id.rv_gif);
        layout(gifs);
        // Row 0 is the free "laugh" sticker; clicking it commits one PNG as image content.
        gifs.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(20);
        assertEquals(1, kb.committed.size());
        assertEquals("image/png", kb.committedTypes.get(0));

        run(30);  // the click guard lets the next tap through
        layout(gifs);
        // Row 1 is the premium "wink" sticker, which starts GifsActivity instead of committing.
        gifs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(GifsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A saved creation is committed as image content. */
    @Test
    public void commitsCreation() throws Exception {
        GalleryMediaStore.install();
        // The file goes into the MyCreationActivity folder under the app-named folder in external
        // storage, and is then registered in the MediaStore by its path.
        File creation = png(new File(Environment.getExternalStorageDirectory() + File.separator
                + app.getString(R.string.app_name) + File.separator + "MyCreationActivity", "emoji_1.png"));
        app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values(creation));
        KeyboardIme kb = new KeyboardIme();
        kb.ime.rootView.findViewById(R.id.iv_mycreation).performClick();
        RecyclerView creations = kb.ime.rootView.findViewById(R.id.rv_creation);
        layout(creations);
        // Only the row's iv_body image carries the click that commits the creation.
        creations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_body).performClick();
        assertEquals(1, kb.committed.size());
        assertEquals("image/png", kb.committedTypes.get(0));
    }

    /** A font chosen in the panel is saved and used for the keys. */
    @Test
    public void choosesFont() {
        KeyboardIme kb = new KeyboardIme();
        kb.ime.rootView.findViewById(R.id.iv_font).performClick();
        RecyclerView fonts = kb.ime.rootView.findViewById(R.id.rv_fonts);
        layout(fonts);
        // Checking row 2 saves position 2 and the matching font file, font_style/02.ttf.
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_select_fonts).performClick();
        assertEquals(2, SharedPrefs.getInt(app, "font_position"));
        assertEquals("font_style/02.ttf", SharedPrefs.getString(app, "font_path"));
        // Draws the keys with the saved font; the test passes if drawing does not throw.
        kb.draw();
    }

    /** An offline theme chosen in the panel applies at once. */
    @Test
    public void choosesOfflineTheme() {
        KeyboardIme kb = new KeyboardIme();
        kb.ime.rootView.findViewById(R.id.iv_theme).performClick();
        RecyclerView themes = kb.ime.rootView.findViewById(R.id.rv_themes);
        layout(themes);
        // Row 1 is the offline theme whose id is 1001; choosing it sets the panel background at
        // once.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1001, new SPHelper(app).getKBTheme().getId());
        assertNotNull(kb.ime.rootView.findViewById(R.id.linear_sub_container).getBackground());
        kb.draw();
    }

    /** In the panel: a free server theme is downloaded, unzipped and applied. */
    @Test
    public void downloadsServerThemeInPanel() throws Exception {
        // Serves the stub data on port 8080; it is stopped in the finally block so the port is
        // freed even if an assertion fails.
        HttpServer server = MakerServer.start(8080, new File("stubs/server/data"));
        try {
            KeyboardIme kb = new KeyboardIme();
            kb.ime.rootView.findViewById(R.id.iv_theme).performClick();
            RecyclerView themes = kb.ime.rootView.findViewById(R.id.rv_themes);
            // Polls for at most 300 steps until the list holds more than five themes, which shows
            // the server's themes have arrived.
            for (int i = 0; i < 300 && (themes.getAdapter() == null || themes.getAdapter().getItemCount() <= 5); i++) run(1);
            // A 20000-pixel height lays out every row as a child, so the loop below can find
            // "Ocean" by its name.
            themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            themes.layout(0, 0, 1080, 20000);
            for (int i = 0; i < themes.getChildCount(); i++) {
                android.widget.TextView name = themes.getChildAt(i).findViewById(R.id.et_name);
                if ("Ocean".contentEquals(name.getText())) themes.getChildAt(i).performClick();
            }
            // Downloading and unzipping happen off the test thread, so the test polls until the
            // saved theme id becomes 2001.
            for (int i = 0; i < 300 && new SPHelper(app).getKBTheme().getId() != 2001; i++) run(1);
            assertEquals(2001, new SPHelper(app).getKBTheme().getId());
            kb.draw();
        } finally {
            server.stop(0);
        }
    }

    /**
     * Lays a list out at an exact 1080 by 1200 pixels so its first rows get view holders.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
    }

    /**
     * Creates the parent folders, then writes a 64 by 64 single-colour PNG and returns the same
     * file, so a caller can use it inline.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Only the file path is stored; that is the sole column these tests set for an inserted image.
     */
    private static android.content.ContentValues values(File file) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DATA, file.getPath());
        return values;
    }
}
