package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api;

import java.util.List;

/**
 * One sticker of a pack: its file name inside the pack's folder and the emojis it stands for.
 */
public class Sticker {
    public String imageFileName;
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
