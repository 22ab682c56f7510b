package com.ixlefen.maker.funny.face.animated.avatar.activity;

import com.appcenter.utils.DownloadFileFromURL;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;

// Forwards a finished download back to GifCategoryActivity together with the captured values.
public final class _$$Lambda$GifCategoryActivity$BSXZ91_hKyvvpzDVJe9R3aCGixo implements DownloadFileFromURL.DownloadListener {
    /**
     * Captured by the constructor and passed back unchanged when the download finishes.
     */
    private final GifCategoryActivity gifCategoryActivity;
    private final int firstValue;
    private final String text;
    private final int secondValue;
    private final ModelAllGifs modelAllGifs;
    private final int thirdValue;

    public _$$Lambda$GifCategoryActivity$BSXZ91_hKyvvpzDVJe9R3aCGixo(GifCategoryActivity gifCategoryActivity, int firstValue, String text, int secondValue, ModelAllGifs modelAllGifs, int thirdValue) {
        this.gifCategoryActivity = gifCategoryActivity;
        this.firstValue = firstValue;
        this.text = text;
        this.secondValue = secondValue;
        this.modelAllGifs = modelAllGifs;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void onDownload(boolean downloaded) {
        // The download result goes last, after the five captured values, which keep the order the
        // constructor received them in.
        this.gifCategoryActivity._lambda$initGifData$6$GifCategoryActivity(this.firstValue, this.text, this.secondValue, this.modelAllGifs, this.thirdValue, downloaded);
    }
}
