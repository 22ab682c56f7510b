package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.identities;

import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerPack;

import java.util.List;

/**
 * All the app's sticker packs with the store links WhatsApp shows for them; saved as the packs'
 * JSON file.
 */
public class StickerPacksContainer {
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    public List<StickerPack> stickerPacks;

    public StickerPacksContainer(String androidPlayStoreLink, String iosAppStoreLink, List<StickerPack> stickerPacks) {
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.iosAppStoreLink = iosAppStoreLink;
        this.stickerPacks = stickerPacks;
    }

    public void addStickerPack(StickerPack stickerPack) {
        stickerPacks.add(stickerPack);
    }
}
