package com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api;

import java.util.List;

/**
 * A sticker pack as WhatsApp reads it from the sticker provider. Its files live in
 * STICKERS_DIRECTORY_PATH/identifier; it travels as JSON (Gson) to the provider and to disk.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String imageDataVersion = "1";
    public boolean avoidCache = false;
    public List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
