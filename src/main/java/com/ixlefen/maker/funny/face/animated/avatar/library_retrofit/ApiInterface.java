package com.ixlefen.maker.funny.face.animated.avatar.library_retrofit;

import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The type Api interface.
 */
public interface ApiInterface {
    /**
     * Gets gifs.
     *
     * @return the gifs
     */
    @GET("allStickerPhotosZip")
    Call<ModelAllGifs> getGifs();
    /**
     * Gets keyboard themes.
     *
     * @return the keyboard themes
     */
    @GET("getKeyboardTheame")
    Call<KeyboardTheme> getKeyboardTheame();
}
