/*
 * Serves the app's sticker packs to WhatsApp. onCreate sets up the sticker folder and loads the
 * saved packs into one in-memory container. query answers from that container with pack rows or
 * sticker rows. openAssetFile opens a file only when it is the tray icon or a listed sticker of
 * the named pack. insert adds a pack sent as JSON and notifies observers of the metadata URI. The
 * disk file is read only in onCreate, so a pack that is saved to disk but never inserted stays
 * invisible until the process restarts. Delete and update are refused.
 */
package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlefen.maker.funny.face.animated.avatar.BuildConfig;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.identities.StickerPacksContainer;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAConstants;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The provider WhatsApp reads the app's sticker packs from: metadata of all packs or of one,
 * the stickers of a pack, and the sticker and tray files. The app inserts each pack it adds.
 */
public class StickerContentProvider extends ContentProvider {
    private static final String AUTHORITY = BuildConfig.CONTENT_PROVIDER_AUTHORITY;
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("metadata").build();

    /**
     * MatrixCursor places row values by position, so this column order has to match the value
     * order in addPackRow.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * The match codes returned by MATCHER. A URI that matches none of them gets NO_MATCH and falls
     * to the default branches.
     */
    private static final int METADATA = 1, METADATA_SINGLE_PACK = 2, STICKERS = 3, STICKERS_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        // * matches exactly one path segment, so metadata/abc selects one pack while metadata/a/b
        // matches nothing.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        // The pack identifier and then the file name follow stickers_asset, and openAssetFile
        // reads them by position as segments 1 and 2.
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    /**
     * Built in onCreate and shared by query, openAssetFile and insert. Its store links are empty
     * strings, so every pack row reports empty links.
     */
    private StickerPacksContainer container;

    @Override
    public boolean onCreate() {
        WAFileUtils.initializeDirectories(getContext());
        // Loads the packs from the JSON file, or an empty list if nothing has been saved yet.
        // getStickerPacks returns a new ArrayList, so insert can append to it.
        container = new StickerPacksContainer("", "", StickerPacksManager.getStickerPacks(getContext()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor;
        switch (MATCHER.match(uri)) {
            case METADATA:
                cursor = new MatrixCursor(PACK_COLUMNS);
                for (StickerPack pack : container.stickerPacks) addPackRow(cursor, pack);
                break;
            case METADATA_SINGLE_PACK:
                cursor = new MatrixCursor(PACK_COLUMNS);
                // An unknown identifier produces an empty cursor rather than an exception.
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) addPackRow(cursor, pack);
                break;
            case STICKERS:
                cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPack stickerPack = findPack(uri.getLastPathSegment());
                if (stickerPack != null && stickerPack.stickers != null) {
                    for (Sticker sticker : stickerPack.stickers) {
                        // The emojis are joined with commas, so a list of two emojis becomes one
                        // string "e1,e2", and an empty list becomes "".
                        cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                    }
                }
                break;
            default:
                // STICKERS_ASSET also lands here, because sticker files are served only through
                // openAssetFile.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private void addPackRow(MatrixCursor cursor, StickerPack pack) {
        // avoidCache is sent as 1 or 0 because this column is read as a number, not a boolean.
        cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                container.androidPlayStoreLink, container.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, pack.imageDataVersion, pack.avoidCache ? 1 : 0});
    }

    private StickerPack findPack(String identifier) {
        for (StickerPack pack : container.stickerPacks) {
            // Linear search in container order. The first pack with an equal identifier wins, so a
            // later pack with the same identifier is never found.
            if (pack.identifier.equals(identifier)) return pack;
        }
        return null;
    }

    /** stickers_asset/identifier/file: a sticker or the tray icon of that pack. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The match is checked before any segment is indexed, which guarantees that segments 1 and
        // 2 exist below.
        if (MATCHER.match(uri) != STICKERS_ASSET) throw new FileNotFoundException("Unknown URI: " + uri);
        StickerPack pack = findPack(segments.get(1));
        String fileName = segments.get(2);
        // Only a file name that the pack itself lists is opened. Any other name throws
        // FileNotFoundException, even if that file exists in the folder.
        if (pack == null || !(fileName.equals(pack.trayImageFile) || hasSticker(pack, fileName))) {
            throw new FileNotFoundException("No such sticker: " + uri);
        }
        // STICKERS_DIRECTORY_PATH ends with a separator, so plain concatenation gives the pack's
        // own folder, named by its identifier.
        File file = new File(WAConstants.STICKERS_DIRECTORY_PATH + pack.identifier, fileName);
        // The mode argument is ignored: the whole file is always opened read-only, and its length
        // is left unknown.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private boolean hasSticker(StickerPack pack, String fileName) {
        if (pack.stickers == null) return false;
        for (Sticker sticker : pack.stickers) {
            if (sticker.imageFileName.equals(fileName)) return true;
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Names ending in .png, such as the tray icons StickerPacksManager writes, are
                // typed as PNG. Every other name is reported as WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** Adds the pack the app sends as JSON under "stickerPack". */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri argument is not used. The pack has to arrive as a JSON string under the
        // stickerPack key.
        StickerPack pack = new Gson().fromJson(values.getAsString("stickerPack"), StickerPack.class);
        // Only the in-memory list changes. The pack survives a restart only if it is also in the
        // JSON file that onCreate reads. An identifier that is already present is added a second
        // time.
        container.addStickerPack(pack);
        getContext().getContentResolver().notifyChange(AUTHORITY_URI, null);
        // Returns metadata/<identifier>, the single-pack URI form that query accepts.
        return Uri.withAppendedPath(AUTHORITY_URI, pack.identifier);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Packs cannot be removed or changed through the provider.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
