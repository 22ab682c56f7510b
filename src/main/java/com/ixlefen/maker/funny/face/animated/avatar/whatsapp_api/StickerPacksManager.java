/*
 * Writes and reads the app's WhatsApp sticker packs. Each image is read through the content
 * resolver and scaled into a transparent square of fixed size. Stickers are saved as WebP and the
 * tray icon as PNG. The list of packs is kept as one Gson JSON file, which getStickerPacks reads
 * back. Every path depends on WAConstants.STICKERS_DIRECTORY_PATH, so
 * WAFileUtils.initializeDirectories must run first.
 */
package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.identities.StickerPacksContainer;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAConstants;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's WhatsApp sticker packs: their files in STICKERS_DIRECTORY_PATH/identifier and
 * the list of packs as JSON in STICKERS_DIRECTORY_PATH/contents.json.
 */
public class StickerPacksManager {
    /**
     * Side length in pixels of the square each sticker is fitted into; tray icons use TRAY_SIZE
     * instead.
     */
    private static final int STICKER_SIZE = 512;
    private static final int TRAY_SIZE = 96;

    public static StickerPacksContainer stickerPacksContainer;

    /** The packs saved on disk; none before the first save. */
    public static List<StickerPack> getStickerPacks(Context context) {
        File json = new File(WAConstants.STICKERS_DIRECTORY_PATH, WAConstants.CONTENTS_FILE);
        List<StickerPack> packs = new ArrayList<>();
        if (json.exists()) {
            try (Reader reader = new FileReader(json)) {
                StickerPacksContainer saved = new Gson().fromJson(reader, StickerPacksContainer.class);
                // Gson returns null for an empty file or for JSON null, and that case yields no
                // packs.
                if (saved != null && saved.stickerPacks != null) packs.addAll(saved.stickerPacks);
            } catch (IOException e) {
                // A read error is only logged, so the caller gets an empty list as if nothing had
                // ever been saved.
                e.printStackTrace();
            }
        }
        return packs;
    }

    public static void saveStickerPacksToJson(StickerPacksContainer container) throws IOException {
        // FileWriter replaces the whole file, so the container passed in must hold every pack, not
        // just a new one.
        try (Writer writer = new FileWriter(new File(WAConstants.STICKERS_DIRECTORY_PATH, WAConstants.CONTENTS_FILE))) {
            new Gson().toJson(container, writer);
        }
    }

    /** Writes each image as a 512x512 WebP sticker into the pack's folder. */
    public static List<Sticker> saveStickerPackFilesLocally(String identifier, List<Uri> uris, Context context) throws IOException {
        // The separator at the end of STICKERS_DIRECTORY_PATH makes this the pack's own folder,
        // the same one the provider opens files from.
        File dir = new File(WAConstants.STICKERS_DIRECTORY_PATH + identifier);
        dir.mkdirs();
        List<Sticker> stickers = new ArrayList<>();
        for (Uri uri : uris) {
            // A fresh UUID name for each image keeps repeated saves into the same pack from
            // overwriting one another.
            String fileName = WAFileUtils.generateRandomIdentifier() + ".webp";
            write(fit(decode(uri, context), STICKER_SIZE), Bitmap.CompressFormat.WEBP, new File(dir, fileName));
            // Every sticker starts with an empty emoji list, which the provider then sends as an
            // empty string.
            stickers.add(new Sticker(fileName, new ArrayList<>()));
        }
        return stickers;
    }

    /** Writes the 96x96 PNG tray icon of a pack from its first image. */
    public static void createStickerPackTrayIconFile(Uri source, Uri destination, Context context) throws IOException {
        // destination.getPath() is treated as a plain file path, so the Uri has to point at a
        // local file.
        write(fit(decode(source, context), TRAY_SIZE), Bitmap.CompressFormat.PNG, new File(destination.getPath()));
    }

    private static Bitmap decode(Uri uri, Context context) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode. That case becomes an
            // IOException, so callers handle it like every other failure here.
            if (bitmap == null) throw new IOException("Not an image: " + uri);
            return bitmap;
        }
    }

    /** The image scaled to fit a size x size transparent square, centred. */
    private static Bitmap fit(Bitmap src, int size) {
        // The smaller ratio lets the longer side fill the square. For example, 1024x512 fitted to
        // 512 gives a scale of 0.5 and a 512x256 image placed at left 0, top 128, leaving
        // transparent bands above and below.
        float scale = Math.min((float) size / src.getWidth(), (float) size / src.getHeight());
        int w = Math.round(src.getWidth() * scale), h = Math.round(src.getHeight() * scale);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Rect dst = new Rect((size - w) / 2, (size - h) / 2, (size - w) / 2 + w, (size - h) / 2 + h);
        // A null source rect draws the whole image, and FILTER_BITMAP_FLAG smooths the scaled
        // pixels.
        new Canvas(out).drawBitmap(src, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value; WebP stickers are compressed at quality 80.
            bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 80, out);
        }
    }
}
