package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils;

/**
 * Where WhatsApp sticker packs are kept. STICKERS_DIRECTORY_PATH (ending in "/") is set by
 * WAFileUtils.initializeDirectories; each pack is a folder in it named by its identifier.
 */
public class WAConstants {
    public static String STICKERS_DIRECTORY_PATH;
    public static final String CONTENTS_FILE = "contents.json";
}
