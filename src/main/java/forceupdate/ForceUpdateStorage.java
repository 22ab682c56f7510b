package forceupdate;

import android.content.Context;

import com.google.gson.Gson;
import com.ixlefen.maker.funny.face.animated.avatar.ads.retrofit.model.ForceUpdateModel;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

/**
 * Keeps the last ApkVersion answer in the preferences and reads it back as a ForceUpdateModel.
 */
public class ForceUpdateStorage {
    private static final String KEY = "force_update_response";

    public static void saveResponse(Context context, String response) {
        SharedPrefs.save(context, KEY, response);
    }

    /** Null when no answer was saved. */
    public static ForceUpdateModel loadModel(Context context) {
        return new Gson().fromJson(SharedPrefs.getString(context, KEY), ForceUpdateModel.class);
    }
}
