/*
 * Builds one sticker pack on disk the way the app does, with three copies of a red 300 by 150 PNG
 * and a tray icon, and registers it by inserting its Gson JSON into StickerContentProvider. The
 * test then queries the provider's metadata, single-pack, unknown-pack and stickers paths under
 * the build's provider authority. It opens the sticker and tray files through asset file
 * descriptors and decodes them to check their size and colour. A request for a pack file that is
 * neither a sticker nor the tray must fail with FileNotFoundException.
 */
package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixlefen.maker.funny.face.animated.avatar.BuildConfig;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAConstants;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker provider answers WhatsApp's queries for a pack the app inserted, and serves its files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppStickerProviderTest {
    private static final String BASE = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/";

    @Test
    public void answersMetadataAndStickersAndServesTheFiles() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // a pack the way WAStickersActivity makes it: files in STICKERS_DIRECTORY_PATH/<id>, then the JSON inserted
        WAFileUtils.initializeDirectories(RuntimeEnvironment.getApplication());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // A solid red 300 by 150 image, so after the stickers are made square, any transparent
        // padding is easy to tell apart from the photo.
        Bitmap red = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same file listed three times yields three separate stickers, which the stickers
        // query counts.
        List<Uri> uris = Arrays.asList(Uri.fromFile(photo), Uri.fromFile(photo), Uri.fromFile(photo));
        // ".pack1" is the identifier used in every URI below; "Cats" fills both the name and the
        // publisher, and the other fields are empty.
        StickerPack pack = new StickerPack(".pack1", "Cats", "Cats", "", "", "", "", "");
        pack.setStickers(StickerPacksManager.saveStickerPackFilesLocally(pack.identifier, uris, RuntimeEnvironment.getApplication()));
        pack.trayImageFile = "tray.png";
        // The tray is made from the first photo and written as tray.png inside the pack's own
        // folder, matching trayImageFile.
        StickerPacksManager.createStickerPackTrayIconFile(uris.get(0),
                Uri.parse(WAConstants.STICKERS_DIRECTORY_PATH + pack.identifier + "/tray.png"), RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        // The provider reads the whole pack from the "stickerPack" value as JSON.
        cv.put("stickerPack", new Gson().toJson(pack));
        resolver.insert(StickerContentProvider.AUTHORITY_URI, cv);

        try (Cursor all = resolver.query(Uri.parse(BASE + "metadata"), null, null, null, null)) {
            // The metadata path lists every pack, and only one was inserted.
            assertEquals(1, all.getCount());
            all.moveToFirst();
            assertEquals(".pack1", all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", all.getString(all.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Cats", all.getString(all.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", all.getString(all.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("1", all.getString(all.getColumnIndexOrThrow("image_data_version")));
            assertEquals(0, all.getInt(all.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")));
            for (String column : new String[]{"android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                    "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"}) {
                // getColumnIndexOrThrow throws when a column is missing, so this loop checks only
                // that each column exists.
                all.getColumnIndexOrThrow(column);
            }
        }
        try (Cursor one = resolver.query(Uri.parse(BASE + "metadata/.pack1"), null, null, null, null)) {
            assertEquals(1, one.getCount());
        }
        // An unknown identifier yields an empty cursor rather than an error.
        try (Cursor none = resolver.query(Uri.parse(BASE + "metadata/other"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        List<String> files = new ArrayList<>();
        try (Cursor stickers = resolver.query(Uri.parse(BASE + "stickers/.pack1"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            while (stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
                // No emoji were set, so each sticker reports an empty string.
                assertEquals("", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
            }
        }

        // each sticker is a 512x512 WebP, the tray a 96x96 PNG, read as WhatsApp reads them
        Uri sticker = Uri.parse(BASE + "stickers_asset/.pack1/" + files.get(0));
        assertEquals("image/webp", resolver.getType(sticker));
        Bitmap b = read(resolver, sticker);
        assertEquals(512, b.getWidth());
        assertEquals(512, b.getHeight());
        // A 300 by 150 photo fitted to 512 wide is 256 tall; centred in a 512 square, that leaves
        // transparent rows above and below, so row 10 is clear while the centre is red.
        assertEquals(0, Color.alpha(b.getPixel(256, 10)));
        // The red is checked within a tolerance instead of for exact equality, which allows for
        // WebP's lossy colour changes.
        assertTrue(Color.red(b.getPixel(256, 256)) > 240 && Color.green(b.getPixel(256, 256)) < 16);
        assertEquals(96, read(resolver, Uri.parse(BASE + "stickers_asset/.pack1/tray.png")).getWidth());
        try {
            // contents.json lives in the same folder but is neither a sticker nor the tray, so
            // opening it has to throw.
            resolver.openAssetFileDescriptor(Uri.parse(BASE + "stickers_asset/.pack1/contents.json"), "r");
            assertTrue("a file outside the pack is not served", false);
        } catch (java.io.FileNotFoundException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
        assertNotNull(resolver.getType(Uri.parse(BASE + "metadata")));
    }

    private static Bitmap read(ContentResolver resolver, Uri uri) throws Exception {
        // The file is read from the descriptor's raw FileDescriptor, as a consumer of
        // openAssetFileDescriptor would read it.
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
