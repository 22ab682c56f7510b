package com.ixlefen.maker.funny.face.animated.avatar.library_retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the maker's server, on the base URL of the string resource server_base_url.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getApplication().getString(R.string.server_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as Retrofit does on Android (on a plain JVM it would not)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /** Its callers hold no Context: the setting is read from the running application. */
    private static Context getApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
