package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class WAFileUtils {

    /** Sets and creates the app-private folder that holds the WhatsApp sticker packs. */
    public static void initializeDirectories(Context context) {
        File dir = new File(context.getFilesDir(), "stickers");
        dir.mkdirs();
        WAConstants.STICKERS_DIRECTORY_PATH = dir.getPath() + File.separator;
    }

    public static String generateRandomIdentifier() {
        return UUID.randomUUID().toString();
    }
}
